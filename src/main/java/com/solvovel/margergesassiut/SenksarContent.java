/*
 * Shows a title and a body text passed in through the "Title" and "Content" Intent extras, full
 * screen without a title bar, after logging an open event to Answers.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

public class SenksarContent extends Activity {
    String Title = "";
    String Content = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_senksar_content);
        onKeyMetric();
        Intent intent = getIntent();
        Title = intent.getStringExtra("Title");
        Content = intent.getStringExtra("Content");


        TextView titleView = (TextView) (findViewById(R.id.titleSeneksar));
        titleView.setText(Title);
        TextView contentView = (TextView) (findViewById(R.id.id_contentSeneksar));
        contentView.setText(Content);
    }
    public void onKeyMetric()
    {
        // Uses the same "Opened Activities" event with an "Activity Name" attribute as the other
        // screens, so all screen opens are counted under one event.
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name", "SenksarContent"));
    }

}
