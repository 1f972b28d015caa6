/*
 * Feeds a list of praise_title rows to a list view. Each row shows the Arabic text, and the Coptic
 * text in a font loaded from assets. Tapping a row opens praise_content with that row's title id.
 * The list lives in a static field, so building a new adapter replaces the list that every
 * instance reads.
 */
package com.solvovel.margergesassiut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class praise_titleAdapter extends BaseAdapter implements
		ListAdapter {

	// Declare Variables
	public static ArrayList<praise_title> list = new ArrayList<praise_title>();
	private Context context;

	public praise_titleAdapter(ArrayList<praise_title> list, Context context) {
		praise_titleAdapter.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The row position doubles as the item id; the title's own id is used only in the click
		// intent.
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflates only when the list view has no recycled row to hand back; a reused row is
		// refilled by the code below.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.praise_title, null);
		}

		TextView ArabicText = (TextView) view.findViewById(R.id.id_arabictext);

		TextView CopticText = (TextView) view.findViewById(R.id.id_coptictext);
		
		// Initialize the fonts
		Typeface font = Typeface.createFromAsset(context.getAssets(),
				"Athanasuis Plain.ttf");

		// The font is created from assets on every getView call, and only the Coptic text is given
		// it.
		CopticText.setTypeface(font);

		ArabicText.setText(list.get(position).get_Title_ArabicText());

		CopticText.setText(list.get(position).get_Title_CopticText());
		
		LinearLayout id_layout_title_row=(LinearLayout)view.findViewById(R.id.id_layout_title);
		
		id_layout_title_row.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(context, praise_content.class);
				
				// Subtitle_id and Title_Subtitle_ID are both sent as -1, so title_id is the only
				// value carrying this row's identity.
				intent.putExtra("Subtitle_id", -1);
				
				// position is final, so this listener looks up the row it was bound to, reading
				// the static list as it stands at click time.
				intent.putExtra("title_id", list.get(position).get_Title_ID());
				
				intent.putExtra("Title_Subtitle_ID", -1);
				
				context.startActivity(intent);
			}
		});

		return view;
	}

}
