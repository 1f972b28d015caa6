/*
 * Lists the text of every question returned by TestAdapter.select_Ques and opens Ques_Content for
 * the tapped one. It passes that same text as the "content" extra, which is what Ques_Content
 * queries by.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class Queslist extends Activity {

    public TestAdapter mDbHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_queslist);

        onKeyMetric();
        mDbHelper = new TestAdapter(this);
        GetAllQues();
    }

    public void onKeyMetric() {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities").putCustomAttribute("Activity Name","Queslist"));
    }

    /**
     * Collects ques_text from every row in cursor order. The adapter and click listener are set
     * only when at least one row comes back, so an empty result leaves the list empty and
     * unresponsive.
     */
    private void GetAllQues() {
        try {
            List<String> list = new ArrayList<>();

            Cursor mcursor;
            mDbHelper.open();
            mcursor = mDbHelper.select_Ques();

            if (mcursor.getCount() > 0) {
                mcursor.moveToFirst();
                do {
                    list.add(mcursor.getString(mcursor.getColumnIndex("ques_text")));
                } while (mcursor.moveToNext());

                ((ListView) findViewById(R.id.list_ques)).setAdapter(new ArrayAdapter<>(this,
                        R.layout.queslistviewtext, R.id.listquesview, list));

                ((ListView) findViewById(R.id.list_ques)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The clicked row's text is the key Ques_Content uses to look up the
                        // answer, so two questions with identical text lead to the same lookup.
                        String item = (String) parent.getItemAtPosition(position);
                        Intent i = new Intent(Queslist.this, Ques_Content.class);
                        i.putExtra("content", item);
                        startActivity(i);
                    }
                });
            }
            // Closing happens only after the list holds its own list of strings, so the adapter
            // does not depend on the cursor.
            mcursor.close();
            mDbHelper.close();
        } catch (Exception ex) {
            // Failures appear only as a short toast with the exception message.
            Toast.makeText(this, "" + ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
