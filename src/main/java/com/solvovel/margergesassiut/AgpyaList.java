/*
 * Lists prayer names read through the shared database helper and opens AgpyaList2 for the one
 * tapped. Read_Prays opens the helper and copies the "pray_name_ar" column into a list. It then
 * closes the cursor and the database and binds the list through an adapter whose item ids come
 * from a name-to-index map. The tapped item's text becomes the "pray_name" extra, which the next
 * screen uses as its query key.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

public class AgpyaList extends Activity {
    final ArrayList<String> list = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        // This must come before setContentView, because Android rejects window features once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_agpya_list);
        onKeyMetric();

        ((TextView) findViewById(R.id.agpyatitle)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

        Read_Prays();
    }

    public void onKeyMetric() {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name", "AgpyaList"));
    }

    private void Read_Prays() {
        try {

            // If the first open fails, a fresh helper is created and opened once more, and a
            // second failure goes to the outer catch.
            try {
                Home.mDbHelper = new TestAdapter(this);
                Home.mDbHelper.open();
            } catch (Exception e) {
                Home.mDbHelper = new TestAdapter(this);
                Home.mDbHelper.open();
            }
            final List<String> prayNames = new ArrayList<String>();
            Cursor cursor = Home.mDbHelper.get_pray_name();
            // Reading starts at the first row, and each pass of the loop appends one name before
            // advancing.
            cursor.moveToFirst();
            do {
                prayNames.add(cursor.getString(cursor.getColumnIndex("pray_name_ar")));
            } while (cursor.moveToNext());
            // The strings are already copied into prayNames, so the database can be closed before the
            // adapter is bound.
            cursor.close();
            Home.mDbHelper.close();

            StableArrayAdapter adapter;
            adapter = new StableArrayAdapter(this,
                    android.R.layout.simple_list_item_1, prayNames);

            ((ListView) findViewById(R.id.listviewPray)).setAdapter(adapter);
            ((ListView) findViewById(R.id.listviewPray)).setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(
                                AdapterView<?> parent,
                                final View view,
                                int position, long id) {
                            Intent i = new Intent(AgpyaList.this, AgpyaList2.class);
                            // The displayed name itself is passed on, so it must equal the stored
                            // name for the next screen's query to find rows.
                            i.putExtra("pray_name", ((ListView) findViewById(R.id.listviewPray)).getItemAtPosition(position).toString());
                            startActivity(i);

                        }
                    }
            );


        } catch (SQLException e) {
            // Only SQLException is turned into this toast, and other exceptions thrown in
            // Read_Prays leave onCreate unhandled.
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.agpya_list, menu);
        return true;
    }

    /**
     * Maps each name to its list index so that ids follow the name rather than the row. Duplicate
     * names share the index of their last occurrence, so ["A","B","A"] gives id 2 to both A rows.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {

        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

        public StableArrayAdapter(Context context, int textViewResourceId,
                                  List<String> objects) {
            super(context, textViewResourceId, objects);
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);
            // Unboxes the mapped index. The items come from the same list the map was built from,
            // so each one has an entry.
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            // Returns true because an id depends only on the item's text, not on where it
            // currently sits.
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try
        {
            // Replaces the shared helper on each return to this screen without opening it, because
            // Read_Prays opens its own.
            Home.mDbHelper=new TestAdapter(this);
        }catch(Exception e)
        {e.printStackTrace();}
    }
}
