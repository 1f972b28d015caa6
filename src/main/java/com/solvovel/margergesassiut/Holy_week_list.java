/*
 * Lets the user pick a Holy Week day from a spinner and one of its times from a list, then opens
 * Holy_week for that choice. Read_HolyDay fills the spinner with the Day_Of texts of HolyList.xml.
 * Read_Times looks up the FileName paired with the selected text and has Read_Time_Content load
 * that file's time names into the shared list. FillList then binds the list to the ListView with a
 * click that starts Holy_week with the day, time and file. The spinner listener reruns Read_Times
 * on each selection. Read_HolyDay must run before Read_Times, which reads the spinner's selected
 * item.
 */
package com.solvovel.margergesassiut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Holy_week_list extends Activity {

    /**
     * One list object shared by Read_Times, Read_Time_Content and every adapter FillList makes; it
     * is emptied and refilled for each day.
     */
    final ArrayList<String> list = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_holy_week_list);

        onKeyMetric();
        Spinner spinner = (Spinner) findViewById(R.id.iddayname);
        // Every new day selection rebuilds the time list from scratch.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView,
                                       View view, int position, long id) {
                Read_Times(); // Do Spinner stuff with click event
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        TextView textView = (TextView) findViewById(R.id.idhollyweektitle);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

        // The spinner must have its entries before Read_Times asks for the selected item.
        Read_HolyDay();
        Read_Times();

    }

    public void onKeyMetric() {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities").putCustomAttribute("Activity Name", "Holy_week_list"));
    }

    private void Read_Times() {
        try {
            String dayFileName = "";
            Document doc;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(getAssets().open("HolyList.xml"));
            doc.getDocumentElement().normalize();
            // Find the file of the selected day
            NodeList nodes_Day = doc.getElementsByTagName("Day");
            // Each Day entry of HolyList.xml pairs a Day_Of text, shown in the spinner, with the
            // asset file that holds that day's times.
            for (int i = 0; i < nodes_Day.getLength(); i++) {
                Element element_Day = (Element) nodes_Day.item(i);
                String DayOf = element_Day.getElementsByTagName("Day_Of").item(0).getTextContent();
                String FileName = element_Day.getElementsByTagName("FileName").item(0).getTextContent();
                // The spinner was filled from these same Day_Of texts, so a selection matches the
                // entry it came from.
                if (DayOf.equals(((Spinner) findViewById(R.id.iddayname)).getSelectedItem().toString())) {
                    // removeAll with the list itself empties it, leaving no stale times behind if
                    // the day's file matches nothing.
                    list.removeAll(list);
                    dayFileName = FileName;
                    Read_Time_Content(dayFileName);
                    // Read_Time_Content has already filled and bound the list, so this binds the
                    // same contents once more with a new adapter.
                    FillList(dayFileName);
                    break;
                }
            }
        } catch (Exception e) {
            Toast toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void Read_Time_Content(String newFileName) {
        try {
            Document doc;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(getAssets().open(newFileName));
            doc.getDocumentElement().normalize();
            // Collect the time names of the selected day
            NodeList nodes = doc.getElementsByTagName("Day");
            for (int s = 0; s < nodes.getLength(); s++) {
                Element day = (Element) nodes.item(s); // day element.
                String DayName = day.getAttribute("Name");
                // The day file must hold a Day whose Name attribute equals the Day_Of text, or the
                // list stays empty.
                if (DayName.equals(((Spinner) findViewById(R.id.iddayname)).getSelectedItem().toString())) {
                    list.removeAll(list);
                    NodeList times = day.getElementsByTagName("Time");
                    for (int t = 0; t < times.getLength(); t++) {
                        Element time = (Element) times.item(t);
                        String TimeName = time.getAttribute("Name");
                        // Names are added in document order, so the ListView shows times in file
                        // order.
                        list.add(TimeName);
                    }
                    FillList(newFileName);
                    break;
                }
            }

        } catch (Exception e) {
            Toast toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Builds a new adapter on every call. fileName is captured, so a tap opens the file of the day
     * the list was built for.
     */
    private void FillList(final String fileName) {
        try {
            // The adapter wraps the shared list, so the rows show its contents as they are at this
            // point.
            StableArrayAdapter adapter = new StableArrayAdapter(Holy_week_list.this, android.R.layout.simple_list_item_1, list);
            ((ListView) findViewById(R.id.idtimename)).setAdapter(adapter);
            ((ListView) findViewById(R.id.idtimename)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // Launches the text screen for the tapped time.
                @SuppressLint("NewApi")
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    // To inflate the right Next Activity
                    final String item = (String) parent.getItemAtPosition(position);
                    Intent intent = new Intent(Holy_week_list.this, Holy_week.class);
                    // Holy_week matches this spinner text against Day Name attributes inside
                    // fileName.
                    intent.putExtra("Day", ((Spinner) findViewById(R.id.iddayname)).getSelectedItem().toString());
                    // The list item is the Time Name itself, which Holy_week matches against Time
                    // Name attributes in the same file.
                    intent.putExtra("Time", item);
                    intent.putExtra("FileName", fileName);
                    startActivity(intent);
                }

            });
        } catch (Exception e) {
            Toast toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }


    }

    private void Read_HolyDay() {
        try {
            List<String> DayName_list = new ArrayList<String>();
            ArrayAdapter<String> dataAdapter;
            Spinner spinner = (Spinner) findViewById(R.id.iddayname); // to fill spinner
            Document doc;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(getAssets().open("HolyList.xml"));
            doc.getDocumentElement().normalize();
            //////////////////////// To fill Spinner //////////////////////////
            NodeList nodes_Day = doc.getElementsByTagName("Day");
            for (int i = 0; i < nodes_Day.getLength(); i++) {
                Element element_Day = (Element) nodes_Day.item(i);
                // Only the first Day_Of inside each Day is used; a Day without one throws and ends
                // the fill with a toast.
                String DayOf = element_Day.getElementsByTagName("Day_Of").item(0).getTextContent();
                DayName_list.add(DayOf);
            }
            // Creating adapter for spinner
            dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, DayName_list);
            // Sets the layout used for the open drop-down, separate from the closed spinner's
            // look.
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // Drop down layout style - list view with radio button
            spinner.setAdapter(dataAdapter); // attaching data adapter to spinner
        } catch (Exception e) {
            Toast toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bible_list, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * ArrayAdapter whose item ids come from each string's position in the list at construction
     * time, so an item keeps its id for as long as this adapter lives.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {

        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

        public StableArrayAdapter(Context context, int textViewResourceId,
                                  List<String> objects) {
            super(context, textViewResourceId, objects);
            for (int i = 0; i < objects.size(); ++i) {
                // A later duplicate overwrites an earlier one: for A, B, A the map holds A as 2
                // and B as 1, so both A rows report id 2.
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);
            // Looks up by the item's text, not its position, so the id follows the string.
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            // Tells the ListView that these ids stay the same for an item while this adapter is in
            // use.
            return true;
        }

    }

}
