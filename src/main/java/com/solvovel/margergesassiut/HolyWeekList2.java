/*
 * Second list screen. It receives Holy_List1 from HolyWeekList1, shows it as the title, and lists
 * the names select_AgpyaList2 returns for it. A tap starts HolyWeekList3 with the tapped text as
 * Holy_List2. The shared Home.mDbHelper is opened for the query, closed after it, and replaced by
 * a fresh unopened adapter in onResume.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HolyWeekList2 extends Activity{
	
	/**
	 * Set from the intent in onCreate before Read_Prays runs, because the query depends on it.
	 */
	String Holy_List1="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Firebase.setAndroidContext(this);
		Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_holy_week_list2);
		onKeyMetric();
		Intent intent=this.getIntent();
		Holy_List1=intent.getStringExtra("Holy_List1");
		((TextView)findViewById(R.id.HolyList2_Title)).setText(Holy_List1);
		((TextView)findViewById(R.id.HolyList2_Title)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		Read_Prays();
	}
	
	public void onKeyMetric(){
		Answers.getInstance().logCustom(new CustomEvent("Opened Activities").putCustomAttribute("Activity Name","HolyWeekList2"));
	}

	private void Read_Prays(){
		try{
            try {

                // If creating or opening throws, a fresh adapter is tried once; a second failure
                // reaches the outer catch, which handles only SQLException.
                Home.mDbHelper = new TestAdapter(HolyWeekList2.this);
                Home.mDbHelper.open();
            } catch (Exception e) {
                Home.mDbHelper = new TestAdapter(HolyWeekList2.this);
                Home.mDbHelper.open();
            }
			List<String> prays=new ArrayList<>();
			Cursor cursor=Home.mDbHelper.select_AgpyaList2(Holy_List1);
			// With no rows nothing is read and the list stays empty.
			if (cursor.moveToFirst())
			do{
				prays.add(cursor.getString(cursor.getColumnIndex("DNH_Name_Ar")));
			}while(cursor.moveToNext());
			// The names are already copied into prays, so the adapter built next does not need the
			// cursor.
			cursor.close();
			Home.mDbHelper.close();
			StableArrayAdapter adapter = new StableArrayAdapter(
					HolyWeekList2.this, android.R.layout.simple_list_item_1,
					prays);
			ListView list=(ListView)findViewById(R.id.listviewHolyList2);
			list.setAdapter(adapter);
			((ListView)findViewById(R.id.listviewHolyList2)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Intent intent=new Intent(HolyWeekList2.this,HolyWeekList3.class);
					// HolyWeekList3 shows this text as its title, uses it as its query argument
					// and forwards it to HolyContent.
					intent.putExtra("Holy_List2", ((ListView)findViewById(R.id.listviewHolyList2)).getItemAtPosition(position).toString());
					startActivity(intent);
					
				}
			});

		}catch (SQLException sqle) {
				Toast.makeText(getApplicationContext(), sqle.getMessage().toString(), Toast.LENGTH_LONG).show();

		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		try
		{
			// Swaps in a new, unopened adapter; Read_Prays creates and opens its own before
			// querying.
			Home.mDbHelper =  new TestAdapter(HolyWeekList2.this);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Uses the list index of each text as its id. Duplicate texts share the index of their last
	 * occurrence: for A, B, A, positions 0 and 2 both report id 2.
	 */
	private class StableArrayAdapter extends ArrayAdapter<String> {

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
