/*
 * Lists the Hos_Day rows from the database and offers a search box. Read_Days fills a list of
 * hosdays_data through the shared Home.mDbHelper and hands it to hos_daysAdapter, whose rows open
 * Praise_list1. The search button sends the box's text to Search_Result_Praise as the "S_Text"
 * extra. onResume puts a new helper into Home.mDbHelper each time the screen returns to the front.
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

public class hos_days extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hos_days);
        TextView title = (TextView)findViewById(R.id.hos_days_Title);
        // 18 dip scales with screen density but not with the user's font-size setting.
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        Read_Days();
        OnClick_Search();
    }

    private void OnClick_Search(){
        AutoResizeButton searchButton = (AutoResizeButton)findViewById(R.id.btn_searchpraise);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(hos_days.this,Search_Result_Praise.class);
                // The text is read when the button is tapped, so the current contents are sent; an
                // empty box sends an empty string.
                intent.putExtra("S_Text",((EditText)findViewById(R.id.id_searchpraise)).getText().toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Logs an "Opened Activities" event to Answers, tagged with this activity's name.
     */
    public void onKeyMetric() {

        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name", "hos_days"));

    }

    private void Read_Days() {
        try {
            try {
                // If opening throws, a fresh helper is made and opened once more; only an
                // SQLException from the retry is caught below.
                Home.mDbHelper = new TestAdapter(this);
                Home.mDbHelper.open();
            }catch (Exception ex){
                Home.mDbHelper = new TestAdapter(this);
                Home.mDbHelper.open();
            }
            ArrayList<hosdays_data> list = new ArrayList<hosdays_data>();

            Cursor c = Home.mDbHelper.get_hosdays();
            // The first row is read before moveToNext is tested, so get_hosdays must return at
            // least one row. The list keeps cursor order.
            c.moveToFirst();
            do {
                hosdays_data day = new hosdays_data(
                        c.getInt(c.getColumnIndex("Hos_DayID")),
                        c.getString(c.getColumnIndex("Hos_DayName")),
                        c.getString(c.getColumnIndex("Hos_DayNameCoptic")),
                        c.getInt(c.getColumnIndex("Hos_DaysOrder"))
                );
                list.add(day);
            } while(c.moveToNext());
            Home.mDbHelper.close();
            ListView daysList = ((ListView)findViewById(R.id.listviewhos_days));
            daysList.setAdapter(new hos_daysAdapter(list,this));
            ((ListView)findViewById(R.id.listviewhos_days)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                }
            });
        }
        catch(SQLException e)
        {

            Toast.makeText(getApplicationContext(),
                    (e.getMessage().toString()), Toast.LENGTH_LONG)
                    .show();


        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Replaces the shared helper with a new one bound to this activity on every resume,
            // including the one right after onCreate.
            Home.mDbHelper = new TestAdapter(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
