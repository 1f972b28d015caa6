/*
 * Runs a text search over the local database and lists the matching titles, opening one of them in
 * praise_content when tapped. onCreate takes the search text from the "S_Text" extra, puts it in
 * the search field and clicks the search button in code, so results show as soon as the screen
 * opens. Fill_List queries Home.mDbHelper, the shared static helper that onResume recreates, and
 * fills the title list plus four id lists that stay parallel to it by index. A long press can copy
 * a list entry to the clipboard.
 */
package com.solvovel.margergesassiut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Search_Result_Praise extends Activity {
    String R_Text="";
    /**
     * Titles shown in the list, rebuilt on each search. The click listener reads it by position,
     * so it must keep the same order as the id lists built alongside it.
     */
    List<String> Name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        Firebase.setAndroidContext(this);
        // requestWindowFeature must run before setContentView; called after it, Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search__result__praise);
        onKeyMetric();
        Intent intent = getIntent();
        R_Text = intent.getStringExtra("S_Text");
        // The listener must be attached before performClick, and the text set before it, so that
        // the opening click runs Fill_List on the passed text rather than showing the empty-field
        // toast.
        OnClick_Search();
        EditText txt=(EditText) findViewById(R.id.id_searchPraise_result);
        txt.setText(R_Text);
        AutoResizeButton btn=(AutoResizeButton)findViewById(R.id.btn_searchPraise_result);
        btn.performClick();
    }
    public void onKeyMetric()
    {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name", "Search_Result_Praise"));
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,  ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The item id is the pressed view's id. The title is the only thing onContextItemSelected
        // checks, so these two strings must stay equal.
        menu.add(Menu.NONE, v.getId(), Menu.NONE,"نسخ");
    }
    protected void onResume() {
        super.onResume();
        try {
            // Each resume puts a new TestAdapter into the shared static Home.mDbHelper, which
            // Fill_List opens before it queries. If construction throws, the error is only printed
            // and the previous value stays.
            Home.mDbHelper = new TestAdapter(this);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }
    @SuppressLint("NewApi")
    public boolean onContextItemSelected(MenuItem item) {
        // Any other title returns false, so the selection passes on to other handlers.
        if (item.getTitle().equals("نسخ")){

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int menuItemIndex = info.position;
            ListView lv = (ListView) findViewById(R.id.list_search);
            String result = (String) lv.getItemAtPosition(menuItemIndex-1);
            // Devices at Honeycomb (API 11) or later use the ClipData clipboard. Older ones fall
            // back to the text clipboard's setText.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("simple text",result);
                clipboard.setPrimaryClip(clip);
            }else{
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(result);
            }

            return true;
        }
        else {
            return false;
        }
    }
    private void OnClick_Search()
    {
        AutoResizeButton btn=(AutoResizeButton)findViewById(R.id.btn_searchPraise_result);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fill_List();

            }
        });
    }
    private void Fill_List()
    {
        // An empty field shows a toast and leaves the current list unchanged. Whitespace-only text
        // is not empty, so it is searched.
        if(!((EditText) findViewById(R.id.id_searchPraise_result)).getText().toString().equals("")) {
            Name = new ArrayList<String>();
            // These four id lists run parallel to Name: index i in each comes from the same cursor
            // row, which lets onItemClick look everything up by position.
            final ArrayList<Integer> Subtitle_id = new ArrayList<Integer>();
            final ArrayList<Integer> title_id = new ArrayList<Integer>();
            final ArrayList<Integer> Title_Subtitle_ID = new ArrayList<Integer>();
            final ArrayList<Integer> MainText_ID = new ArrayList<Integer>();
            Home.mDbHelper.open();
            Cursor result_Search = Home.mDbHelper.get_maintext_search(((EditText) findViewById(R.id.id_searchPraise_result)).getText().toString());
            result_Search.moveToFirst();
            // The count check stops the do-while from reading a row of an empty result. With no
            // rows, the adapter gets an empty list, which clears the previous results.
            if (result_Search.getCount() > 0)
                do {

                    String subtitleText = result_Search.getString(result_Search.getColumnIndex("Subtitle_ArabicText"));
                    // Only the text before the first ";;" is shown, so "A;;B" gives "A". split
                    // drops trailing empty strings, so "A;;" yields one part and is shown whole as
                    // "A;;".
                    String[] parts=subtitleText.split(";;");
                    if(parts.length==1)
                        Name.add((result_Search.getString(result_Search.getColumnIndex("Subtitle_ArabicText"))));
                    else
                        Name.add(parts[0]);
                    Subtitle_id.add((result_Search.getInt(result_Search.getColumnIndex("Subtitle_ID"))));
                    title_id.add((result_Search.getInt(result_Search.getColumnIndex("Title_ID"))));
                    Title_Subtitle_ID.add((result_Search.getInt(result_Search.getColumnIndex("Title_Subtitle_ID"))));
                    MainText_ID.add((result_Search.getInt(result_Search.getColumnIndex("MainText_ID"))));
                }
                while (result_Search.moveToNext());
            final StableArrayAdapter adapter = new StableArrayAdapter(this,
                    android.R.layout.simple_list_item_1, Name);
            final ListView listView = (ListView) findViewById(R.id.list_search_Praise);
            listView.setAdapter(adapter);
            // A new listener is set on each search and captures that search's id lists. Name is
            // the field, read when the click happens.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    Intent intent = new Intent(Search_Result_Praise.this,praise_content.class);
                    intent.putExtra("Name",Name.get(position));
                    intent.putExtra("Subtitle_id",Subtitle_id.get(position));
                    intent.putExtra("title_id",title_id.get(position));
                    intent.putExtra("Title_Subtitle_ID",Title_Subtitle_ID.get(position));
                    intent.putExtra("MainText_ID",MainText_ID.get(position));
                    startActivity(intent);
                }

            });

        }
        else
            Toast.makeText(getApplicationContext(), getString(R.string.insert_search_text), Toast.LENGTH_LONG).show();
    }
    /**
     * Gives each row an id taken from its text, and reports those ids as stable.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {

        /**
         * Maps each title to its index. With equal titles the later put wins, so ["A","B","A"]
         * gives A→2 and both A rows share id 2.
         */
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
