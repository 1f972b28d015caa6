/*
 * Shows a plan's readings as rows of book abbreviation and chapter range, whose taps open the
 * Bible text or a web page. Tapping the text opens HolyBibleContent at the book name and starting
 * chapter. Explanation and meditation icons appear only for readings that have that link, and each
 * opens webURL with it.
 */
package com.solvovel.margergesassiut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class plansReadAdapter extends BaseAdapter implements ListAdapter {

    /**
     * Static, so each new adapter replaces the list that every instance reads.
     */
    public static ArrayList<plan_reads> list = new ArrayList<plan_reads>();
    private Context context;

    public plansReadAdapter(ArrayList<plan_reads>list, Context context) {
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
            view = inflater.inflate(R.layout.plan_reads_layout, null);
        }

        TextView read_name = (TextView)view.findViewById(R.id.id_read_name);
        read_name.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font2)));
        
        // The text reads abbreviation, from chapter, then to chapter: a reading of chapters 3 to 5
        // shows its abbreviation followed by 3 : 5.
        read_name.setText(list.get(position).getabbreviation()+" "+
                list.get(position).getfrom_chapter()+" : "+
                list.get(position).getto_chapter());


        read_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new
                        Intent(context, HolyBibleContent.class);
                intent.putExtra("Book_Name",list.get(position).getbook_name());
                // Index is from_chapter minus one, so chapter 1 is sent as 0.
                intent.putExtra("Index", list.get(position).getfrom_chapter()-1);
                context.startActivity(intent);
            }
        });


        // INVISIBLE hides the icon but keeps its space; both branches set visibility because a
        // recycled view may carry the previous row's state.
        if(list.get(position).getexplanation()==null){
            ((ImageView)view.findViewById(R.id.id_explanation)).setVisibility(View.INVISIBLE);
        }else{
            ((ImageView)view.findViewById(R.id.id_explanation)).setVisibility(View.VISIBLE);
            ((ImageView)view.findViewById(R.id.id_explanation)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new
                            Intent(context, webURL.class);
                    intent.putExtra("URL",list.get(position).getexplanation());
                    context.startActivity(intent);
                }
            });
        }
        // Same rule as the explanation icon, using the meditation link.
        if(list.get(position).getmeditation()==null){
            ((ImageView)view.findViewById(R.id.id_meditation)).setVisibility(View.INVISIBLE);
        }else{
            ((ImageView)view.findViewById(R.id.id_meditation)).setVisibility(View.VISIBLE);
            ((ImageView)view.findViewById(R.id.id_meditation)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new
                            Intent(context, webURL.class);
                    intent.putExtra("URL",list.get(position).getmeditation());
                    context.startActivity(intent);
                }
            });
        }

        return view;
    }

}
