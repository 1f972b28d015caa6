/*
 * Lists stored messages with an icon for their read state. GetAllMessages opens this activity's
 * own TestAdapter, copies each row of select_msg into msg_data and sets a msgAdapter on the list;
 * it runs in onCreate and again in onPause. With no rows the list keeps its previous adapter, and
 * any error is shown as a short toast.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class messages extends Activity {
    /**
     * Separate from Home.mDbHelper; created once in onCreate, then opened and closed around each
     * read.
     */
    public TestAdapter mDbHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_messages);
        onKeyMetric();
        mDbHelper = new TestAdapter(this);
        GetAllMessages();
    }

    public void onKeyMetric() {

        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name", "messages"));

    }

    @Override
    public void onPause() {
        super.onPause();
        // This reload runs when Message_Content covers the screen, after the row click has stored
        // the read flag, so the icons are current on return.
        GetAllMessages();
    }
    private void GetAllMessages(){
        try {
            ArrayList<msg_data> list = new ArrayList<msg_data>();
            mDbHelper.open();
            Cursor c = mDbHelper.select_msg();
            // Checking the count keeps the do-while from reading a row of an empty cursor.
            if (c.getCount()>0){
                c.moveToFirst();
                do {

                    msg_data msg = new msg_data(c.getInt(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("message_text")),
                            c.getInt(c.getColumnIndex("read")));
                    list.add(msg);
                } while (c.moveToNext());
                ((ListView) findViewById(R.id.list_Recom)).setAdapter(new msgAdapter(list, this));
                ((ListView) findViewById(R.id.list_Recom)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }
                });
            }
            c.close();
            mDbHelper.close();
        }catch (Exception e){
            Toast.makeText(this,e.getMessage().toString()+"",Toast.LENGTH_SHORT).show();
        }
    }
}
