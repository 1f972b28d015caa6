/*
 * Lets the user pick a time of day and schedules a one-shot wake-up broadcast to
 * dailyActivitesServiceReciever at the next occurrence of that time, or cancels it. Set and cancel
 * build the same PendingIntent, with the same receiver class and request code, so the system
 * treats them as one alarm. Setting a time first cancels any earlier alarm and then schedules the
 * new one.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;

public class DailyActivitesAlarm extends Activity{

    TimePicker myTimePicker;
    Button buttonSetAlarm;
    Button buttonCancelAlarm;
    TimePicker timePicker;

    /**
     * Set and cancel share this code, and the PendingIntent is matched by it and the intent;
     * changing it in only one place would leave an alarm that cannot be cancelled.
     */
    final static int ALARM_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_daily_activites_alarm);

        ((Button) findViewById(R.id.btnSetAlarm)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        ((Button) findViewById(R.id.btnCancelAlarm)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        ((TextView)findViewById(R.id.dailyRemainder)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        timePicker = (TimePicker)findViewById(R.id.settime);

        buttonSetAlarm = (Button)findViewById(R.id.btnSetAlarm);
        buttonSetAlarm.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Example: at 20:30:12, picking 20:30 gives today at 20:30:00, which is not after
                // now, so the alarm moves to tomorrow at 20:30; picking 21:00 keeps today. Seconds
                // and milliseconds are zeroed so the alarm fires on the minute.
                Calendar currentTime = Calendar.getInstance();
                Calendar dueDate = (Calendar) currentTime.clone();
                dueDate.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                dueDate.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                dueDate.set(Calendar.SECOND, 0);
                dueDate.set(Calendar.MILLISECOND, 0);
                // A time already passed today is scheduled for tomorrow.
                if (dueDate.compareTo(currentTime) <= 0)
                {
                    dueDate.add(Calendar.DATE, 1);
                }

                // Cancel runs first, so every set shows the unset toast and then the set toast.
                cancelAlarm();
                setAlarm(dueDate);

            }});

        buttonCancelAlarm = (Button)findViewById(R.id.btnCancelAlarm);
        buttonCancelAlarm.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                cancelAlarm();
            }});
    }

    private void setAlarm(Calendar targetCal){

        Intent intent = new Intent(getBaseContext(), dailyActivitesServiceReciever.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep; set schedules
        // a single delivery.
        alarmManager.set(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), pendingIntent);
        Toast.makeText(getApplicationContext(), getString(R.string.alarm_set), Toast.LENGTH_LONG).show();
    }

    private void cancelAlarm()
    {
        Intent intent = new Intent(getBaseContext(), dailyActivitesServiceReciever.class);
        PendingIntent sender = PendingIntent.getBroadcast(getBaseContext(), ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
        Toast.makeText(getApplicationContext(), getString(R.string.alarm_unset), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.daily_activites_alarm, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

}
