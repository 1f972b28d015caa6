/*
 * Shows each msg_data's text with an icon chosen from its read flag. Tapping a row marks the
 * message read through a new TestAdapter and then opens Message_Content with the text as the
 * "content" extra.
 */
package com.solvovel.margergesassiut;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class msgAdapter extends BaseAdapter implements ListAdapter {
    /**
     * Static, so every instance shares one list; each new adapter replaces it for all.
     */
    public static ArrayList<msg_data> list = new ArrayList<msg_data>();
    private Context context;
    public msgAdapter(ArrayList<msg_data> list,Context context) {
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
    public View getView(final int position, View view, ViewGroup parent) {
        View v1 = view;
        if (v1 == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v1 = inflater.inflate(R.layout.list_black_text, null);
        }
        final TextView Tv_msg_title = (TextView) v1.findViewById(R.id.listtitle);
        ImageView msgImage = (ImageView) v1.findViewById(R.id.id_img_msg);
        Tv_msg_title.setText(list.get(position).get_msg_text());
        // Only 0 shows the close drawable; any other value, such as 2, shows open. Both branches
        // set the background, so recycled rows never keep another row's icon.
        if(list.get(position).get_read()==0){
            msgImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.close));

        }else{
            msgImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.open));

        }

        ((LinearLayout)v1.findViewById(R.id.Linear_msg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failure while marking the message read is ignored and the message still opens;
                // its icon then stays closed on the next reload.
                try {
                    TestAdapter mDbHelper = new TestAdapter(context);
                    mDbHelper.open();
                    // close() is called on what update_read returns, then on the helper.
                    mDbHelper.update_read(list.get(position).get_id()).close();
                    mDbHelper.close();
                }catch (Exception e){

                }
                Intent intent = new Intent(context, Message_Content.class);
                intent.putExtra("content", list.get(position).get_msg_text());
                context.startActivity(intent);
            }
        });
        return v1;
    }
}
