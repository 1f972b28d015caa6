/*
 * Lists plans as rows, each with a name and a radio button, and keeps one row checked through
 * selectedPosition. Tapping either the row bar or the radio button marks that row, redraws the
 * list and opens plan_data with the row's plan id.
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
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class plansAdapter extends BaseAdapter implements ListAdapter {

    /**
     * Static, so the list given to the most recent constructor is the one every instance reads.
     */
    public static ArrayList<plans> list = new ArrayList<plans>();
    private Context context;

    /**
     * The checked row; it starts at 0 and is reset from the plan states whenever a new row view is
     * inflated.
     */
    int selectedPosition=0;


    public plansAdapter(ArrayList<plans>list, Context context) {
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
            view = inflater.inflate(R.layout.plans_layout, null);
            // Scans every plan and keeps the last index whose state is 1; when there is none,
            // selectedPosition keeps its earlier value.
            for(int i = 0 ; i < list.size() ; i ++){
                if(list.get(i).getp_state() == 1){
                    selectedPosition = i;
                }
            }
        }

        TextView plan_name = (TextView)view.findViewById(R.id.id_plan_name);
        // The font is created from assets on every bind.
        plan_name.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font3)));
        plan_name.setText(list.get(position).getp_name());

        final RadioButton chk_box = (RadioButton) view.findViewById(R.id.id_select);
        chk_box.setChecked(position == selectedPosition);
        // The tag carries the row position so the click handlers can read it back.
        chk_box.setTag(position);


        LinearLayout bar = (LinearLayout) view.findViewById(R.id.id_layout_title);
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the button at once, then notifyDataSetChanged redraws every row against
                // the new selectedPosition, clearing the others.
                chk_box.setChecked(true);
                selectedPosition = (Integer) chk_box.getTag();
                notifyDataSetChanged();

                Intent intent = new Intent(context, plan_data.class);
                intent.putExtra("plan_id",list.get(position).getp_id());
                context.startActivity(intent);
            }
        });
        chk_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the radio button itself reads the position from its tag, then acts like
                // the bar tap.
                selectedPosition = (Integer)v.getTag();
                notifyDataSetChanged();
                Intent intent = new Intent(context, plan_data.class);
                intent.putExtra("plan_id",list.get(position).getp_id());
                context.startActivity(intent);
            }
        });

        return view;
    }
}
