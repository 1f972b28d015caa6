/*
 * Shows the texts of one time of one Holy Week day, read from an XML asset whose name arrives in
 * the launching intent with the day and time names. onCreate stores the three intent values, sets
 * the title and, on a first creation only, fills the table through ReadHolyWeek and collects the
 * day's time names through GetAll. A tap on idline opens a dialog of those names, and picking one
 * clears the table, swaps Current_Time and reads again. The three values go into the saved state,
 * so a recreated screen reads the file again with them. Each read parses the whole asset afresh.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Holy_week extends Activity {

    /**
     * Built once at the end of onCreate and only shown by the idline click listener, so it reuses
     * one adapter for the whole life of the activity.
     */
    AlertDialog dialog;
    /**
     * Matched against the Name attribute of Day elements, so it must equal that attribute exactly,
     * case included.
     */
    String Current_Day = "";
    /**
     * Matched against the Name attribute of Time elements; unlike the other two values it changes
     * when a time is picked in the dialog.
     */
    String Current_Time = "";
    /**
     * Asset path opened by both GetAll and ReadHolyWeek.
     */
    String FileName = "";
    /**
     * Time names of Current_Day in document order, appended by GetAll; the dialog adapter is built
     * over this list object.
     */
    ArrayList<String> option = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_holy_week);

        onKeyMetric();
        Intent intent = getIntent();
        Current_Day = intent.getStringExtra("Day");
        Current_Time = intent.getStringExtra("Time");
        FileName = intent.getStringExtra("FileName");
        TextView textView = (TextView) findViewById(R.id.idHolyWeektitle);
        textView.setText(Current_Time);
        // With saved state, onRestoreInstanceState does the reading instead, using the saved
        // Current_Time rather than the one in the intent.
        if (savedInstanceState == null) {
            ReadHolyWeek();
            GetAll();
        }
        // On a first creation GetAll has already run, so the adapter starts with every time name
        // of the day, one select_dialog_item row each.
        final ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(
                this, android.R.layout.select_dialog_item, option);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.please_select));

        builder.setAdapter(modeAdapter, new DialogInterface.OnClickListener() {
            // what should happen when one of the select is true
            public void onClick(DialogInterface dialog, int position) {
                ((TableLayout) findViewById(R.id.TableLayoutHolyWeek)).removeAllViews();
                Current_Time = modeAdapter.getItem(position); // Gets the time you have chosen;
                TextView textView = (TextView) findViewById(R.id.idHolyWeektitle);
                textView.setText(Current_Time);
                ReadHolyWeek();
                // The table is refilled in place, so without this the view could stay scrolled
                // down from the previous time.
                ScrollView scrollView = (ScrollView) findViewById(R.id.idscroll);
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        // create the dialog
        dialog = builder.create();

        // Must come after the dialog is created, since the listener shows that field.
        onClickshowDialog(); // method call for onclick event
    }

    /**
     * Sends one Answers custom event naming this screen each time onCreate runs.
     */
    public void onKeyMetric() {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities").putCustomAttribute("Activity Name", "Holy_week"));
    }

    //Save Current Page State
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys must match the ones read back in onRestoreInstanceState.
        outState.putString("Current_Day", Current_Day);
        outState.putString("Current_Time", Current_Time);
        outState.putString("FileName", FileName);
        super.onSaveInstanceState(outState);
    }

    //Restore Current Page State
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Called only when the activity is recreated with saved state. The saved Current_Time
        // overrides the one in the intent, in the title as in the content.
        Current_Day = savedInstanceState.getString("Current_Day");
        Current_Time = savedInstanceState.getString("Current_Time");
        FileName = savedInstanceState.getString("FileName");
        ((TextView) findViewById(R.id.idHolyWeektitle)).setText(Current_Time);
        ReadHolyWeek();
        GetAll();
    }

    /**
     * Collects the choices for the time dialog: parses FileName, takes the first Day whose Name
     * equals Current_Day and appends the Name of every Time below it; for a day holding times A
     * and B, option gains A then B. If no Day matches, option is left as it was.
     */
    private void GetAll() {
        try {
            InputStream stream;
            stream = getAssets().open(FileName);
            Document doc;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(stream);
            // Merges adjacent text nodes so the tree matches the file regardless of how the parser
            // split the text.
            doc.getDocumentElement().normalize();
            NodeList nodes = doc.getElementsByTagName("Day");
            for (int s = 0; s < nodes.getLength(); s++) {
                Element day = (Element) nodes.item(s); // day element.
                String DayName = day.getAttribute("Name");
                if (DayName.equals(Current_Day)) {
                    // getElementsByTagName searches all descendants, so Time elements nested
                    // deeper inside the day are collected too.
                    NodeList times = day.getElementsByTagName("Time");
                    for (int t = 0; t < times.getLength(); t++) {
                        Element time = (Element) times.item(t);
                        String TimeName = time.getAttribute("Name");
                        option.add(TimeName);
                    }
                    // Only the first Day with a matching name is read.
                    break;
                }
            }

        } catch (Exception e) {
            // Any failure, such as a missing asset or bad XML, ends the read and is shown as a
            // long toast in the centre of the screen.
            Toast toast = Toast.makeText(getApplicationContext(), e.getMessage() + " Exccccc", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void onClickshowDialog() {
        findViewById(R.id.idline).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.show();
            }
        });
    }

    /**
     * Adds one row holding a single cell that spans both table columns. Style "Title" gives a
     * brown text, "SubTitle" green, and any other value grey. The text goes through Html.fromHtml,
     * so markup in the XML content is rendered, not shown.
     */
    private void NewText(String Current_String, TableLayout tableLayout, String Style) {
        TextView tempText;
        tempText = new TextView(this);
        tempText.setGravity(Gravity.CENTER);
        tempText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        tempText.setSingleLine(false);
        tempText.setMaxLines(100);
        tempText.setWidth(0);
        TableRow tableRow = new TableRow(this);
        tableRow.addView(tempText);
        if (Style.equals("Title")) {
            tempText.setText(Html.fromHtml("<font color=\"#852d01\">" + Current_String + "</font>"));
        } else if (Style.equals("SubTitle")) {
            tempText.setText(Html.fromHtml("<font color=\"#006600\">" + Current_String + "</font>"));
        } else {
            tempText.setText(Html.fromHtml("<font color=\"#676161\">" + Current_String + "</font>"));
        }
        // The row has to be in place before the span is set, because the cell's layout params only
        // become TableRow.LayoutParams once the cell has been added to a TableRow.
        tableLayout.addView(tableRow, new TableLayout.LayoutParams(0, TableLayout.LayoutParams.WRAP_CONTENT));

        TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) tempText.getLayoutParams();
        // Span 2 lets this cell cover both columns that NewTwoText rows use.
        layoutParams.span = 2;
        tempText.setLayoutParams(layoutParams);
    }

    /**
     * Adds one row with two cells: the Coptic text in the first column, drawn over the textlines
     * background with 5 px right padding, then the Arabic text in the second.
     */
    private void NewTwoText(String ArabicContent, String CopticContent, TableLayout tableLayout) {
        TextView tempText;
        tempText = new TextView(this);
        tempText.setGravity(Gravity.CENTER);
        tempText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        tempText.setSingleLine(false);
        tempText.setMaxLines(100);
        tempText.setWidth(0);
        TextView tempText2;
        tempText2 = new TextView(this);
        tempText2.setGravity(Gravity.CENTER);
        tempText2.setSingleLine(false);
        tempText2.setMaxLines(100);
        tempText2.setWidth(0);
        tempText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        tempText2.setBackgroundResource(R.drawable.textlines);
        tempText2.setPadding(0, 0, 5, 0);
        TableRow tableRow = new TableRow(this);
        // The order of addView decides the column: Coptic goes into column 0 because it is added
        // first.
        tableRow.addView(tempText2);
        tableRow.addView(tempText);
        tempText.setText(Html.fromHtml("<font color=\"#676161\">" + ArabicContent + "</font>"));
        tempText2.setText(Html.fromHtml("<font color=\"#676161\">" + CopticContent + "</font>"));
        tableLayout.addView(tableRow, new TableLayout.LayoutParams(0, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Renders Current_Time of Current_Day by walking Day, then Time, then Type, then Titles, then
     * Title. Each Type gives a title row. Each Title gives an optional subtitle row, then either
     * one Arabic row or an Arabic and Coptic pair. Every Title must hold Name, ArabicContent and
     * CopticContent, and every Type a TypeName. Otherwise item(0) yields null, the read stops on
     * the exception with a toast, and rows already added stay.
     */
    private void ReadHolyWeek() {
        try {
            TableLayout tableLayout = (TableLayout) findViewById(R.id.TableLayoutHolyWeek);
            InputStream stream;
            stream = getAssets().open(FileName);
            Document doc;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(stream);
            doc.getDocumentElement().normalize();
            NodeList nodes = doc.getElementsByTagName("Day");
            for (int s = 0; s < nodes.getLength(); s++) {
                Element day = (Element) nodes.item(s); // day element.
                String DayName = day.getAttribute("Name");
                if (DayName.equals(Current_Day)) {
                    NodeList times = day.getElementsByTagName("Time");
                    for (int t = 0; t < times.getLength(); t++) {
                        Element time = (Element) times.item(t);
                        String TimeName = time.getAttribute("Name");
                        if (TimeName.equals(Current_Time)) {
                            NodeList types = time.getElementsByTagName("Type");
                            for (int i = 0; i < types.getLength(); i++) {
                                Element type = (Element) types.item(i);
                                // Takes the first TypeName found anywhere inside the Type.
                                String TypeName = type.getElementsByTagName("TypeName").item(0).getTextContent();
                                NewText(TypeName, tableLayout, "Title");
                                NodeList titles = type.getElementsByTagName("Titles"); // Titles element.
                                for (int y = 0; y < titles.getLength(); y++) {
                                    Element titlesElement = (Element) titles.item(y);
                                    NodeList titleNodes = titlesElement.getElementsByTagName("Title");
                                    for (int m = 0; m < titleNodes.getLength(); m++) {
                                        Element titleElement = (Element) titleNodes.item(m);
                                        String titleName = titleElement.getElementsByTagName("Name").item(0).getTextContent();
                                        // An empty Name skips the subtitle row. It is not trimmed,
                                        // so a Name of one space still gives a row.
                                        if (!(titleName.equals(""))) {
                                            NewText(titleName, tableLayout, "SubTitle");
                                        }
                                        String ArabicContent = titleElement.getElementsByTagName("ArabicContent").item(0).getTextContent();
                                        String CopticContent = titleElement.getElementsByTagName("CopticContent").item(0).getTextContent();
                                        // Blank Coptic text, including whitespace only such as "
                                        // ", gives a single full-width Arabic row; any other text
                                        // gives the two-column row.
                                        if (CopticContent.trim().equals("")) {
                                            NewText(ArabicContent, tableLayout, "Content");
                                        } else {
                                            NewTwoText(ArabicContent, CopticContent, tableLayout);
                                        }
                                    }
                                }
                            }
                            // Stops after the first Time whose name matches.
                            break;
                        }
                    }
                    // Stops after the first matching Day, whether or not one of its times matched.
                    break;
                }
            }

        } catch (Exception e) {
            Toast toast = Toast.makeText(getApplicationContext(), e.getMessage() + " Exccccc", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

}
