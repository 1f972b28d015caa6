/*
 * Lists the subtitles of one praise title from the local database. onCreate takes the title id
 * from the "title_id" extra, or 0 when it is missing. Read_Prays opens the shared Home.mDbHelper,
 * turns each get_SubTitle row into a praise_subtitle, closes the helper and shows the items
 * through praise_subtitleAdapter. The heading's size is set here, but its text is not.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class Praise_list2 extends Activity {

    /**
     * -1 until onCreate reads the extra.
     */
    int title_id=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_praise_list2);
        Intent intent = getIntent();
        title_id = intent.getIntExtra("title_id",0);
       ((TextView)findViewById(R.id.Praise_list2_Title)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        Read_Prays();
    }
    public void onKeyMetric() {
        // Track an in-App event
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name", "Praise_list2"));}
    private void Read_Prays(){

        try {
            // Same retry as Praise_list1: a second open is tried once, and an SQLException from it
            // ends up in the toast below.
            try{
                Home.mDbHelper = new TestAdapter(this);
                Home.mDbHelper.open();
            } catch (Exception e){
                Home.mDbHelper = new TestAdapter(this);
                Home.mDbHelper.open();
            }
            ArrayList<praise_subtitle> subtitles=new ArrayList<>();
            Cursor c;
            c = Home.mDbHelper.get_SubTitle(title_id);

            // With no subtitles for the title nothing is read and the list stays empty.
            if (c.moveToFirst())
            do{
                // Same split as the titles: "A;;B" gives "A" and "B", and a single part leaves
                // copticText empty.
                String[] parts=c.getString(c.getColumnIndex("Subtitle_ArabicText")).split(";;");
                String arabicText="";
                String copticText="";
                if(parts.length==1) {
                    arabicText = parts[0];
                    copticText="";
                }
                else{
                    arabicText=parts[0];
                    copticText=parts[1];
                }
                // Each item carries the row's Subtitle_ID and Title_Subtitle_ID and the title_id
                // from the Intent, next to the two text parts.
                subtitles.add(new praise_subtitle(c.getInt(c.getColumnIndex("Subtitle_ID")),arabicText,copticText,c.getInt(c.getColumnIndex("Title_Subtitle_ID")),title_id));
            }while (c.moveToNext());
            c.close();
            // Closed before the adapter is set; the list already holds the values read.
            Home.mDbHelper.close();
            ((ListView) findViewById(R.id.listviewPraise_list2)).setAdapter(new praise_subtitleAdapter(subtitles, this));
            ((ListView) findViewById(R.id.listviewPraise_list2)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        } catch (SQLException s){
            Toast.makeText(getApplicationContext(), s.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Leaves an unopened helper in the shared field. The list is built only in onCreate,
            // so resuming does not reread it.
            Home.mDbHelper = new TestAdapter(this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
