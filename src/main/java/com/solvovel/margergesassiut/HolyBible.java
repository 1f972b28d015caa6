/*
 * Lists the books whose kind matches B_Type in a spinner, and the chapters of the selected book in
 * a list. Both lists come from the database helper held in Home.mDbHelper. Choosing a book builds
 * one book_data row per chapter. A row gets a star when it matches the book and chapter stored in
 * preferences: the book_id and chapter keys for book ids up to 39, and book_id_new and chapter_new
 * for the rest. onResume rebuilds the helper and the spinner but keeps the chosen book.
 */
package com.solvovel.margergesassiut;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HolyBible extends Activity {
    book_dapter adapter;
    SharedPreferences.Editor editor;
    final ArrayList<String> list = new ArrayList<String>();
    SharedPreferences settings;
    /**
     * Chooses which books get_Names returns. It comes from the launching intent and is 1 when the
     * extra is missing.
     */
    int B_Type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_holy_bible);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        editor = settings.edit();
        onKeyMetric();
        forceRTLIfSupported();
        Intent intent = getIntent();
        B_Type =intent.getIntExtra("B_Type",1);
        FillBooks();
        OnSpinnerChanged();
        Fonts();

    }

    public void onKeyMetric()
    {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name", "HolyBible")
        );
    }

    private void Fonts() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A fresh helper is created on each resume, so Fill_List always opens a helper made
            // for this activity.
            Home.mDbHelper = new TestAdapter(this);
            // FillBooks sets a new spinner adapter, so the book chosen before is selected again.
            int book = ((Spinner) findViewById(R.id.sp_All)).getSelectedItemPosition();
            FillBooks();
            ((Spinner) findViewById(R.id.sp_All)).setSelection(book);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported()
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }


    private void OnSpinnerChanged() {
        try {
            Spinner spinner = (Spinner) findViewById(R.id.sp_All);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                    // Each selection, including the first one after an adapter is set, rebuilds
                    // the chapter list.
                    Fill_List();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }

    private void Fill_List() {
        ArrayList<book_data> v_data = new ArrayList<>();
        ArrayList<String> VerseList = new ArrayList<String>();
        try {
            Home.mDbHelper.open();
            Cursor cur = Home.mDbHelper.get_Specific_Books(((Spinner) findViewById(R.id.sp_All)).getSelectedItem().toString());
            cur.moveToFirst();
            int chapterCount = 0;
            int b_id = 0;
            // The loop leaves the chapter count and book id of the last row returned for the
            // selected name.
            do {
                chapterCount = cur.getInt(cur.getColumnIndex("number"));
                b_id = cur.getInt(cur.getColumnIndex("bid"));
            } while (cur.moveToNext());
            int i = 0;
            int star;
            ArrayList<String> verseList = new ArrayList<String>();
            for (int x = 1; x <= chapterCount; x++) {

                // Books with id up to 39 use the book_id and chapter keys, and later books use the
                // _new keys. A stored chapter value of x+1 marks chapter x. Example: book_id_new
                // 40 with chapter_new 4 stars chapter 3 of book 40.
                if (b_id <= 39) {
                    if (settings.getInt("book_id", 0) == b_id && settings.getInt("chapter", 0) == x + 1)
                        star = 1;
                    else
                        star = 0;
                } else if (settings.getInt("book_id_new", 0) == b_id && settings.getInt("chapter_new", 0) == x + 1)
                    star = 1;
                else
                    star = 0;
                verseList.add("إصحاح " + x);
                v_data.add(new book_data(((Spinner) findViewById(R.id.sp_All)).getSelectedItem().toString(), i, "إصحاح " + x, star));
                // i is the zero-based row position given to book_data, one less than the chapter
                // number x.
                i++;
            }

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
        // The adapter is set even after an error, so the list then shows the rows built so far, or
        // none.
        adapter = new book_dapter(v_data, this);
        ListView lv = (ListView) findViewById(R.id.listviewHoly);
        lv.setAdapter(adapter);
    }

    private void FillBooks() {
        try {
            // If the first open throws, a second helper is created and opened once more. An error
            // there reaches the outer catch only when it is an SQLException.
            try {
                Home.mDbHelper = new TestAdapter(this);
                Home.mDbHelper.open();
            } catch (Exception e) {
                Home.mDbHelper = new TestAdapter(this);
                Home.mDbHelper.open();
            }
            ArrayList<String> list = new ArrayList<>();
            Cursor cur = Home.mDbHelper.get_Names(B_Type);
            cur.moveToFirst();
            do {
                list.add(cur.getString(cur.getColumnIndex("name")));
            } while (cur.moveToNext());
            Spinner sp_All = (Spinner) findViewById(R.id.sp_All);
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_All.setAdapter(spinnerArrayAdapter);
            // The helper is closed after the names are read. Fill_List opens it again for each
            // selection.
            Home.mDbHelper.close();
        } catch (SQLException e) {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Gives every string the index where it occurs in the list as its item id. For repeated
     * strings the later index wins, so they share one id.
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
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }
}
