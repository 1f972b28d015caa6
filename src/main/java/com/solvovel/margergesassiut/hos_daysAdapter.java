/*
 * Shows each hosdays_data as a row with Hos_DayName and Hos_DayNameCoptic, the second in a font
 * loaded from assets. Tapping a row opens Praise_list1 with that day's id and name as extras. Item
 * ids are just positions.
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

public class hos_daysAdapter extends BaseAdapter implements ListAdapter{
    /**
     * Static, so all instances share one list; each constructor call replaces it for every
     * adapter.
     */
    public static ArrayList<hosdays_data> list = new ArrayList<hosdays_data>();
    private Context context;
    public hos_daysAdapter(ArrayList<hosdays_data> list,Context context) {
        this.list = list;
        this.context = context;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return  list.get(pos);
    }
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View row=view;
        // A recycled row is reused when one is given; only a null view inflates praise_title. Both
        // texts are set every time, so no stale text remains.
        if(row == null){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.praise_title, null);
        }
        TextView Tv_arabic = (TextView)row.findViewById(R.id.id_arabictext);
        TextView Tv_coptic = (TextView)row.findViewById(R.id.id_coptictext);
        Tv_coptic.setTypeface(Typeface.createFromAsset(context.getAssets(),"Athanasuis Plain.ttf"));
        Tv_arabic.setText(list.get(position).get_Hos_DayName());
        Tv_coptic.setText(list.get(position).get_Hos_DayNameCoptic());

        ((LinearLayout) row.findViewById(R.id.id_layout_title)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Praise_list1.class);
                intent.putExtra("Hos_DayID", list.get(position).get_Hos_DayID());
                intent.putExtra("Hos_DayName", list.get(position).get_Hos_DayName());
                context.startActivity(intent);
            }
        });
        return row;
    }
}
