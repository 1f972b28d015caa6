/*
 * Shows one reading plan and lets the user start, stop or change it. onCreate reads the plan_id
 * extra and sets asset fonts on the text views and buttons. get_reads then loads the plan through
 * the shared Home.mDbHelper, fills the fields and views, and works out the current day and
 * percentage. The three button methods only register listeners, which later use the id and days
 * that get_reads left in the fields. Starting a plan stores today and today plus days as its dates
 * and opens plan_details; stopping and changing both close this screen.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class plan_data extends Activity {
    /**
     * Plan length in days; used for the end date, as the percentage divisor and as the progress
     * bar maximum.
     */
    int days ;
    /**
     * Dates are text in the dd-MMM-yyyy form, which get_reads parses and replace_month rewrites.
     */
    String start_date;
    String end_date;
    String logo ;
    String name;
    String description;
    /**
     * Starts as the plan_id extra, or -1 when there is none; get_reads overwrites it with p_id
     * from the row it reads.
     */
    int id;
    /**
     * p_state of the last row read; 1 hides the choose button, and any other value hides the
     * id_btns layout.
     */
    int state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_data);

        id = getIntent().getIntExtra("plan_id",-1);

        ((TextView)findViewById(R.id.id_planName)).setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font4)));
        ((TextView)findViewById(R.id.id_plan_description)).setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font2)));
        ((TextView)findViewById(R.id.id_plandays)).setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font2)));
        ((TextView)findViewById(R.id.id_planstartdata)).setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font2)));
        ((TextView)findViewById(R.id.id_planenddata)).setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font2)));

        ((Button)findViewById(R.id.id_choose_plan)).setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font2)));
        ((Button)findViewById(R.id.id_stop_plan)).setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font2)));
        ((Button)findViewById(R.id.id_change_plan)).setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font2)));


        // get_reads runs first, so id and days hold the loaded plan's values before any listener
        // can use them.
        get_reads();
        stop_plan();
        change_plan();
        choose_plan();
    }

    private void choose_plan(){
        ((Button)findViewById(R.id.id_choose_plan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Start is today and end is today plus days calendar days, both in the default
                // locale's dd-MMM-yyyy text; days = 30 puts the end 30 days after today.
                Date today = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                String start_date = df.format(today);

                Calendar c = Calendar.getInstance();
                c.setTime(today); // Now use today date.
                c.add(Calendar.DATE, days);
                String end_date = df.format(c.getTime());

                // If creating or opening the adapter throws, it is tried once more; a second
                // failure propagates out of onClick.
                try {
                    Home.mDbHelper = new TestAdapter(plan_data.this);
                    Home.mDbHelper.open();
                } catch (Exception localException) {
                    Home.mDbHelper = new TestAdapter(plan_data.this);
                    Home.mDbHelper.open();
                }
                // update_plans_state_0 runs before update_plans_state_1 for this id, so the per-id
                // update is applied last.
                Home.mDbHelper.update_plans_state_0();
                Home.mDbHelper.update_plans_state_1(id,start_date,end_date).moveToFirst();

                Intent intent = new Intent(plan_data.this, plan_details.class);
                intent.putExtra("plan_id",id);
                startActivity(intent);

                // finish takes this screen off the back stack, so pressing back from plan_details
                // skips it.
                finish();
            }
        });
    }

    private void stop_plan(){
        ((Button)findViewById(R.id.id_stop_plan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Home.mDbHelper = new TestAdapter(plan_data.this);
                    Home.mDbHelper.open();
                } catch (Exception localException) {
                    Home.mDbHelper = new TestAdapter(plan_data.this);
                    Home.mDbHelper.open();
                }
                Home.mDbHelper.update_plans_state_0();

                finish();
            }
        });
    }
    private void change_plan(){
        ((Button)findViewById(R.id.id_change_plan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Opens daily_reads without passing the plan id, then closes this screen.
                Intent intent = new Intent(plan_data.this, daily_reads.class);
                startActivity(intent);
                finish();

            }
        });
    }
    /**
     * Loads the plan and fills every field and view except the fonts; Home.mDbHelper is opened at
     * the start and closed at the end.
     */
    private void get_reads(){
        try {
            Home.mDbHelper = new TestAdapter(plan_data.this);
            Home.mDbHelper.open();
        } catch (Exception localException) {
            Home.mDbHelper = new TestAdapter(plan_data.this);
            Home.mDbHelper.open();
        }
        Cursor cur;
        // With no plan_id extra, the rows come from get_plans_1; otherwise the rows for this id
        // are fetched.
        if(id==-1){
            cur = Home.mDbHelper.get_plans_1();
        }else{
            cur = Home.mDbHelper.get_plans_id(id);
        }

        cur.moveToFirst();
        // Each row overwrites the fields, so after the loop they hold the last row's values; only
        // the logo is drawn once per row.
        do {
            id =cur.getInt(cur.getColumnIndex("p_id"));
            days =cur.getInt(cur.getColumnIndex("p_num_days"));
            start_date =cur.getString(cur.getColumnIndex("p_start_date"));
            end_date =cur.getString(cur.getColumnIndex("p_end_date"));
            // A plan with no start date shows a provisional range from today to today plus days,
            // worked out as in choose_plan; nothing is written back to the database.
            if(start_date==null){
                Date today = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                start_date = df.format(today);

                Calendar c = Calendar.getInstance();
                c.setTime(today); // Now use today date.
                c.add(Calendar.DATE, days);
                end_date = df.format(c.getTime());
            }
            logo =cur.getString(cur.getColumnIndex("p_cover"));
            // Picasso loads the cover into id_logo in the background; a null cover leaves the
            // image view as the layout set it.
            if(logo!=null)
                Picasso.with(this).load(logo).into((ImageView) findViewById(R.id.id_logo));
            name =cur.getString(cur.getColumnIndex("p_name"));
            description =cur.getString(cur.getColumnIndex("p_description"));
            state = cur.getInt(cur.getColumnIndex("p_state"));
        } while (cur.moveToNext());
        cur.close();

        // An active plan (state 1) keeps only the id_btns layout; any other plan keeps only the
        // choose button.
        if(state == 1){
            ((Button)findViewById(R.id.id_choose_plan)).setVisibility(View.GONE);
        }else{
            ((LinearLayout)findViewById(R.id.id_btns)).setVisibility(View.GONE);
        }

        try {

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            Date date_start ;
            // An empty start date counts as now, which makes it day 1.
            if(!start_date.equals(""))
                date_start = dateFormat.parse(start_date);
            else
                date_start = cal.getTime();


            Date today = Calendar.getInstance().getTime();
            // Milliseconds are divided down to whole days, dropping any remainder, and 1 is added
            // so the start day is day 1: 36 hours elapsed is 129,600,000 ms, 2160 minutes, 36
            // hours, then 1 day, so day 2.
            long diff = today.getTime() - date_start.getTime();
            diff = diff / 1000 / 60;
            diff = diff/60;
            diff = diff/24 ;
            diff = diff + 1;

            long div = ( 100* diff);
            // div/days is long division before the result widens to double, so the percentage is
            // always a whole number: day 2 of 30 gives 200/30 = 6, shown as 6.0 %.
            double percentage = (div/days);

            ((TextView)findViewById(R.id.id_plandays)).setText(getString(R.string.day_name)+" "+diff
                    +" "+getString(R.string.from)+" "+days+ " ("+percentage+" "+'%' +")");

            ProgressBar progress = (ProgressBar)findViewById(R.id.id_progress);
            // The bar runs from 0 to days, with the day number as its progress.
            progress.setMax(days);
            progress.setProgress((int)diff);
        }catch(ParseException e) {
            e.printStackTrace();
            Log.d("dates",e.getMessage());
        }



        ((TextView)findViewById(R.id.id_planName)).setText(name);
        ((TextView)findViewById(R.id.id_plan_description)).setText(description);
        ((TextView)findViewById(R.id.id_planstartdata)).setText(getString(R.string.start_date) + " : "+replace_month(start_date).replace("-"," "));
        ((TextView)findViewById(R.id.id_planenddata)).setText(getString(R.string.end_date) + " : "+replace_month(end_date).replace("-"," "));

        // Closes the connection that was opened at the top of this method.
        Home.mDbHelper.close();
    }

    /**
     * Checks the twelve month abbreviations from Jan to Dec and replaces only the first one found
     * with its string resource; text that contains none is returned unchanged. For example,
     * dd-Sep-yyyy becomes dd, the R.string.Spetemper text and yyyy, still joined by dashes.
     */
    private String replace_month(String dateString){
        String str ="";
        if (dateString.contains("Jan")) {
            str =  dateString.replace("Jan" , getString(R.string.January));
        }else if (dateString.contains("Feb")) {
            str =  dateString.replace("Feb" , getString(R.string.Feburary));
        }else if (dateString.contains("Mar")) {
            str =  dateString.replace("Mar" , getString(R.string.March));
        }else if (dateString.contains("Apr")) {
            str =  dateString.replace("Apr" , getString(R.string.April));
        }else if (dateString.contains("May")) {
            str =  dateString.replace("May" , getString(R.string.May));
        }else if (dateString.contains("Jun")) {
            str =  dateString.replace("Jun" , getString(R.string.June));
        }else if (dateString.contains("Jul")) {
            str =  dateString.replace("Jul" , getString(R.string.July));
        }else if (dateString.contains("Aug")) {
            str =  dateString.replace("Aug" , getString(R.string.August));
        }else if (dateString.contains("Sep")) {
            str =  dateString.replace("Sep" , getString(R.string.Spetemper));
        }else if (dateString.contains("Oct")) {
            str =  dateString.replace("Oct" , getString(R.string.October));
        }else if (dateString.contains("Nov")) {
            str =  dateString.replace("Nov" , getString(R.string.November));
        }else if (dateString.contains("Dec")) {
            str =  dateString.replace("Dec" , getString(R.string.December));
        }else {
            str =  dateString;
        }

        return str;
    }
}
