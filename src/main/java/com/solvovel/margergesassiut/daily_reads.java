/*
 * Lists reading plans from the database. onCreate sets up Firebase and Fabric crash and analytics
 * reporting, hides the title bar and styles the heading. Read_Plans then opens the shared
 * Home.mDbHelper, copies each row of get_plans into a plans object and shows the list through
 * plansAdapter. An SQLException is shown as a long toast.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class daily_reads extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        // requestWindowFeature must run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_daily_reads);
        TextView heading = (TextView) findViewById(R.id.id_choose_plan);
        // The asset path of the font is taken from the font4 string resource.
        heading.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font4)));
        Read_Plans();
    }

    private void Read_Plans() {
        try {
            try {
                // The helper lives in the static Home.mDbHelper, which other screens also replace.
                // If opening throws, a new helper is built and opened once more; a second failure
                // reaches the outer catch only if it is an SQLException.
                Home.mDbHelper = new TestAdapter(this);
                Home.mDbHelper.open();
            } catch (Exception ex) {
                Home.mDbHelper = new TestAdapter(this);
                Home.mDbHelper.open();
            }
            ArrayList<plans> list = new ArrayList<plans>();

            Cursor c = Home.mDbHelper.get_plans();
            // The do-while reads a row before testing moveToNext, so get_plans is expected to
            // return at least one row.
            c.moveToFirst();
            do {
                plans plan = new plans(
                        c.getInt(c.getColumnIndex("p_id")),
                        c.getString(c.getColumnIndex("p_name")),
                        c.getString(c.getColumnIndex("p_logo")),
                        c.getInt(c.getColumnIndex("p_state")),
                        c.getString(c.getColumnIndex("p_description")),
                        c.getInt(c.getColumnIndex("p_num_days")),
                        c.getString(c.getColumnIndex("p_start_date")),
                        c.getString(c.getColumnIndex("p_end_date")),
                        c.getInt(c.getColumnIndex("p_alarm")),
                        c.getString(c.getColumnIndex("p_alarm_time"))
                );
                list.add(plan);
            } while (c.moveToNext());
            Home.mDbHelper.close();
            ((ListView) findViewById(R.id.listplans)).setAdapter(new plansAdapter(list, this));
            ((ListView) findViewById(R.id.listplans)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                }
            });
        } catch (SQLException e) {

            Toast.makeText(getApplicationContext(),
                    (e.getMessage().toString()), Toast.LENGTH_LONG)
                    .show();


        }
    }

}
