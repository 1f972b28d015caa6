/*
 * Lists the titles of one prayer's rows and opens AgpyaContent at the tapped one. The prayer name
 * arrives as the "pray_name" extra from AgpyaList, is shown as the heading, and is the key for
 * get_pray_content. Read_Prays copies each row's "pra_title" into a list, closes the cursor and
 * the database, and binds the list. A tap sends the same name plus the tapped position, which
 * AgpyaContent maps into its reversed page order.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.TypedValue;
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

public class AgpyaList2   extends Activity{
    /**
     * Holds the empty string until onCreate reads the extra, and is null if the extra is missing.
     */
    private String current_pray_name="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        Firebase.setAndroidContext(this);
        // This must come before setContentView, because Android rejects window features once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_agpya_list2);
        onKeyMetric();
         current_pray_name = getIntent().getStringExtra("pray_name");
        ((TextView) findViewById(R.id.agpyalist2title)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        ((TextView) findViewById(R.id.agpyalist2title)).setText(current_pray_name);

        Read_Prays();
    }

    public void onKeyMetric() {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name", "AgpyaList2"));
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
            final List<String> prayTitles = new ArrayList<String>();
            Cursor cursor = Home.mDbHelper.get_pray_content( current_pray_name);

            cursor.moveToFirst();
            // When no rows match, the loop is skipped and the list is bound empty.
            if (cursor.getCount() > 0) {
                do {

                    prayTitles.add(cursor.getString(cursor.getColumnIndex("pra_title")));
                } while (cursor.moveToNext());
            }
            // The titles are already copied into prayTitles, so closing here does not affect the list.
            cursor.close();
            Home.mDbHelper.close();

            StableArrayAdapter adapter;
            adapter = new StableArrayAdapter(this,
                    android.R.layout.simple_list_item_1, prayTitles);

            ((ListView) findViewById(R.id.listview2Pray)).setAdapter(adapter);
            ((ListView) findViewById(R.id.listview2Pray)).setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(
                                AdapterView<?> parent,
                                final View view,
                                int position, long id) {
                            Intent i = new Intent(AgpyaList2.this, AgpyaContent.class);
                            // The list position equals the cursor row index, because titles were
                            // added in row order, and AgpyaContent converts it for its reversed
                            // pages.
                            i.putExtra("position", position);
                            i.putExtra("pray_name", current_pray_name);
                            startActivity(i);

                        }
                    }
            );


        } catch (SQLException e) {
            // Only SQLException is handled here.
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();

        }

    }
    /**
     * Maps each title to its list index so that ids follow the title. Repeated titles share the
     * index of their last occurrence, so ["A","B","A"] gives id 2 to both A rows.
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
            // Unboxes the mapped index. Items come from the list the map was built from, so each
            // one has an entry.
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            // Returns true because an id depends only on the title text, not on the row's current
            // position.
            return true;
        }
    }
}
