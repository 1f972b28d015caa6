/*
 * Pages through the content of one praise title, one fragment per subtitle, with a title strip
 * over the pager. onCreate starts Firebase and Fabric, logs an Answers event and reads the ids
 * from the intent. GetContent then queries the subtitles of title_id, making a
 * FragmentPraiseContent and a page title for each and noting which row matches Title_Subtitle_ID.
 * Both lists are reversed before they reach MyPageAdapter, so the last subtitle is the first page,
 * and the pager opens on the matching page.
 */
package com.solvovel.margergesassiut;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;
import com.viewpagerindicator.TitlePageIndicator;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class praise_content extends FragmentActivity {
    /**
     * Filled by GetContent, which returns this same list, so the local fList in onCreate refers to
     * it.
     */
    List<Fragment> fList;
    MyPageAdapter pageAdapter;
    int Subtitle_id = -1;
    int title_id = -1;
    int Title_Subtitle_ID = -1;
    String Name ="";
    int current_position = 0;
    /**
     * Page titles, kept index-aligned with fList; the two lists are reversed together.
     */
    List<String> PageNo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Firebase gets its Android context, and Fabric starts with Crashlytics and Answers before
        // onKeyMetric logs through Answers.
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_praise_content);

        onKeyMetric();

        Intent intent = getIntent();
        this.fList = new ArrayList();
        PageNo = new ArrayList<>();
        // Missing int extras default to 0; Name is null when it is absent.
        Subtitle_id = intent.getIntExtra("Subtitle_id", 0);
        title_id = intent.getIntExtra("title_id", 0);
        Title_Subtitle_ID = intent.getIntExtra("Title_Subtitle_ID", 0);
        Name = intent.getStringExtra("Name");

        List<Fragment> fList = GetContent();
        // Reversing both lists together keeps each title beside its fragment.
        Collections.reverse(fList);
        Collections.reverse(PageNo);
        this.pageAdapter = new MyPageAdapter(getSupportFragmentManager(),fList ,PageNo);

        ViewPager mPager = (ViewPager)findViewById(R.id.viewpagerpraise);
        mPager.setAdapter(this.pageAdapter);

        // current_position is the row of the subtitle whose Title_Subtitle_ID matches the extra (0,
        // the first subtitle row, when none does); after the reversal it is item size - 1 - row.
        mPager.setCurrentItem(fList.size() - 1 - current_position);

        TitlePageIndicator mIndicator = (TitlePageIndicator)findViewById(R.id.titles);
        mIndicator.setViewPager(mPager);
        mIndicator.refreshDrawableState();
        mIndicator.invalidate();
    }


    public void onKeyMetric() {
        // Logs a custom event recording that this screen was opened.
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name", "praise_content"));
    }

    private List<Fragment> GetContent() {
        // Opening is tried twice; if both attempts throw, no rows are read and the fallback below
        // runs.
        try {
            Home.mDbHelper = new TestAdapter(this);
            Home.mDbHelper.open();
        } catch (Exception localException) {
            try {
                Home.mDbHelper = new TestAdapter(this);
                Home.mDbHelper.open();
            } catch (Exception localException1) {
                // Adds a title numbered one more than the titles read (none here).
                PageNo.add((PageNo.size()+1)+"");
                return this.fList;
            }
        }

        try {
            Cursor cursor = Home.mDbHelper.get_SubTitle(this.title_id);
            // With no subtitle rows nothing is read and no page is added.
            if (cursor.moveToFirst())
            do {
                // The page title is the Arabic subtitle text up to the first ;; separator, or the
                // whole text when there is none.
                String[] parts = cursor.getString(cursor.getColumnIndex("Subtitle_ArabicText")).split(";;");

                if(parts.length == 1){
                    PageNo.add(cursor.getString(cursor.getColumnIndex("Subtitle_ArabicText")));
                }
                else {
                    PageNo.add(parts[0]);
                }

                // Each fragment gets the Subtitle_id and title_id passed in, plus the row's own
                // Title_Subtitle_ID.
                this.fList.add(FragmentPraiseContent.newInstance(this.Subtitle_id, this.title_id,
                        cursor.getInt(cursor.getColumnIndex("Title_Subtitle_ID"))));
                // If more than one row matches, the later row wins.
                if (cursor.getInt(cursor.getColumnIndex("Title_Subtitle_ID")) == this.Title_Subtitle_ID)
                    current_position = cursor.getPosition();

            } while (cursor.moveToNext());
            cursor.close();
            return this.fList;
        } catch (Exception localException) {

        }
        // Reached only when reading the rows throws. It adds a title numbered one more than the
        // titles read (these are text, so none is parsed).
        PageNo.add((PageNo.size()+1)+"");
        return this.fList;
    }
}
