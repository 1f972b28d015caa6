/*
 * Shows one chapter of a book read from an XML asset, lets the reader resize the text and bookmark
 * the chapter, and opens a side drawer menu. onCreate copies the book name, chapter number and
 * asset file name from the launching intent into static fields. Each lookup parses the asset
 * again, finds the Book_Of element whose Name matches, then the Chapter whose No text matches.
 * Bookmarks are kept in a private text file of book;;chapter lines, and the flag field tracks
 * whether the current chapter is in it. The chapter fields are saved and restored when the
 * activity is recreated, so the same chapter and bookmark state come back.
 */
package com.solvovel.margergesassiut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.crashlytics.android.Crashlytics;
import com.firebase.client.Firebase;
import com.navdrawer.SimpleSideDrawer;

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

public class Chapter_Content_Sliding_Menu extends Activity {

    /**
     * Text size in dip for the chapter body; it starts at 24 and the zoom controls change it in
     * steps of 2.
     */
    int Size = 24;
    ZoomControls zoom;
    /**
     * These three are static, so every instance of this activity shares them and they outlive any
     * one instance; the XML lookups and the bookmark lines all read them.
     */
    public static String Current_Chapter = "";
    public static String Current_BookOf = "";
    public static String Filename = "";

    /**
     * The lookup methods clear this each time a book matches.
     */
    final ArrayList<String> list = new ArrayList<String>();
    /**
     * True while the current chapter is not bookmarked, so the next press of the bookmark button
     * adds it; Set_Current_BookMark and the click handler keep it in step with the button image.
     */
    boolean flag = true;

    SimpleSideDrawer slide_me;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both libraries get this activity's context before any other work is done.
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());

        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chapter__content__sliding__menu);

        // A missing extra leaves its field null: the equals checks in the lookups then never
        // match, and opening a null asset name throws into their catch blocks.
        Intent myIntent = getIntent();
        Current_Chapter = myIntent.getStringExtra("Chapter");
        Current_BookOf = myIntent.getStringExtra("Bible_of");
        Filename = myIntent.getStringExtra("filename");


        ((TextView) findViewById(R.id.txtcontent)).setMovementMethod(new ScrollingMovementMethod());

        ((TextView) findViewById(R.id.txtcontent)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);

        zoom = (ZoomControls) findViewById(R.id.zoomControlsContent);
        zoom.setOnZoomInClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Size = Size + 2;
                ((TextView) findViewById(R.id.txtcontent)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);

            }
        });
        zoom.setOnZoomOutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // From 24, zoom-out presses go 22, 20, and on down to 6; at 6 the test 6 - 2 == 4
                // returns early, so 6 dip is the smallest size.
                if (Size - 2 == 4)
                    return;
                Size = Size - 2;
                ((TextView) findViewById(R.id.txtcontent)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
            }
        });

        // Opens the bookmarks file in append mode and closes it, so the file exists before any
        // check or write without losing its entries.
        CreateFileIf_Not_Exists();

        // This only registers the bookmark click handler; the button image is set later, by
        // Set_Current_BookMark.
        BMarKClick();

        ((TextView) findViewById(R.id.Contenttitle)).setText(Current_Chapter);
        // Fills in the body text first, then sets the bookmark button to match the file for this
        // chapter.
        GetContent();
        Set_Current_BookMark();


        // The drawer's left panel is inflated from the menu layout, and the idline button opens
        // and closes it.
        slide_me = new SimpleSideDrawer(this);
        slide_me.setLeftBehindContentView(R.layout.activity_bible__sliding__menu);

        ((Button) findViewById(R.id.idline)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                slide_me.toggleLeftDrawer();

            }
        });


    }

    @Override
    protected void onSaveInstanceState(Bundle state) {

        // The static chapter fields go into the bundle so that onRestoreInstanceState can read
        // them back after recreation.
        state.putString("Current_Chapter", Current_Chapter);
        state.putString("Current_BookOf", Current_BookOf);
        state.putString("Filename", Filename);

        super.onSaveInstanceState(state);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // Runs after onCreate, so the saved chapter replaces the one taken from the intent:
        // GetCurrent redraws the text and title, and then the bookmark button is set again for
        // that chapter.
        Current_Chapter = state.getString("Current_Chapter");
        Current_BookOf = state.getString("Current_BookOf");
        Filename = state.getString("Filename");
        GetCurrent();
        Set_Current_BookMark();
    }

    /**
     * CheckBookMarksFile returns the literal "" when no line matches. No match gives the outline
     * image and flag true; a match gives the filled image and flag false.
     */
    private void Set_Current_BookMark() {
        if (CheckBookMarksFile() == "") {
            ((Button) findViewById(R.id.btnBMark)).setBackgroundResource(R.drawable.gold);
            flag = true;
        } else {
            ((Button) findViewById(R.id.btnBMark)).setBackgroundResource(R.drawable.goldfill);
            flag = false;
        }
    }

    /**
     * Redraws the chapter named by Current_Chapter and scrolls the body, title and scroll view
     * back to the top; any parse or lookup failure is swallowed by the empty catch.
     */
    private void GetCurrent() {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

            DocumentBuilder db = dbf.newDocumentBuilder();
            // The whole asset is parsed again on every call.
            Document doc = db.parse(getAssets().open(Filename));
            doc.getDocumentElement().normalize();

            NodeList book_of_list = doc.getElementsByTagName("Book_Of");


            for (int i = 0; i < book_of_list.getLength(); i++) {
                Element book = (Element) book_of_list.item(i);

                String book_of_attribute = book.getAttribute("Name");
                if (book_of_attribute.equals(Current_BookOf)) {
                    {
                        list.removeAll(list);
                        NodeList chapters = book.getElementsByTagName("Chapter");
                        {
                            for (int j = 0; j < chapters.getLength(); j++) {

                                Element chapter = (Element) chapters.item(j);

                                // Each Chapter needs a No child and a Content child; if one is
                                // missing, item(0) is null and the call on it throws into the
                                // catch.
                                String No_ = chapter.getElementsByTagName("No").item(0).getTextContent();

                                if (No_.equals(Current_Chapter)) {
                                    String Content_ = "";

                                    if (j < chapters.getLength()) {
                                        chapter = (Element) chapters.item(j);

                                        Content_ = chapter.getElementsByTagName("Content").item(0).getTextContent();
                                        ((TextView) findViewById(R.id.txtcontent)).setText((Content_));
                                        ((TextView) findViewById(R.id.txtcontent)).scrollTo(0, 0);

                                        No_ = chapter.getElementsByTagName("No").item(0).getTextContent();
                                        Current_Chapter = No_;
                                        ((TextView) findViewById(R.id.Contenttitle)).setText(No_);
                                        ((TextView) findViewById(R.id.Contenttitle)).scrollTo(0, 0);
                                        ((ScrollView) findViewById(R.id.scrollchapter)).scrollTo(0, 0);
                                    }
                                    // The inner break stops at the first matching chapter, and the
                                    // outer break below stops after the first book whose Name
                                    // matches, even when none of its chapters matched.
                                    break;

                                }

                            }

                            break;
                        }
                    }

                }


            }


        } catch (Exception e) {

        }


    }


    /**
     * Shows the Chapter element that follows the one whose No equals Current_Chapter, and makes it
     * current. For example, with chapters 1, 2 and 3 and Current_Chapter 2, j is 1, item(2) is
     * drawn, and Current_Chapter becomes 3.
     */
    private void Next() {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(getAssets().open(Filename));
            doc.getDocumentElement().normalize();

            NodeList book_of_list = doc.getElementsByTagName("Book_Of");


            for (int i = 0; i < book_of_list.getLength(); i++) {
                Element book = (Element) book_of_list.item(i);

                String book_of_attribute = book.getAttribute("Name");
                if (book_of_attribute.equals(Current_BookOf)) {
                    {
                        list.removeAll(list);
                        NodeList chapters = book.getElementsByTagName("Chapter");
                        {
                            for (int j = 0; j < chapters.getLength(); j++) {

                                Element chapter = (Element) chapters.item(j);

                                String No_ = chapter.getElementsByTagName("No").item(0).getTextContent();

                                if (No_.equals(Current_Chapter)) {
                                    String Content_ = "";

                                    if (j < chapters.getLength()) {
                                        // On the last chapter, item(j) returns null after this
                                        // step, the next call on it throws, and the empty catch
                                        // leaves the text and title as they were.
                                        j = j + 1;

                                        chapter = (Element) chapters.item(j);

                                        Content_ = chapter.getElementsByTagName("Content").item(0).getTextContent();
                                        ((TextView) findViewById(R.id.txtcontent)).setText((Content_));
                                        ((TextView) findViewById(R.id.txtcontent)).scrollTo(0, 0);

                                        No_ = chapter.getElementsByTagName("No").item(0).getTextContent();
                                        Current_Chapter = No_;
                                        ((TextView) findViewById(R.id.Contenttitle)).setText(No_);
                                        ((TextView) findViewById(R.id.Contenttitle)).scrollTo(0, 0);
                                        ((ScrollView) findViewById(R.id.scrollchapter)).scrollTo(0, 0);
                                    }
                                    break;

                                }

                            }

                            break;
                        }
                    }

                }


            }


        } catch (Exception e) {

        }

    }


    /**
     * Works like Next but moves back one Chapter element; it does not scroll the title.
     */
    private void Previous() {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(getAssets().open(Filename));
            doc.getDocumentElement().normalize();

            NodeList book_of_list = doc.getElementsByTagName("Book_Of");


            for (int i = 0; i < book_of_list.getLength(); i++) {
                Element book = (Element) book_of_list.item(i);

                String book_of_attribute = book.getAttribute("Name");
                if (book_of_attribute.equals(Current_BookOf)) {
                    {
                        list.removeAll(list);
                        NodeList chapters = book.getElementsByTagName("Chapter");
                        {
                            for (int j = 0; j < chapters.getLength(); j++) {

                                Element chapter = (Element) chapters.item(j);

                                String No_ = chapter.getElementsByTagName("No").item(0).getTextContent();

                                if (No_.equals(Current_Chapter)) {
                                    String Content_ = "";

                                    // On the first chapter j is 0, so a press changes nothing.
                                    if (j > 0) {
                                        j = j - 1;

                                        chapter = (Element) chapters.item(j);

                                        Content_ = chapter.getElementsByTagName("Content").item(0).getTextContent();
                                        ((TextView) findViewById(R.id.txtcontent)).setText((Content_));
                                        ((TextView) findViewById(R.id.txtcontent)).scrollTo(0, 0);

                                        No_ = chapter.getElementsByTagName("No").item(0).getTextContent();
                                        Current_Chapter = No_;
                                        ((TextView) findViewById(R.id.Contenttitle)).setText(No_);
                                        ((ScrollView) findViewById(R.id.scrollchapter)).scrollTo(0, 0);
                                    }
                                    break;

                                }

                            }

                            break;
                        }
                    }

                }


            }


        } catch (Exception e) {

        }

    }

    private void CreateFileIf_Not_Exists() {

        try {
            FileOutputStream fos = new FileOutputStream(new File(getFilesDir(), "BookMarks.txt"), true);
            fos.close();
        } catch (FileNotFoundException ioe) {
            ioe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }


    // Returns "true" when the current book and chapter are bookmarked, "" otherwise.
    private String CheckBookMarksFile() {
        // A missing file or a read error counts as not bookmarked, because both catches fall
        // through to return "".
        try {
            FileInputStream in = openFileInput("BookMarks.txt");
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;

                // Stops at the first matching line and closes the reader before returning.
                while ((line = reader.readLine()) != null) {
                    // Lines have the form book;;chapter, as BMarKClick writes them. parts[1] is read
                    // whenever the book matches, so such a line must contain the separator.
                    String[] parts = line.split(";;");

                    if (parts[0].equals(Current_BookOf)) {
                        if (parts[1].equals(Current_Chapter)) {
                            reader.close();
                            return "true";
                        }
                    }
                }
                reader.close();
            }

        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        }
        return "";
    }

    /**
     * Appends one line and a newline in the app's private storage; MODE_APPEND keeps earlier
     * entries, and a write failure is ignored.
     */
    private void Writing(String s) {
        try {
            OutputStreamWriter out = new OutputStreamWriter(openFileOutput("BookMarks.txt", Context.MODE_APPEND));
            out.write(s + "\n");
            out.close();
        } catch (java.io.IOException e) {

        }
    }

    /**
     * Each press toggles the state. With flag true, the line book;;chapter is appended and the
     * filled image is shown; otherwise the line is removed and the outline image is shown. For
     * book A and chapter 3, the line is A;;3.
     */
    private void BMarKClick() {
        ((Button) findViewById(R.id.btnBMark)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flag) {
                    ((Button) findViewById(R.id.btnBMark)).setBackgroundResource(R.drawable.goldfill);
                    Writing(Current_BookOf + ";;" + Current_Chapter);
                    flag = false;

                } else {
                    ((Button) findViewById(R.id.btnBMark)).setBackgroundResource(R.drawable.gold);
                    Remove(Current_BookOf + ";;" + Current_Chapter);
                    flag = true;

                }
            }
        });
    }

    // Rewrites the bookmarks file without the entry of the current book and chapter.
    private void Remove(String BookMarkName) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File(getFilesDir(), "BookMarks.txt")));
            String currentLine;
            StringBuffer toWrite = new StringBuffer("");

            // Keeps every line except those whose book and chapter both match the current fields,
            // so duplicate entries are all dropped. With lines A;;1, A;;3 and B;;3 and the current
            // A and 3, the file keeps A;;1 and B;;3.
            while ((currentLine = reader.readLine()) != null) {
                String[] parts = currentLine.split(";;");

                if (parts[0].equals(Current_BookOf)) {
                    if (parts[1].equals(Current_Chapter)) {

                    } else {
                        toWrite.append(currentLine + "\n");
                    }
                } else {
                    toWrite.append(currentLine + "\n");
                }
            }

            reader.close();
            // FileWriter without append truncates the file and writes back the kept lines; a
            // failure while reading leaves the file as it was.
            FileWriter fw = new FileWriter(new File(getFilesDir(), "BookMarks.txt"));
            fw.write(toWrite.toString());
            fw.close();
        } catch (Exception e) {

        }
    }

    /**
     * Sets only the body text for the current book and chapter. It leaves the title and scroll
     * position alone, and on failure it shows the exception message in a long, centred toast.
     */
    private void GetContent() {

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(getAssets().open(Filename));
            doc.getDocumentElement().normalize();

            NodeList book_of_list = doc.getElementsByTagName("Book_Of");


            for (int i = 0; i < book_of_list.getLength(); i++) {
                Element book = (Element) book_of_list.item(i);

                String book_of_attribute = book.getAttribute("Name");
                if (book_of_attribute.equals(Current_BookOf)) {
                    {
                        list.removeAll(list);
                        NodeList chapters = book.getElementsByTagName("Chapter");
                        {
                            for (int j = 0; j < chapters.getLength(); j++) {

                                Element chapter = (Element) chapters.item(j);

                                String No_ = chapter.getElementsByTagName("No").item(0).getTextContent();

                                if (No_.equals(Current_Chapter)) {
                                    String Content_ = chapter.getElementsByTagName("Content").item(0).getTextContent();

                                    ((TextView) findViewById(R.id.txtcontent)).setText((Content_));
                                    break;
                                }

                            }

                            break;
                        }
                    }

                }


            }


        } catch (Exception e) {
            Toast toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        }
    }

}
