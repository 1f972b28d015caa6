/*
 * Shows the full text of one traneem, named by the "T_Name" intent extra, by joining every
 * "slides" row stored under that name into one scrollable text view. One button shares a
 * screenshot of the screen as a photo through the Facebook share dialog. Another sends the text
 * plus a fixed promotional line through the system chooser. Long clicks on the text are consumed.
 */
package com.solvovel.margergesassiut;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.List;

public class Traneem_content extends Activity {
    /**
     * Set in onCreate from the intent; it becomes null if the extra is missing, and that value is
     * passed to the query unchanged.
     */
    String T_Name = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_traneem_content);
        onKeyMetric();
        // Must be assigned before Trnema_Content runs, since the query and the title both use it.
        T_Name = getIntent().getStringExtra("T_Name");
        ((TextView)findViewById(R.id.tranemtitle)).setText(T_Name);
        ((TextView) findViewById(R.id.trnema_content)).setMovementMethod(new ScrollingMovementMethod());
        Trnema_Content();
        onClickShareface();
        onClickShare();
        // Consume long clicks so the text content cannot be selected
        ((TextView) findViewById(R.id.trnema_content)).setOnLongClickListener(new View.OnLongClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }
    public  void onKeyMetric() {
        CustomEvent customEvent = new CustomEvent("Opened Activities").putCustomAttribute("Activity Name", "Traneem_content");
        Answers.getInstance().logCustom(customEvent);
    }
    private void onClickShareface(){
        ImageView shareButton = (ImageView) findViewById(R.id.shareface_traneem);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(isNetworkConnected()) {
                    try {
                        // The SDK is initialized on each tap, just before the share dialog needs
                        // it.
                        FacebookSdk.sdkInitialize(getApplicationContext());
                        CallbackManager callbackManager = CallbackManager.Factory.create();
                        View rootView = findViewById(android.R.id.content).getRootView();
                        // Turning on the drawing cache lets getDrawingCache return a bitmap of the
                        // whole visible window, title and text included; the cache stays on
                        // afterward.
                        rootView.setDrawingCacheEnabled(true);
                        Bitmap bitmap = rootView.getDrawingCache();
                        SharePhoto photo = new SharePhoto.Builder()
                                .setBitmap(bitmap)
                                .build();
                        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                        ShareDialog shareDialog = new ShareDialog(Traneem_content.this);
                        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                    }
                    catch(Exception e){
                        // Any share failure is only printed, and the user sees no message.
                        e.printStackTrace();
                    }
                }
                else {
                    Toast toast =Toast.makeText(getApplicationContext(),
                            getString(R.string.nointernet), Toast.LENGTH_LONG);
                    // The no-network toast is centered and long, unlike the short toasts of the
                    // list screen.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });
    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
    private void onClickShare(){
        ImageView shareButton = (ImageView) findViewById(R.id.share_traneem);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Built from the text as currently displayed, then a newline, the localized
                // Tatbek_Kwaty string and a fixed suffix.
                String comment = ((TextView) findViewById(R.id.trnema_content)).getText().toString()+"\n"+ Traneem_content.this.getString(R.string.Tatbek_Kwaty)+" http://goo.gl/LBZtqL ";
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, comment);
                startActivity(Intent.createChooser(share, "Share with"));
            }
        });
    }

    /**
     * Joins rows with a newline after each, so rows "a" and "b" give "a\nb\n"; an empty cursor
     * leaves the text view blank.
     */
    private void Trnema_Content(){
        String Paragraph = "";
        try{
            Home.mDbHelper = new TestAdapter(Traneem_content.this);
            Home.mDbHelper.open();

        }catch (Exception e) {
            Home.mDbHelper = new TestAdapter(Traneem_content.this);
            Home.mDbHelper.open();
        }



        Cursor cursor = Home.mDbHelper.get_Traneem(T_Name);
        cursor.moveToFirst();
        if(cursor.getCount()>0) {
            do {
                Paragraph= Paragraph + cursor.getString(cursor.getColumnIndex("slides")) + "\n";

            } while (cursor.moveToNext());
        }
        cursor.close();
        // Closed after reading, which is why onResume and other screens create the helper again.
        Home.mDbHelper.close();
        ((TextView) findViewById(R.id.trnema_content)).setText(Paragraph);

    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // Replaces the shared helper with a new unopened one; Trnema_Content opens its own
            // instance before querying.
            Home.mDbHelper = new TestAdapter(Traneem_content.this);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");


}
