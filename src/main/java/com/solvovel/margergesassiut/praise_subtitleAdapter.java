/*
 * Lists subtitles with their Arabic and Coptic text and opens praise_content for the tapped one.
 * Each bind loads the Coptic font from assets and sets both texts. Tapping the row bar passes the
 * subtitle id, title id and Title_Subtitle_ID; praise_content uses them to load every subtitle of
 * that title and open on the matching page.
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

public class praise_subtitleAdapter extends BaseAdapter implements ListAdapter {

    /**
     * Static, so each new adapter replaces the list that every instance reads.
     */
    public static ArrayList<praise_subtitle> list = new ArrayList<>();
    private Context context;

    public praise_subtitleAdapter(ArrayList<praise_subtitle>list, Context context) {
        this.list = list;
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
        return pos;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.praise_title, null);
        }
        TextView listItemText_ar = (TextView)view.findViewById(R.id.id_arabictext);
        TextView listItemText_cop = (TextView)view.findViewById(R.id.id_coptictext);
        // The font is created from the asset file on every bind, not kept between rows.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "Athanasuis Plain.ttf");
        listItemText_cop.setTypeface(custom_font);
        listItemText_ar.setText(list.get(position).get_Subtitle_ArabicText());
        listItemText_cop.setText(list.get(position).get_Subtitle_CopticText());
        // Open the praise content when the title row is clicked

        LinearLayout bar = (LinearLayout) view.findViewById(R.id.id_layout_title);

        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No Name extra is put, so getStringExtra("Name") in praise_content returns null.
                Intent intent = new Intent(context, praise_content.class);
                intent.putExtra("Subtitle_id",list.get(position).get_Subtitle_ID());
                intent.putExtra("title_id",list.get(position).get_Title_ID());
                intent.putExtra("Title_Subtitle_ID",list.get(position).get_Title_Subtitle_ID());
                context.startActivity(intent);
            }
        });

        return view;
    }

}
