/*
 * Feeds a list view with book_data rows. Each row shows a display name, is highlighted when its
 * star is 1, and opens HolyBibleContent for that book when tapped. The list lives in a static
 * field that each constructor call replaces, so every adapter instance reads the most recently
 * passed list.
 */
package com.solvovel.margergesassiut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class book_dapter extends BaseAdapter {
	private Context context;
	/**
	 * Static, so it is shared by all instances and by any code reading book_dapter.list.
	 */
	public static ArrayList<book_data> list = new ArrayList<book_data>();
	LayoutInflater inflater;
	
	public book_dapter(ArrayList<book_data> list, Context context) {
		book_dapter.list = list;
		this.context = context;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is not reused.
		View row = inflater.inflate(R.layout.book_list, null);
		
		((TextView)row.findViewById(R.id.id_book)).setText(list.get(position).get_Es7a7name());
		// Starred rows get bold text, a different text color and a colored mark; other rows keep
		// the layout defaults.
		if(list.get(position).get_star() == 1){
			((TextView)row.findViewById(R.id.id_book)).setTypeface(Typeface.DEFAULT_BOLD);
			((TextView)row.findViewById(R.id.id_book)).setTextColor(Color.parseColor("#019cba"));
			((TextView)row.findViewById(R.id.mark)).setBackgroundColor(Color.parseColor("#d8c204"));
		}
		
		((LinearLayout)row.findViewById(R.id.id_layout_book)).setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context , HolyBibleContent.class);
					// The opened activity receives the book name and this row's position as Index.
					intent.putExtra("Book_Name", list.get(position).get_book_name());
					intent.putExtra("Index", position);
					context.startActivity(intent);
				}
			});
		return row;
	}
	
}
