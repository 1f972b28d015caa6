/*
 * Shows one section's entries as a swipeable pager, opening on the entry chosen in the previous
 * list. GetContent runs the list query for the section and adds one FragmentHolyContent and one
 * title per row. It also records the cursor position of the row whose display text equals the
 * chosen entry. onCreate reverses pages and titles together and turns that position into a pager
 * index. Fill_Content builds a two-column table from a second query instead of pages.
 */
package com.solvovel.margergesassiut;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;
import com.viewpagerindicator.TitlePageIndicator;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HolyContent extends FragmentActivity {

	/**
	 * Holy_List2 names the section to query, and Holy_List3 is the display text of the entry to
	 * open first; both come from the intent.
	 */
	String Holy_List2="",Holy_List3="";
	/**
	 * Stays 1 when no row matches Holy_List3, so the pager then opens on the second row read.
	 */
	int current_position=1;
	List<Fragment> fList = new ArrayList<Fragment>();
	List<String> PageNo=new ArrayList<>();
	MyPageAdapter pageAdapter ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Firebase.setAndroidContext(this);
		Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_holy_content);
		onKeyMetric();
        	Intent intent=this.getIntent();
        	Holy_List2=intent.getStringExtra("Holy_List2");
        	Holy_List3=intent.getStringExtra("Holy_List3");
			List<Fragment> fragments=GetContent();
			Collections.reverse(fragments);
			Collections.reverse(PageNo);
			pageAdapter = new MyPageAdapter(getSupportFragmentManager() , fragments,PageNo);
			ViewPager pager = (ViewPager)  findViewById(R.id.viewpagerHoly);
			// With 4 rows and the match at cursor position 0, the reversal moves that page to
			// index 3, and the pager opens there.
			pager.setAdapter(pageAdapter);pager.setCurrentItem(fragments.size()-1-current_position);
			TitlePageIndicator titleIndicator = (TitlePageIndicator)findViewById(R.id.titles);
			titleIndicator.setViewPager(pager);	
			titleIndicator.refreshDrawableState();
			titleIndicator.invalidate();
	}
	public void onKeyMetric(){
		Answers.getInstance().logCustom(new CustomEvent("Opened Activities").putCustomAttribute("Activity Name","HolyContent"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try
		{
			// Replaces the shared helper with a new, unopened adapter on each resume; GetContent
			// and Fill_Content create and open their own before querying.
			Home.mDbHelper =  new TestAdapter(HolyContent.this);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	private List<Fragment> GetContent() {
		try {
			try {
				// If creating or opening throws, a fresh adapter is tried once; a second failure
				// goes to the outer catch.
				Home.mDbHelper = new TestAdapter(HolyContent.this);
				Home.mDbHelper.open();
			} catch (Exception ex) {
				Home.mDbHelper = new TestAdapter(HolyContent.this);
				Home.mDbHelper.open();
			}
			Cursor cursor=Home.mDbHelper.Get_List3(Holy_List2);
			// One fragment and one title are added per row in the same order, so titles line up
			// with pages. With no rows nothing is read and the pager stays empty.
			if (cursor.moveToFirst())
			do{
				fList.add(FragmentHolyContent.newInstance(Holy_List2, cursor.getString(cursor.getColumnIndex("HT_Display"))));
				PageNo.add(cursor.getString(cursor.getColumnIndex("HT_Display")));
				if (cursor.getString(cursor.getColumnIndex("HT_Display")).equals(Holy_List3)) {
					 // A later row with the same text overwrites an earlier match, so duplicate
					 // texts open on the last one.
					 current_position = cursor.getPosition();
				}

			}while(cursor.moveToNext());
			cursor.close();
			Home.mDbHelper.close();
			return fList;

		} catch (Exception ex) {
		}
		// Reached only after an exception. It adds a title numbered one more than the titles read
		// (these are text, so none is parsed).
		PageNo.add(""+(PageNo.size()+1));
		return fList;
	}

	/**
	 * Fills the table with one TableRow per query row, with up to two cells per row. The first
	 * cell holds the HC_Co text in an asset font at 22dip, and the second holds the HC_Ar text at
	 * 18dip. A cell is left out when its text is empty. Both cells use width 0 with weights 0.6
	 * and 0.4, so a row with both cells splits 60/40 by width. Only SQLException is caught.
	 */
	private void Fill_Content()
	{
		try{
			try {

				Home.mDbHelper = new TestAdapter(this);
				Home.mDbHelper.open();
			} catch (Exception e) {
				Home.mDbHelper = new TestAdapter(this);
				Home.mDbHelper.open();
			}
			Cursor cursor=Home.mDbHelper.Get_Dlal_Content(Holy_List2, Holy_List3);
			cursor.moveToFirst();

		    TableLayout tl = (TableLayout) findViewById(R.id.idHolyTable);
		    // Clears rows from any earlier fill, so calling this again replaces the table instead
		    // of appending to it.
		    tl.removeAllViews();
		    do
		    {
		    	TableRow tr=new TableRow(this);
			     
			     
			      if (!cursor.getString(cursor.getColumnIndex("HC_Co")).equals("")) {
			    	  TextView text1 =new TextView(this);	      
			    	  text1.setText(cursor.getString(cursor.getColumnIndex("HC_Co")));
			    	  text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			    	  // Loaded from the app's assets again for every row that has HC_Co text.
			    	  Typeface myTypeface = Typeface.createFromAsset(getAssets(), "Athanasuis Plain.ttf");
			    	  text1.setTypeface(myTypeface);
			    	  text1.setHorizontalScrollBarEnabled(false);
			    	  TableRow.LayoutParams params1 =  new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,0.6f);
			    	      text1.setLayoutParams(params1);
			    	      text1.setPadding(10, 10, 10, 10);
			    	      text1.setGravity(Gravity.CENTER);
			    	      tr.addView(text1);
			      } 
			      
			      if (!cursor.getString(cursor.getColumnIndex("HC_Ar")).equals("")){
			      TextView text2=new TextView(this);
			      text2.setText(cursor.getString(cursor.getColumnIndex("HC_Ar")));
			      text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			      text2.setHorizontalScrollBarEnabled(false);
			      text2.setPadding(10, 10, 10, 10);
			      text2.setGravity(Gravity.CENTER);
			      TableRow.LayoutParams params2 =  new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,0.4f);
			      text2.setLayoutParams(params2);
			      tr.addView(text2);
			       } 
			     
			     
			    tl.addView(tr, new TableLayout.LayoutParams(
					    	   TableLayout.LayoutParams.FILL_PARENT,
					    	   TableLayout.LayoutParams.WRAP_CONTENT,1f));
		    
		    }
		    while(cursor.moveToNext());
		    Home.mDbHelper.close();
		}catch (SQLException sqle){
		    Toast.makeText(getApplicationContext(), sqle.getMessage().toString(), Toast.LENGTH_LONG).show();
		} 
	}

}
