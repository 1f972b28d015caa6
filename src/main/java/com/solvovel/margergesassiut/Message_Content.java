/*
 * Shows a text passed in by the launching Intent under the "content" extra in a scrollable view.
 * Before that it sets up Firebase, Crashlytics and Answers and logs one "Opened Activities" event
 * naming this screen.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

public class Message_Content extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        // requestWindowFeature must run before setContentView, because the framework rejects
        // window features once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message_content);
        // Called on every creation, so a recreated activity, for example after rotation, logs the
        // event again.
        onKeyMetric();
        Intent intent = getIntent();
        ((TextView)findViewById(R.id.txt_content)).setMovementMethod(new ScrollingMovementMethod());
        ((TextView)findViewById(R.id.txt_content)).setText(intent.getStringExtra("content"));
    }
    public void onKeyMetric() {
        // Track an in-App event
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name", "Message_Content"));}
}
