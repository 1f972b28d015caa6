/*
 * Shows database text as a table, one TableRow per cursor row or per ";;"-separated segment of a
 * row. newInstance packs three ints into the fragment arguments. onCreateView reads them back,
 * builds a new TestAdapter into the shared Home.mDbHelper, queries get_maintext with the third id
 * and fills the idPraiseTable layout. Arabic-style cells get a 0.45 weight and 18sp text, and
 * Coptic-style cells get 0.55, 22sp and the bundled font.
 */
package com.solvovel.margergesassiut;

import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

public class FragmentPraiseContent extends Fragment {
	public static final String title_id = "title_id";
	public static final String Subtitle_id = "Subtitle_id";
	public static final String Title_Subtitle_ID = "Title_Subtitle_ID";
	/**
	 * The keys written here must match the literal strings read back in onCreateView, so renaming
	 * a constant needs both places changed.
	 */
	public static final FragmentPraiseContent newInstance(int title, int subtitle,int titleSubtitleId) {
		FragmentPraiseContent f = new FragmentPraiseContent();
        Bundle bdl = new Bundle(1);
        bdl.putInt(title_id, title);
        bdl.putInt(Subtitle_id,subtitle);
        bdl.putInt(Title_Subtitle_ID,titleSubtitleId);
        f.setArguments(bdl);
        return f;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The keys are read as literal strings equal to the constants above, and only the third
		// value reaches the query.
		int title = getArguments().getInt("title_id");
		int subtitle = getArguments().getInt("Subtitle_id");
		int SubTitleID = getArguments().getInt("Title_Subtitle_ID");
		View v = inflater.inflate(R.layout.fragment_praise_content, container,false);
    	try{
        	// If building the adapter throws, the error is only logged and whatever Home.mDbHelper
        	// already held is opened instead.
        	try {		
				Home.mDbHelper = new TestAdapter(getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}
    		Home.mDbHelper.open();
    		Cursor c = Home.mDbHelper.get_maintext(SubTitleID);
    		if (c != null)
    		{
    			// An empty result leaves the inflated table untouched and releases both the cursor
    			// and the helper before returning.
    			if (!c.moveToFirst()) {c.close(); Home.mDbHelper.close(); return v;}
    			c.moveToFirst();
        		TableLayout tl = (TableLayout) v.findViewById(R.id.idPraiseTable);
        		// Clears any rows declared in the layout so only database rows remain.
        		tl.removeAllViews();
        		LayoutParams lp = null;
        		do {
        			TableRow tr = new TableRow(getActivity());
        			// A cursor row becomes one paired row unless its Arabic text splits on ";;"
        			// into two or more parts; "a;;" splits to one part (trailing empties are
        			// dropped) and stays here, while "a;;b;;c" goes to the else branch.
        			if (c.getString(c.getColumnIndex("MainText_ArabicText")).equals("") || c.getString(c.getColumnIndex("MainText_ArabicText")).split(";;").length<=1)
        			{
        				//put first table cell
        				if (!c.getString(c.getColumnIndex("MainText_ArabicText")).equals("")){
        					TextView tv = new TextView(getActivity());
        					tv.setText(c.getString(c.getColumnIndex("MainText_ArabicText")));
        					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        					tv.setHorizontalScrollBarEnabled(false);
        					tv.setPadding(10, 10, 10, 10);
        					tv.setGravity(Gravity.CENTER);
        					// Zero width with weights 0.45 and 0.55 splits the row between the two
        					// cells; an empty column adds no cell, so a lone cell takes the full
        					// width.
        					lp = new LayoutParams(0,LayoutParams.WRAP_CONTENT, 0.45f );
        					tv.setLayoutParams(lp);
        					tr.addView(tv);
        				}
        				if (!c.getString(c.getColumnIndex("MainText_CopticText")).equals("")){
        					TextView tv = new TextView(getActivity());
        					tv.setText(c.getString(c.getColumnIndex("MainText_CopticText")));
        					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        					tv.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Athanasuis Plain.ttf"));
        					tv.setHorizontalScrollBarEnabled(false);
        					lp = new LayoutParams(0,LayoutParams.WRAP_CONTENT, 0.55f );
        					tv.setLayoutParams(lp);  
        					tv.setPadding(10, 10, 10, 10);
        					tv.setGravity(Gravity.CENTER);
         					tr.addView(tv);
        				}
        				tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT, 1.0f ));
        			} else
    				{
        				// Each segment gets its own full-width row: even indexes use the 18sp
        				// Arabic style and odd ones the 22sp bundled-font style, so "a;;b;;c"
        				// gives a, b, c styled Arabic, font, Arabic. The Coptic column is not read
        				// in this branch.
        				String Arr[] = c.getString(c.getColumnIndex("MainText_ArabicText")).split(";;"); 
        				for (int i=0;i< Arr.length ;i++){	
        					TableRow tr1 = new TableRow(getActivity());
        					if (i%2==0){
        						TextView tv = new TextView(getActivity());
        						tv.setText(Arr[i]);
        						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        						tv.setHorizontalScrollBarEnabled(false);
        						tv.setPadding(10, 10, 10, 10);
        						tv.setGravity(Gravity.CENTER);
        						lp = new LayoutParams(0,LayoutParams.WRAP_CONTENT, 0.45f );
        						tv.setLayoutParams(lp);
        						tr1.addView(tv);
        						tl.addView(tr1, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT, 1.0f ));
        					}
        					else {
        						TextView tv = new TextView(getActivity());
        						tv.setText(Arr[i]);
        						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        						tv.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Athanasuis Plain.ttf"));
        						tv.setHorizontalScrollBarEnabled(false);
        						lp = new LayoutParams(0,LayoutParams.WRAP_CONTENT, 0.55f );
        						tv.setLayoutParams(lp);  
        						tv.setPadding(10, 10, 10, 10);
        						tv.setGravity(Gravity.CENTER);
        	   					tr1.addView(tv);
        	   					tl.addView(tr1, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT, 1.0f ));
        					}
        				}
    				}
        		} while (c.moveToNext());
        	c.close();
        	Home.mDbHelper.close();
        }
    	}catch(SQLException e){
    		// A database error closes the helper and shows the exception message as a toast, and
    		// the partly filled view is still returned.
    		Home.mDbHelper.close();
    		Toast.makeText(getActivity().getApplicationContext(),e.getMessage().toString() , Toast.LENGTH_LONG).show();
	  }
	return v;
	}
}
