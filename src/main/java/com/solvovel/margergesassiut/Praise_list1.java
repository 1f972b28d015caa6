/*
 * Lists the praise titles of one day from the local database and offers a search. onCreate takes
 * the day id and name from the extras "Hos_DayID" and "Hos_DayName" and shows the name as heading.
 * Read_Prays then opens the shared Home.mDbHelper, turns each get_Title row into a praise_title,
 * closes the helper and fills the list. The search button sends the text of id_searchBible to
 * Search_Result_Praise as "S_Text".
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class Praise_list1 extends Activity {
    /**
     * -1 until onCreate; a missing extra gives 0.
     */
    int Day_Id=-1;
    String Hos_DayName="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_praise_list1);
        Intent intent = getIntent();
        Day_Id = intent.getIntExtra("Hos_DayID",0);
        Hos_DayName = intent.getStringExtra("Hos_DayName");
        ((TextView)findViewById(R.id.Praise_list1_Title)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        ((TextView)findViewById(R.id.Praise_list1_Title)).setText(Hos_DayName);
        Read_Prays();
        OnClick_Search();
    }
    public void onKeyMetric() {
        // Track an in-App event
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name", "Praise_list1"));}
    private void OnClick_Search(){
        ((AutoResizeButton)findViewById(R.id.btn_searchpraise)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Praise_list1.this, Search_Result_Praise.class);
                // The text is read when the button is clicked, so the latest typed query is sent.
                intent.putExtra("S_Text", ((EditText) findViewById(R.id.id_searchBible)).getText().toString());
                startActivity(intent);
            }
        });
    }
    private void Read_Prays(){

        try {
            // If the first open throws, a new helper is built and opened once more. If that second
            // attempt throws an SQLException, the outer catch shows it as a toast; other
            // exceptions propagate.
            try{
                // Home.mDbHelper is a static shared across screens, and this replaces whatever
                // helper it held.
                Home.mDbHelper = new TestAdapter(this);
                Home.mDbHelper.open();
            } catch (Exception e){
                Home.mDbHelper = new TestAdapter(this);
                Home.mDbHelper.open();
            }
            ArrayList<praise_title> titles=new ArrayList<>();
            Cursor c;
            c = Home.mDbHelper.get_Title(Day_Id);
            // With no titles for the day nothing is read and the list stays empty.
            if (c.moveToFirst())
            do{
                // Title text holds up to two parts joined by ";;". "A;;B" gives arabicText="A" and
                // copticText="B", while "A" and "A;;" both give copticText="". Parts after the
                // second are dropped.
                String[] parts=c.getString(c.getColumnIndex("Title_ArabicText")).split(";;");
                String arabicText="";
                String copticText="";
                if(parts.length==1)
                    arabicText=parts[0];
                else{
                    arabicText=parts[0];
                    copticText=parts[1];
                }
                // Each item keeps the row's Title_ID with its two text parts.
                titles.add(new praise_title (c.getInt(c.getColumnIndex("Title_ID")),arabicText,copticText));
            }while (c.moveToNext());
            c.close();
            // Closed before the adapter is set; the list already holds the values read from the
            // cursor.
            Home.mDbHelper.close();
            ((ListView) findViewById(R.id.listviewPraise_list1)).setAdapter(new praise_titleAdapter(titles, this));
            ((ListView) findViewById(R.id.listviewPraise_list1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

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
            // Replaces the shared helper with a new unopened one. Read_Prays runs only from
            // onCreate, so returning to this screen does not reload the list.
            Home.mDbHelper = new TestAdapter(this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
