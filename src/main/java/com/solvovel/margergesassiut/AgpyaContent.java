/*
 * Shows the rows of one prayer as swipeable pages. The prayer name and the starting row come in
 * through the Intent, and GetContent reads each row's text and title through the database helper
 * held in Home. Both lists are reversed before they reach the pager, so the pages run in reverse
 * row order. The title indicator is attached to the same pager and so shows the reversed titles.
 */
package com.solvovel.margergesassiut;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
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

public class AgpyaContent extends FragmentActivity {

    MyPageAdapter pageAdapter;
    /**
     * Filled by GetContent together with PageNo, so index i of both lists describes the same page.
     */
    List<Fragment> fList = new ArrayList<Fragment>();
    int Size = 24;
    List<String> PageNo = new ArrayList<String>();
    String current_pray_name = ""; // it will be set through the previous activity by Intent.
    int current_position = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        // This must come before setContentView, because Android rejects window features once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_agpya_content);
        onKeyMetric();
        current_pray_name = getIntent().getStringExtra("pray_name");
        // This is the row index tapped in the previous list, and it defaults to 1 when the extra
        // is absent.
        current_position = getIntent().getIntExtra("position", 1);

        List<Fragment> fragments = GetContent();
        // Reversing both lists keeps each page paired with its own title.
        Collections.reverse(fragments);
        Collections.reverse(PageNo);
        this.pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, PageNo);
        ViewPager pager = (ViewPager) findViewById(R.id.viewpagerAgpya);
        pager.setAdapter(this.pageAdapter);
        // Converts the row index into the reversed order. With 5 rows and position 1 the pager
        // opens at item 3, which holds row 1.
        pager.setCurrentItem(fragments.size() - 1 - current_position);

        TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.titles);
        indicator.setViewPager(pager);
        indicator.refreshDrawableState();
        indicator.invalidate();

    }

    public void onKeyMetric() {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name", "AgpyaContent"));
    }

    private List<Fragment> GetContent() {
        try {
            try {
                // The helper is a static field in Home shared by these activities. If the first
                // open fails, a fresh helper gets one more try, and a second failure goes to the
                // outer catch.
                Home.mDbHelper = new TestAdapter(this);
                Home.mDbHelper.open();
            } catch (Exception e) {
                Home.mDbHelper = new TestAdapter(this);
                Home.mDbHelper.open();
            }
            Cursor cursor = Home.mDbHelper.get_pray_content(current_pray_name);
            // With no rows nothing is read and the pager stays empty.
            if (cursor.moveToFirst())
            do {
                fList.add(MyFragment.newInstance(cursor.getString(cursor.getColumnIndex("pra_text")), 0, 0, "Agpya"));
                PageNo.add(cursor.getString(cursor.getColumnIndex("pra_title")));

            } while (cursor.moveToNext());
            cursor.close();


        } catch (Exception e) {
            e.printStackTrace();
            //return Exception, but add +1
            fList.add(MyFragment.newInstance("Exception", 0, 0, "Agpya"));
            // The fallback page is titled with its number, one more than the titles read (the
            // titles themselves are text, so none is parsed).
            PageNo.add(PageNo.size() + 1 + "");
        }


        return fList;
    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try
        {
            // Replaces the shared helper each time this screen returns. It is not opened here,
            // because GetContent opens its own.
            Home.mDbHelper=new TestAdapter(this);
        }catch(Exception e)
        {e.printStackTrace();}
    }
}
