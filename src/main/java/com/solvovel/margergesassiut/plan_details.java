/*
 * Shows a reading plan as seven day tabs starting from today, with a list of the readings for the
 * selected day. get_reads loads the plan row, shows its logo and works out from the start date
 * which plan day today is, storing it in all_days. It then labels the tabs with the next seven
 * calendar dates and loads the list for today. Each tab's click handler reloads the list through
 * Reads_for_each_day with all_days plus that tab's offset, and moves the highlight to that tab.
 * Database access goes through the static helper Home.mDbHelper, which every database step
 * recreates, opens and closes on its own.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Two fields connect the handlers. id picks the plan for every day query, and all_days is the plan
 * day shown on the first tab. onCreate and get_reads write them, and each tab handler reads them.
 */
public class plan_details extends Activity {
    /**
     * Starts as the plan_id extra, or -1 when the intent has none. get_reads runs right after and
     * replaces it with p_id from the last plan row it reads, so day queries use the database
     * value.
     */
    int id;
    /**
     * Plan day number for the first tab, counted from 1 on the start date. It stays 0 if the start
     * date cannot be parsed, and the seven tabs then query days 0 through 6.
     */
    long all_days = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android throws if a window feature is requested after content is set, so this call has
        // to stay above setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_plan_details);
        // Read before get_reads, which overwrites it whenever the plan query returns a row.
        id = getIntent().getIntExtra("plan_id", -1);
        TextView txt1 = (TextView) findViewById(R.id.id_1_day);
        // All seven tabs use the asset font named by the font1 string resource. A separate
        // Typeface is created from the asset for each tab.
        txt1.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font1)));
        TextView txt2 = (TextView) findViewById(R.id.id_2_day);
        txt2.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font1)));
        TextView txt3 = (TextView) findViewById(R.id.id_3_day);
        txt3.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font1)));
        TextView txt4 = (TextView) findViewById(R.id.id_4_day);
        txt4.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font1)));
        TextView txt5 = (TextView) findViewById(R.id.id_5_day);
        txt5.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font1)));
        TextView txt6 = (TextView) findViewById(R.id.id_6_day);
        txt6.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font1)));
        TextView txt7 = (TextView) findViewById(R.id.id_7_day);
        txt7.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font1)));
        // get_reads sets id and all_days, labels the tabs with dates and marks tab one as
        // selected. The listeners are attached afterwards, which is enough because no tap can
        // arrive before onCreate returns.
        get_reads();
        OnClick_1Day();
        OnClick_2Day();
        OnClick_3Day();
        OnClick_4Day();
        OnClick_5Day();
        OnClick_6Day();
        OnClick_7Day();
        OnClick_logo();
    }

    /**
     * Attaches a popup menu to the settings icon with three actions: open the plan data screen,
     * stop the plan, or switch to the daily reads screen.
     */
    private void  OnClick_logo()
    {
        ImageView img = (ImageView)findViewById(R.id.id_setting);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(plan_details.this, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu, popup.getMenu());
                // The listener is set after show(), which works because a choice only comes from a
                // later user tap on the same thread.
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if(item.getItemId() == R.id.plan_data)
                        {
                            // This activity stays open underneath, so going back returns to the
                            // same tabs.
                            Intent a = new Intent(plan_details.this,plan_data.class);
                            startActivity(a);
                        }
                        else if(item.getItemId() == R.id.plan_stop)
                        {
                            // If the first open throws, a second adapter is built and opened. An
                            // exception from that second attempt is not caught here and leaves the
                            // handler.
                            try{
                                Home.mDbHelper = new TestAdapter(plan_details.this);
                                Home.mDbHelper.open();
                            }
                            catch (Exception ex)
                            {
                                Home.mDbHelper = new TestAdapter(plan_details.this);
                                Home.mDbHelper.open();
                            }
                            // After the plan state update the screen closes without starting
                            // another activity.
                            Home.mDbHelper.update_plans_state_0();
                            finish();
                        }
                        else if(item.getItemId() == R.id.plan_change)
                        {
                            // Unlike the data item, this closes the current screen after starting
                            // daily_reads, so going back skips it.
                            Intent a = new Intent(plan_details.this,daily_reads.class);
                            startActivity(a);
                            finish();
                        }
                        // Returns true for every item, including ids not tested above, so the
                        // popup treats each click as handled.
                        return true;
                    }
                });
            }
        });


    }

    /**
     * Tab one shows the plan day in all_days itself. The other six handlers repeat this pattern
     * with offsets 1 to 6, so tab n loads all_days + n - 1.
     */
    private void  OnClick_1Day()
    {
        TextView txt = (TextView)findViewById(R.id.id_1_day);
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is reloaded first. The restyling then gives this tab list_item_title
                // text on the normal drawable, and resets the other six to a transparent
                // background with the active colour.
                Reads_for_each_day((int)all_days);
                TextView tx_1 = (TextView)findViewById(R.id.id_1_day);
                tx_1.setTextColor(getResources().getColor(R.color.list_item_title));
                tx_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal));

                TextView tx_2 = (TextView)findViewById(R.id.id_2_day);
                tx_2.setBackgroundResource(R.color.transparent);
                tx_2.setTextColor(getResources().getColor(R.color.active));

                TextView tx_3 = (TextView)findViewById(R.id.id_3_day);
                tx_3.setBackgroundResource(R.color.transparent);
                tx_3.setTextColor(getResources().getColor(R.color.active));

                TextView tx_4 = (TextView)findViewById(R.id.id_4_day);
                tx_4.setBackgroundResource(R.color.transparent);
                tx_4.setTextColor(getResources().getColor(R.color.active));

                TextView tx_5 = (TextView)findViewById(R.id.id_5_day);
                tx_5.setBackgroundResource(R.color.transparent);
                tx_5.setTextColor(getResources().getColor(R.color.active));

                TextView tx_6 = (TextView)findViewById(R.id.id_6_day);
                tx_6.setBackgroundResource(R.color.transparent);
                tx_6.setTextColor(getResources().getColor(R.color.active));

                TextView tx_7 = (TextView)findViewById(R.id.id_7_day);
                tx_7.setBackgroundResource(R.color.transparent);
                tx_7.setTextColor(getResources().getColor(R.color.active));

            }
        });
    }

    /**
     * One day past tab one: with all_days at 5, this tab queries plan day 6.
     */
    private void  OnClick_2Day()
    {
        TextView txt = (TextView)findViewById(R.id.id_2_day);
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast applies to all_days before the offset is added, so the sum is computed
                // in int.
                Reads_for_each_day((int) all_days + 1);
                TextView tx_1 = (TextView)findViewById(R.id.id_1_day);
                tx_1.setBackgroundResource(R.color.transparent);
                tx_1.setTextColor(getResources().getColor(R.color.active));

                TextView tx_2 = (TextView)findViewById(R.id.id_2_day);
                tx_2.setTextColor(getResources().getColor(R.color.list_item_title));
                tx_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal));

                TextView tx_3 = (TextView)findViewById(R.id.id_3_day);
                tx_3.setBackgroundResource(R.color.transparent);
                tx_3.setTextColor(getResources().getColor(R.color.active));

                TextView tx_4 = (TextView)findViewById(R.id.id_4_day);
                tx_4.setBackgroundResource(R.color.transparent);
                tx_4.setTextColor(getResources().getColor(R.color.active));

                TextView tx_5 = (TextView)findViewById(R.id.id_5_day);
                tx_5.setBackgroundResource(R.color.transparent);
                tx_5.setTextColor(getResources().getColor(R.color.active));

                TextView tx_6 = (TextView)findViewById(R.id.id_6_day);
                tx_6.setBackgroundResource(R.color.transparent);
                tx_6.setTextColor(getResources().getColor(R.color.active));

                TextView tx_7 = (TextView)findViewById(R.id.id_7_day);
                tx_7.setBackgroundResource(R.color.transparent);
                tx_7.setTextColor(getResources().getColor(R.color.active));
            }
        });
    }

    /**
     * Two days past tab one: on the plan's start date all_days is 1, so this tab shows day 3.
     */
    private void  OnClick_3Day()
    {
        TextView txt = (TextView)findViewById(R.id.id_3_day);
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reads_for_each_day((int) all_days + 2);
                TextView tx_1 = (TextView)findViewById(R.id.id_1_day);
                tx_1.setBackgroundResource(R.color.transparent);
                tx_1.setTextColor(getResources().getColor(R.color.active));

                TextView tx_2 = (TextView)findViewById(R.id.id_2_day);
                tx_2.setBackgroundResource(R.color.transparent);
                tx_2.setTextColor(getResources().getColor(R.color.active));

                TextView tx_3 = (TextView)findViewById(R.id.id_3_day);
                tx_3.setTextColor(getResources().getColor(R.color.list_item_title));
                tx_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal));

                TextView tx_4 = (TextView)findViewById(R.id.id_4_day);
                tx_4.setBackgroundResource(R.color.transparent);
                tx_4.setTextColor(getResources().getColor(R.color.active));

                TextView tx_5 = (TextView)findViewById(R.id.id_5_day);
                tx_5.setBackgroundResource(R.color.transparent);
                tx_5.setTextColor(getResources().getColor(R.color.active));

                TextView tx_6 = (TextView)findViewById(R.id.id_6_day);
                tx_6.setBackgroundResource(R.color.transparent);
                tx_6.setTextColor(getResources().getColor(R.color.active));

                TextView tx_7 = (TextView)findViewById(R.id.id_7_day);
                tx_7.setBackgroundResource(R.color.transparent);
                tx_7.setTextColor(getResources().getColor(R.color.active));


            }
        });
    }

    /**
     * Three days past tab one. Only the highlight target and the offset differ from the other tab
     * handlers.
     */
    private void  OnClick_4Day()
    {
        TextView txt = (TextView)findViewById(R.id.id_4_day);
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reads_for_each_day((int)all_days + 3);
                TextView tx_1 = (TextView)findViewById(R.id.id_1_day);
                tx_1.setBackgroundResource(R.color.transparent);
                tx_1.setTextColor(getResources().getColor(R.color.active));

                TextView tx_2 = (TextView)findViewById(R.id.id_2_day);
                tx_2.setBackgroundResource(R.color.transparent);
                tx_2.setTextColor(getResources().getColor(R.color.active));

                TextView tx_3 = (TextView)findViewById(R.id.id_3_day);
                tx_3.setBackgroundResource(R.color.transparent);
                tx_3.setTextColor(getResources().getColor(R.color.active));

                TextView tx_4 = (TextView)findViewById(R.id.id_4_day);
                tx_4.setTextColor(getResources().getColor(R.color.list_item_title));
                tx_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal));

                TextView tx_5 = (TextView)findViewById(R.id.id_5_day);
                tx_5.setBackgroundResource(R.color.transparent);
                tx_5.setTextColor(getResources().getColor(R.color.active));

                TextView tx_6 = (TextView)findViewById(R.id.id_6_day);
                tx_6.setBackgroundResource(R.color.transparent);
                tx_6.setTextColor(getResources().getColor(R.color.active));

                TextView tx_7 = (TextView)findViewById(R.id.id_7_day);
                tx_7.setBackgroundResource(R.color.transparent);
                tx_7.setTextColor(getResources().getColor(R.color.active));
            }
        });
    }

    /**
     * Four days past tab one: with all_days at 2, this tab queries plan day 6.
     */
    private void  OnClick_5Day()
    {
        TextView txt = (TextView)findViewById(R.id.id_5_day);
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reads_for_each_day((int)all_days + 4);
                TextView tx_1 = (TextView)findViewById(R.id.id_1_day);
                tx_1.setBackgroundResource(R.color.transparent);
                tx_1.setTextColor(getResources().getColor(R.color.active));

                TextView tx_2 = (TextView)findViewById(R.id.id_2_day);
                tx_2.setBackgroundResource(R.color.transparent);
                tx_2.setTextColor(getResources().getColor(R.color.active));

                TextView tx_3 = (TextView)findViewById(R.id.id_3_day);
                tx_3.setBackgroundResource(R.color.transparent);
                tx_3.setTextColor(getResources().getColor(R.color.active));

                TextView tx_4 = (TextView)findViewById(R.id.id_4_day);
                tx_4.setBackgroundResource(R.color.transparent);
                tx_4.setTextColor(getResources().getColor(R.color.active));

                TextView tx_5 = (TextView)findViewById(R.id.id_5_day);
                tx_5.setTextColor(getResources().getColor(R.color.list_item_title));
                tx_5.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal));

                TextView tx_6 = (TextView)findViewById(R.id.id_6_day);
                tx_6.setBackgroundResource(R.color.transparent);
                tx_6.setTextColor(getResources().getColor(R.color.active));

                TextView tx_7 = (TextView)findViewById(R.id.id_7_day);
                tx_7.setBackgroundResource(R.color.transparent);
                tx_7.setTextColor(getResources().getColor(R.color.active));
            }
        });
    }

    /**
     * Five days past tab one. The same restyling block marks tab six and clears the rest.
     */
    private void  OnClick_6Day()
    {
        TextView txt = (TextView)findViewById(R.id.id_6_day);
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reads_for_each_day((int)all_days + 5);
                TextView tx_1 = (TextView)findViewById(R.id.id_1_day);
                tx_1.setBackgroundResource(R.color.transparent);
                tx_1.setTextColor(getResources().getColor(R.color.active));

                TextView tx_2 = (TextView)findViewById(R.id.id_2_day);
                tx_2.setBackgroundResource(R.color.transparent);
                tx_2.setTextColor(getResources().getColor(R.color.active));

                TextView tx_3 = (TextView)findViewById(R.id.id_3_day);
                tx_3.setBackgroundResource(R.color.transparent);
                tx_3.setTextColor(getResources().getColor(R.color.active));

                TextView tx_4 = (TextView)findViewById(R.id.id_4_day);
                tx_4.setBackgroundResource(R.color.transparent);
                tx_4.setTextColor(getResources().getColor(R.color.active));

                TextView tx_5 = (TextView)findViewById(R.id.id_5_day);
                tx_5.setBackgroundResource(R.color.transparent);
                tx_5.setTextColor(getResources().getColor(R.color.active));

                TextView tx_6 = (TextView)findViewById(R.id.id_6_day);
                tx_6.setTextColor(getResources().getColor(R.color.list_item_title));
                tx_6.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal));

                TextView tx_7 = (TextView)findViewById(R.id.id_7_day);
                tx_7.setBackgroundResource(R.color.transparent);
                tx_7.setTextColor(getResources().getColor(R.color.active));
            }
        });
    }

    /**
     * The last tab reaches six days past tab one: with all_days at 10, it loads plan day 16.
     */
    private void  OnClick_7Day()
    {
        TextView txt = (TextView)findViewById(R.id.id_7_day);
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reads_for_each_day((int)all_days + 6);
                TextView tx_1 = (TextView)findViewById(R.id.id_1_day);
                tx_1.setBackgroundResource(R.color.transparent);
                tx_1.setTextColor(getResources().getColor(R.color.active));

                TextView tx_2 = (TextView)findViewById(R.id.id_2_day);
                tx_2.setBackgroundResource(R.color.transparent);
                tx_2.setTextColor(getResources().getColor(R.color.active));

                TextView tx_3 = (TextView)findViewById(R.id.id_3_day);
                tx_3.setBackgroundResource(R.color.transparent);
                tx_3.setTextColor(getResources().getColor(R.color.active));

                TextView tx_4 = (TextView)findViewById(R.id.id_4_day);
                tx_4.setBackgroundResource(R.color.transparent);
                tx_4.setTextColor(getResources().getColor(R.color.active));

                TextView tx_5 = (TextView)findViewById(R.id.id_5_day);
                tx_5.setBackgroundResource(R.color.transparent);
                tx_5.setTextColor(getResources().getColor(R.color.active));

                TextView tx_6 = (TextView)findViewById(R.id.id_6_day);
                tx_6.setBackgroundResource(R.color.transparent);
                tx_6.setTextColor(getResources().getColor(R.color.active));

                TextView tx_7 = (TextView)findViewById(R.id.id_7_day);
                tx_7.setTextColor(getResources().getColor(R.color.list_item_title));
                tx_7.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal));
            }
        });
    }

    /**
     * Reads the plan row, shows the logo, and computes all_days from the start date. It then loads
     * that day's readings, marks tab one as selected and writes a date label on each tab. Every
     * later tab tap depends on the id and all_days set here.
     */
    private void  get_reads()
    {
        String pStartDate = "";
        String plogo = "";
        // The outer try catches only SQLException. Other exceptions from opening, querying or
        // parsing leave the method.
        try {
            try{
                Home.mDbHelper = new TestAdapter(this);
                Home.mDbHelper.open();
            }
            catch (Exception ex)
            {
                Home.mDbHelper = new TestAdapter(this);
                Home.mDbHelper.open();
            }
            // Every row of get_plans_1 is walked, but each pass overwrites the same locals. When
            // several rows come back, the last row's id, start date and logo are the ones used.
            Cursor my_row = Home.mDbHelper.get_plans_1();
            my_row.moveToFirst();
            do {
                id =  my_row.getInt(my_row.getColumnIndex("p_id"));
                my_row.getInt(my_row.getColumnIndex("p_num_days"));
                pStartDate =  my_row.getString(my_row.getColumnIndex("p_start_date"));
                plogo =  my_row.getString(my_row.getColumnIndex("p_logo"));
            }while (my_row.moveToNext());
            // Picasso loads the logo asynchronously into id_logo. A null value leaves that view as
            // the layout defines it.
            if(plogo != null)
                Picasso.with(this).load(plogo).into((ImageView)findViewById(R.id.id_logo));
            // Closed before Reads_for_each_day, which opens its own helper again.
            Home.mDbHelper.close();

            //-- handle days
            try {
                Calendar now = Calendar.getInstance();
                // The one-argument SimpleDateFormat constructor uses the device's default locale,
                // so the MMM part only matches month abbreviations in that locale. A failed parse
                // jumps to the catch and leaves all_days unchanged.
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                Date date = formatter.parse(pStartDate);
                Date today = now.getTime();
                // Whole elapsed days come from truncating division of the millisecond difference,
                // and the parsed start time is midnight. On the start day itself, days is 0 and
                // all_days becomes 1. Fifty hours after the start gives 2 days, so all_days is 3.
                // For a start less than a day in the future, division truncates toward zero, which
                // also gives day 1.
                long diff = (today.getTime() - date.getTime()) ;
                long seconds = diff / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                long days = hours / 24;
                all_days = days + 1;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The first load uses all_days directly, the same day tab one's handler requests. The
            // styling below marks tab one as selected to match.
            Reads_for_each_day((int)all_days);

            TextView tx_1 = (TextView)findViewById(R.id.id_1_day);
            tx_1.setTextColor(getResources().getColor(R.color.list_item_title));
            tx_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal));

            TextView tx_2 = (TextView)findViewById(R.id.id_2_day);
            tx_2.setBackgroundResource(R.color.transparent);
            tx_2.setTextColor(getResources().getColor(R.color.active));

            TextView tx_3 = (TextView)findViewById(R.id.id_3_day);
            tx_3.setBackgroundResource(R.color.transparent);
            tx_3.setTextColor(getResources().getColor(R.color.active));

            TextView tx_4 = (TextView)findViewById(R.id.id_4_day);
            tx_4.setBackgroundResource(R.color.transparent);
            tx_4.setTextColor(getResources().getColor(R.color.active));

            TextView tx_5 = (TextView)findViewById(R.id.id_5_day);
            tx_5.setBackgroundResource(R.color.transparent);
            tx_5.setTextColor(getResources().getColor(R.color.active));

            TextView tx_6 = (TextView)findViewById(R.id.id_6_day);
            tx_6.setBackgroundResource(R.color.transparent);
            tx_6.setTextColor(getResources().getColor(R.color.active));

            TextView tx_7 = (TextView)findViewById(R.id.id_7_day);
            tx_7.setBackgroundResource(R.color.transparent);
            tx_7.setTextColor(getResources().getColor(R.color.active));

            //---- change text of days
            Calendar c = Calendar.getInstance();
            Date today1 = c.getTime();
            // The pattern puts the day of month and the month abbreviation on separate lines. The
            // fifth of March formats as "5 \n Mar" in an English locale.
            SimpleDateFormat df1 = new SimpleDateFormat("d \n MMM");
            String formattedDate1 = df1.format(today1);
            TextView txt = (TextView)findViewById(R.id.id_1_day);
            txt.setText(replace_month(formattedDate1));

            // c2 starts at today and each add moves it one more calendar day, so tabs two to seven
            // show today plus 1 to 6. Calendar.add carries over month and year ends, so 31
            // December is followed by 1 January.
            Calendar c2 = Calendar.getInstance();
            c2.setTime(today1);
            c2.add(Calendar.DATE, 1);
            Date today2 = c2.getTime();
            String f2 = df1.format(today2);
            txt = (TextView)findViewById(R.id.id_2_day);
            txt.setText(replace_month(f2));

            c2.add(Calendar.DATE, 1);
            Date today3 = c2.getTime();
            String f3 = df1.format(today3);
            txt = (TextView)findViewById(R.id.id_3_day);
            txt.setText(replace_month(f3));

            c2.add(Calendar.DATE, 1);
            Date today4 = c2.getTime();
            String f4 = df1.format(today4);
            txt = (TextView)findViewById(R.id.id_4_day);
            txt.setText(replace_month(f4));

            c2.add(Calendar.DATE, 1);
            Date today5 = c2.getTime();
            String f5 = df1.format(today5);
            txt = (TextView)findViewById(R.id.id_5_day);
            txt.setText(replace_month(f5));

            c2.add(Calendar.DATE, 1);
            Date today6 = c2.getTime();
            String f6 = df1.format(today6);
            txt = (TextView)findViewById(R.id.id_6_day);
            txt.setText(replace_month(f6));

            c2.add(Calendar.DATE, 1);
            Date today7 = c2.getTime();
            String f7 = df1.format(today7);
            txt = (TextView)findViewById(R.id.id_7_day);
            txt.setText(replace_month(f7));
        }
        catch (SQLException mSQLException)
        {
            // Database errors from opening or querying are shown as a long toast. Tabs and list
            // keep whatever was set before the failure.
            Toast.makeText(getApplicationContext(),mSQLException.getMessage().toString(),Toast.LENGTH_LONG).show();
        }
    }

    // replace the English month abbreviation with its localized name
    private String replace_month(String txt)
    {
        // Only the first abbreviation found is replaced, testing January through December in
        // order, and one formatted date holds a single month. For example, "5 \n Mar" becomes "5
        // \n " followed by the March string. If the default locale uses other abbreviations,
        // nothing matches and txt is returned unchanged.
        if(txt.contains("Jan"))
            txt = txt.replace("Jan",getString(R.string.January));
        else if(txt.contains("Feb"))
            txt = txt.replace("Feb",getString(R.string.Feburary));
        else if(txt.contains("Mar"))
            txt = txt.replace("Mar",getString(R.string.March));
        else if(txt.contains("Apr"))
            txt = txt.replace("Apr",getString(R.string.April));
        else if(txt.contains("May"))
            txt = txt.replace("May",getString(R.string.May));
        else if(txt.contains("Jun"))
            txt = txt.replace("Jun",getString(R.string.June));
        else if(txt.contains("Jul"))
            txt = txt.replace("Jul",getString(R.string.July));
        else if(txt.contains("Aug"))
            txt = txt.replace("Aug",getString(R.string.August));
        else if(txt.contains("Sep"))
            txt = txt.replace("Sep",getString(R.string.Spetemper));
        else if(txt.contains("Oct"))
            txt = txt.replace("Oct",getString(R.string.October));
        else if(txt.contains("Nov"))
            txt = txt.replace("Nov",getString(R.string.November));
        else if(txt.contains("Dec"))
            txt = txt.replace("Dec",getString(R.string.December));
        return  txt;
    }

    /**
     * Queries the readings for plan id and the given day. Each row becomes a plan_reads holding
     * the book name and abbreviation, chapter range, meditation and explanation, and the list gets
     * a fresh adapter. The helper is opened and closed inside the call, so each tap is independent
     * of earlier ones.
     */
    private void Reads_for_each_day(int day)
    {

        try{
            Home.mDbHelper = new TestAdapter(this);
            Home.mDbHelper.open();
        }
        catch (Exception ex)
        {
            Home.mDbHelper = new TestAdapter(this);
            Home.mDbHelper.open();
        }
        int pb_id, pb_book_id , pb_from_chapter,pb_to_chapter;
        String book_name = "" , book_abv= "" , pb_meditation="" , pb_explanation="";
        ArrayList<plan_reads> reads = new ArrayList<plan_reads>();
        // day is not range-checked here. Values below 1, which come from all_days when it is 0 or
        // negative, go straight to the query.
        Cursor my_row = Home.mDbHelper.get_day_reads(id,day);
        my_row.moveToFirst();
        // When the cursor is empty, the else branch still installs an empty adapter, so the
        // previous day's readings disappear instead of staying on screen.
        if(my_row.getCount() > 0) {
            do {
                pb_id = my_row.getInt(my_row.getColumnIndex("pb_id"));
                pb_book_id = my_row.getInt(my_row.getColumnIndex("pb_book_id"));
                book_name = my_row.getString(my_row.getColumnIndex("name"));
                book_abv = my_row.getString(my_row.getColumnIndex("abbreviation"));
                pb_from_chapter = my_row.getInt(my_row.getColumnIndex("pb_from_chapter"));
                pb_to_chapter = my_row.getInt(my_row.getColumnIndex("pb_to_chapter"));
                pb_meditation = my_row.getString(my_row.getColumnIndex("pb_meditation"));
                pb_explanation = my_row.getString(my_row.getColumnIndex("pb_explanation"));
                reads.add(new plan_reads(pb_id, pb_book_id, book_name, book_abv, pb_from_chapter, pb_to_chapter, pb_meditation, pb_explanation));
            } while (my_row.moveToNext());
            // Closed only after every row has been copied into reads, because the cursor is read
            // through this helper.
            Home.mDbHelper.close();

            //--- plan_reads
            ListView lst = (ListView) findViewById(R.id.id_lst);
            // A new adapter is built on every call rather than updating the old one, so each tap
            // rebuilds the whole list.
            lst.setAdapter(new plansReadAdapter(reads, plan_details.this));
            lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        }
        else
        {
            // The empty list replaces the old adapter before the toast, so the screen and the
            // no_reads message agree.
            ArrayList<plan_reads> ret_empty = new ArrayList<>();
            ListView lst = (ListView) findViewById(R.id.id_lst);
            lst.setAdapter(new plansReadAdapter(ret_empty, plan_details.this));
            Home.mDbHelper.close();
            Toast.makeText(this,getString(R.string.no_reads),Toast.LENGTH_SHORT).show();
        }
    }
}
