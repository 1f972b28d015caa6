/*
 * Shows one chapter of a book stored in an XML asset, with zoomable text, a picker dialog for
 * jumping to another chapter, and a bookmark toggle saved in a private text file. onCreate reads
 * the asset name, book name and chapter number from the launching Intent, shows that chapter's
 * text, collects every chapter number of the book for the picker, and sets the bookmark button to
 * match the file. Each lookup parses the asset again and finds the chapter through the
 * Current_BookOf, Current_Chapter and Filename fields, which the lookup and bookmark methods all
 * share. Bookmarks are "book;;chapter" lines appended to BookMarks.txt and removed by rewriting
 * the file, and the flag field mirrors whether the shown chapter has such a line.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.crashlytics.android.Crashlytics;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ChapterContent extends Activity {

    /**
     * Text size in dip, starting at 24 and changed in steps of 2 by the zoom controls.
     */
    int Size=24;
    final ArrayList<String> list = new ArrayList<String>();
    /**
     * True while the shown chapter has no bookmark line, so the next bookmark click adds one;
     * false means the next click removes it.
     */
    boolean flag = true;
    /**
     * Chapter picker, built once in onCreate and shown by the idline button.
     */
    AlertDialog dialog;
    /**
     * Chapter numbers of the current book in document order; Read_Chapters2 fills it and the
     * picker adapter shows it.
     */
    ArrayList<String> option=new ArrayList<String>();
    ZoomControls zoom;
    /**
     * Compared with the Name attribute of each Book_Of element.
     */
    String Current_BookOf="";
    /**
     * Compared with the text of each Chapter's No element, and written into bookmark lines.
     */
    String Current_Chapter="";
    /**
     * Asset path that every lookup parses.
     */
    String Filename="";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chapter_content);
        Intent intent =getIntent();
        // The extras must be stored before GetContent, Read_Chapters2 and the bookmark check run,
        // because those methods read only these fields.
        Current_Chapter=intent.getStringExtra("Chapter");
        Current_BookOf=intent.getStringExtra("Bible_of");
        Filename=intent.getStringExtra("filename");
        ((TextView)findViewById(R.id.txtcontent)).setMovementMethod(new ScrollingMovementMethod());
        ((TextView)findViewById(R.id.txtcontent)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
// Create the Zoom Controls Instance
        zoom = (ZoomControls) findViewById(R.id.zoomControlsContent);
// Define Zoom In Button click listener
        zoom.setOnZoomInClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Zooming in has no upper limit.
                Size+=2;
                ((TextView)findViewById(R.id.txtcontent)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);

            }
        });
// Define Zoom Out Button click listener
        zoom.setOnZoomOutClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Size starts at 24 and always moves by 2, so it stays even; at 6 the test 6-2 !=
                // 4 fails, which makes 6 the smallest size (24, 22, ..., 8, 6).
                if(Size-2 != 4)
                {
                    Size-=2;
                    ((TextView)findViewById(R.id.txtcontent)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);

                }
            }
        });


        // Ensures BookMarks.txt exists before the bookmark state is read or changed.
        CreateFileIf_Not_Exists();
        BMarKClick();

        ((TextView)findViewById(R.id.Contenttitle)).setText(Current_Chapter);
        // Shows the chapter chosen by the Intent; the bookmark button is then matched to that same
        // chapter.
        GetContent();
        Set_Current_BookMark();
        // Fills option before the adapter below wraps that list, so the picker already holds every
        // chapter number when first shown.
        Read_Chapters2(Filename);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.select_dialog_item,option);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.please_select));

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The picked chapter number becomes the current chapter; GetCurrent then shows its
                // text and resets scrolling, and the bookmark button is refreshed for it.
                Current_Chapter=adapter.getItem(which);
                GetCurrent();
                Set_Current_BookMark();
            }
        });
        dialog = builder.create();
        // The dialog field is set just above, so a click on the button always finds a built
        // dialog.
        onClickshowDialog();


    }



    private void onClickshowDialog() {
        ((Button)findViewById(R.id.idline)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
    }

    /**
     * Parses the asset and appends the No text of each Chapter of the matching book to option; for
     * a book whose chapters are numbered 1, 2 and 3, option becomes ["1", "2", "3"].
     */
    private void Read_Chapters2(String Filename) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.parse(getAssets().open(Filename));
            doc.getDocumentElement().normalize();
            NodeList books = doc.getElementsByTagName("Book_Of");

            for(int x=0,size= books.getLength(); x<size; x++) {
                Element book = (Element) books.item(x);
                String bookname=book.getAttribute("Name");
                // Only the first Book_Of whose Name matches is used; the return ends the search
                // there.
                if (bookname.equals(Current_BookOf)) {
                    list.removeAll(list);
                    NodeList chapters = book.getElementsByTagName("Chapter");
                    for (int y = 0; y < chapters.getLength(); y++) {
                        Element chapter = (Element) chapters.item(y);
                        // A Chapter without a No child makes item(0) null, and the resulting
                        // exception reaches the catch below.
                        String num = chapter.getElementsByTagName("No").item(0).getTextContent();
                        option.add(num);
                    }
                    return;
                }
            }
        }catch (Exception e) {
            // Any parse or lookup failure is shown as a centered long toast carrying the exception
            // message.
            Toast toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the reading position so a recreated activity can return to the same chapter.
        outState.putString("Current_Chapter",Current_Chapter);
        outState.putString("Current_BookOf",Current_BookOf);
        outState.putString("Filename",Filename);
        super.onSaveInstanceState(outState);
    }



    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate, so the chapter saved here replaces the one onCreate
        // loaded from the Intent extras.
        Current_Chapter=savedInstanceState.getString("Current_Chapter");
        Current_BookOf=savedInstanceState.getString("Current_BookOf");
        Filename=savedInstanceState.getString("Filename");
        GetCurrent();
        Set_Current_BookMark();

    }

    private void Set_Current_BookMark() {

        // Every "not bookmarked" path of CheckBookMarksFile returns the literal "", and identical
        // string literals are one interned object, so this reference comparison matches them.
        if(CheckBookMarksFile() == ""){
            ((Button) findViewById(R.id.btnBMark)).setBackgroundResource(R.drawable.gold);
            // Empty outline icon and flag true mean the next click writes a bookmark.
            flag=true;
        }
        else{
            ((Button)findViewById(R.id.btnBMark)).setBackgroundResource(R.drawable.goldfill);
            flag=false;

        }

    }




    /**
     * Looks up Current_Chapter in the current book, shows its Content, sets the title, and scrolls
     * the text, title and ScrollView back to the top.
     */
    private void GetCurrent() {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.parse(getAssets().open(Filename));
            doc.getDocumentElement().normalize();
            NodeList books = doc.getElementsByTagName("Book_Of");

            for (int x = 0, size = books.getLength(); x < size; x++) {
                Element book = (Element) books.item(x);
                String bookname = book.getAttribute("Name");
                if (bookname.equals(Current_BookOf)) {
                    list.removeAll(list);
                    NodeList chapters = book.getElementsByTagName("Chapter");
                            for (int y = 0; y < chapters.getLength(); y++) {
                        Element chapter = (Element) chapters.item(y);
                        String num = chapter.getElementsByTagName("No").item(0).getTextContent();
                        // Matching is exact string equality, so "3" does not match "03".
                        if (num.equals(Current_Chapter)) {
                            if (y < chapters.getLength()) {

                                Element nchapter = (Element) chapters.item(y);
                                ((TextView) findViewById(R.id.txtcontent)).setText(nchapter.getElementsByTagName("Content").item(0).getTextContent());
                                ((TextView) findViewById(R.id.txtcontent)).scrollTo(0, 0);
                                // Current_Chapter is reread from the same element, so it keeps its
                                // value.
                                Current_Chapter = nchapter.getElementsByTagName("No").item(0).getTextContent();
                                ((TextView) findViewById(R.id.Contenttitle)).setText(Current_Chapter);
                                ((TextView) findViewById(R.id.Contenttitle)).scrollTo(0, 0);
                                ((ScrollView) findViewById(R.id.scrollchapter)).scrollTo(0,0);


                            }
                            return;
                        }
                    }
                    return;
                }
            }
        } catch (Exception e) { }
    }

    /**
     * Moves to the chapter after Current_Chapter in document order and shows it scrolled to the
     * top.
     */
    private void Next() {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.parse(getAssets().open(Filename));
            doc.getDocumentElement().normalize();
            NodeList books = doc.getElementsByTagName("Book_Of");

            for (int x = 0, size = books.getLength(); x < size; x++) {
                Element book = (Element) books.item(x);
                String bookname = book.getAttribute("Name");
                if (bookname.equals(Current_BookOf)) {
                    list.removeAll(list);
                    NodeList chapters = book.getElementsByTagName("Chapter");
                    for (int y = 0; y < chapters.getLength(); y++) {
                        Element chapter = (Element) chapters.item(y);
                        String num = chapter.getElementsByTagName("No").item(0).getTextContent();
                        if (num.equals(Current_Chapter)) {
                            // On the last chapter there is no next element, so nothing changes.
                            if (y+1 < chapters.getLength()) {

                                Element nchapter = (Element) chapters.item(y+1);
                                ((TextView) findViewById(R.id.txtcontent)).setText(nchapter.getElementsByTagName("Content").item(0).getTextContent());
                                ((TextView) findViewById(R.id.txtcontent)).scrollTo(0, 0);
                                Current_Chapter = nchapter.getElementsByTagName("No").item(0).getTextContent();
                                ((TextView) findViewById(R.id.Contenttitle)).setText(Current_Chapter);
                                ((TextView) findViewById(R.id.Contenttitle)).scrollTo(0, 0);
                                ((ScrollView) findViewById(R.id.scrollchapter)).scrollTo(0,0);


                            }
                            return;
                        }
                    }
                    return;
                }
            }
        } catch (Exception e) { }
    }

    /**
     * Moves to the chapter before Current_Chapter in document order and shows it from the top.
     */
    private void Previous() {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.parse(getAssets().open(Filename));
            doc.getDocumentElement().normalize();
            NodeList books = doc.getElementsByTagName("Book_Of");

            for (int x = 0, size = books.getLength(); x < size; x++) {
                Element book = (Element) books.item(x);
                String bookname = book.getAttribute("Name");
                if (bookname.equals(Current_BookOf)) {
                    list.removeAll(list);
                    NodeList chapters = book.getElementsByTagName("Chapter");
                    for (int y = 0; y < chapters.getLength(); y++) {
                        Element chapter = (Element) chapters.item(y);
                        String num = chapter.getElementsByTagName("No").item(0).getTextContent();
                        if (num.equals(Current_Chapter)) {
                            // On the first chapter there is no earlier element, so nothing
                            // changes.
                            if (y > 0) {

                                Element pchapter = (Element) chapters.item(y-1);
                                ((TextView) findViewById(R.id.txtcontent)).setText(pchapter.getElementsByTagName("Content").item(0).getTextContent());
                                ((TextView) findViewById(R.id.txtcontent)).scrollTo(0, 0);
                                Current_Chapter = pchapter.getElementsByTagName("No").item(0).getTextContent();
                                ((TextView) findViewById(R.id.Contenttitle)).setText(Current_Chapter);
                                ((ScrollView) findViewById(R.id.scrollchapter)).scrollTo(0,0);

                            }
                            return;
                        }
                    }
                    return;
                }
            }
        } catch (Exception e) { }
    }


    /**
     * Opening in append mode creates an empty file when none exists and leaves existing bookmarks
     * untouched.
     */
    private void CreateFileIf_Not_Exists() {

        try {
            FileOutputStream fou = new FileOutputStream(new File(getFilesDir(), "BookMarks.txt"), true);
            fou.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // Each line of BookMarks.txt holds "book;;chapter"; returns "true" when the current chapter is bookmarked.
    private String CheckBookMarksFile() {
        try {
            FileInputStream fin = openFileInput("BookMarks.txt");
            if (fin != null) {
                BufferedReader br = new BufferedReader(new InputStreamReader(fin));
                String line;
                while ((line = br.readLine()) != null) {
                    // A line "BookA;;3" splits into ["BookA", "3"], which are compared with the
                    // book and chapter fields.
                    String[] sp = line.split(";;");
                    if (sp[0].equals(Current_BookOf) && sp[1].equals(Current_Chapter)) {
                        br.close();
                        // Stops at the first matching line, so duplicate entries don't matter
                        // here.
                        return "true";
                    }
                }
                br.close();
                return "";
            }
        } catch (FileNotFoundException e) {
            // A missing file counts as not bookmarked.
            return "";
        } catch (IOException e) {
            return "";

        }
        return "";
    }

    /**
     * Appends one bookmark entry to the end of BookMarks.txt.
     */
    private void Writing(String TEXT) {
        try {
            OutputStreamWriter fout =
                    new OutputStreamWriter(openFileOutput("BookMarks.txt", MODE_APPEND));
            // The newline keeps each entry on its own line, which readLine in the reader methods
            // depends on.
            fout.write(TEXT + "\n");
            fout.close();
        }

        catch (IOException e) {
        }
    }

    /**
     * Toggles the bookmark for the shown chapter, changing the icon, the file and flag together so
     * they stay in step.
     */
    private void BMarKClick() {
        ((Button)findViewById(R.id.btnBMark)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (flag) {
                    ((Button) findViewById(R.id.btnBMark)).setBackgroundResource(R.drawable.goldfill);
                    Writing(Current_BookOf + ";;" +Current_Chapter);
                    flag = false;
                } else {
                    ((Button) findViewById(R.id.btnBMark)).setBackgroundResource(R.drawable.gold);
                    Remove(Current_BookOf + ";;" + Current_Chapter);
                    flag = true;
                }


            }
        });
    }

    /**
     * Rewrites BookMarks.txt without the entries for the current book and chapter, comparing each
     * line with the Current_BookOf and Current_Chapter fields.
     */
    private void Remove(String BookMarkName)
    {
        try
        {
            BufferedReader file = new BufferedReader(new FileReader(new File(getFilesDir(), "BookMarks.txt")));
            StringBuffer inputBuffer = new StringBuffer();

            String line;

            while ((line = file.readLine()) != null) {

                String[] spl = line.split(";;");
                // A line is kept when its book or its chapter differs, so every copy of the
                // current entry is dropped.
                if (!spl[0].equals(Current_BookOf) || !spl[1].equals(Current_Chapter)) {

                    line += "\n";
                    inputBuffer.append(line);
                }

            }
            file.close();

            // The whole file is read into the buffer first because it is also the target;
            // FileWriter without append truncates it before the kept lines are written back.
            FileWriter fileOut = new FileWriter(new File(getFilesDir(), "BookMarks.txt"));
            fileOut.write(inputBuffer.toString());
            fileOut.close();



        }catch (Exception e){ }
    }


    /**
     * Shows the Content of Current_Chapter in the current book without resetting any scroll
     * position; if the chapter isn't found, the text stays as it was.
     */
    private void GetContent() {
        try
        {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.parse(getAssets().open(Filename));
            doc.getDocumentElement().normalize();
            NodeList books = doc.getElementsByTagName("Book_Of");

            for(int x=0,size= books.getLength(); x<size; x++) {

                Element book = (Element) books.item(x);
                String bookname=book.getAttribute("Name");
                if (bookname.equals(Current_BookOf)) {
                list.removeAll(list);
                NodeList chapters = book.getElementsByTagName("Chapter");
                for (int y = 0; y < chapters.getLength(); y++) {

                    Element chapter = (Element) chapters.item(y);
                    String num = chapter.getElementsByTagName("No").item(0).getTextContent();
                    if (num.equals(Current_Chapter)) {
                        ((TextView) findViewById(R.id.txtcontent)).setText(chapter.getElementsByTagName("Content").item(0).getTextContent());
                        return;
                    }
                }
                return;}
            }

        }catch (Exception e) {
            // Shows parse failures the same way as Read_Chapters2.
            Toast toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chapter_content, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }


}
