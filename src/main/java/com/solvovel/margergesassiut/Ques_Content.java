/*
 * Shows one question and its answer, looked up through TestAdapter.select_Ques using the question
 * text passed in the "content" extra by the question list.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

public class Ques_Content extends Activity {

    public TestAdapter mDbHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ques_content);

        onKeyMetric();
        mDbHelper = new TestAdapter(this);
        GetQues(getIntent().getStringExtra("content"));

    }

    public void onKeyMetric() {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities").putCustomAttribute("Activity Name","Ques_Content"));
    }

    /**
     * Opens the helper, queries by the given text and fills both views. With several matching
     * rows, each one overwrites the last, so the final row is shown; with none, the views keep
     * their layout text.
     */
    private void GetQues(String content) {
        try {
            Cursor mcursor;
            mDbHelper.open();
            mcursor = mDbHelper.select_Ques(content);

            if (mcursor.getCount() > 0) {
                mcursor.moveToFirst();
                do {
                    ((TextView) findViewById(R.id.txt_Ques)).setText(mcursor.getString(mcursor.getColumnIndex("ques_text")));
                    ((TextView) findViewById(R.id.txtAnswer)).setText(mcursor.getString(mcursor.getColumnIndex("answer_text")));
                } while (mcursor.moveToNext());
            }
            mcursor.close();
            mDbHelper.close();
        } catch (Exception ex) {
            // Any failure, including one from open or the query, appears only as a short toast
            // with the exception message.
            Toast.makeText(this, "" + ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
