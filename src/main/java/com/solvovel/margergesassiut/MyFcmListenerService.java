/*
 * Receives Firebase Cloud Messaging messages, shows each one as a notification and stores it in
 * the local database through TestAdapter. onMessageReceived logs the sender and payload, then
 * hands the data field "body" to sendNotification. sendNotification chooses the shown text and the
 * target screen by whether the body starts with the ";;;Hpf;;;" marker: marked bodies open
 * Queslist and are saved as questions, and all others open messages and are saved as plain
 * messages. On API 26 and above the notification goes to the channel created by
 * createNotificationChannel.
 */
package com.solvovel.margergesassiut;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFcmListenerService extends FirebaseMessagingService {

    private final String CHANNEL_ID = "personal_notification";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        remoteMessage.getFrom();
        remoteMessage.getData();
        Log.d("", "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d("", "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        // A missing "body" entry makes sendNotification fail on null. That exception and any other
        // raised while showing the notification end here, so nothing is shown or stored.
        try {
            sendNotification(remoteMessage.getData().get("title"),
                    remoteMessage.getData().get("body"));
        }catch(Exception e){

        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param message FCM message body received.
     */
    private void sendNotification(String title,String message) {
        // A marked body has the form ";;;Hpf;;;ID;;Hpf;;TEXT;;Hpf;;EXTRA". Removing the outer
        // marker and splitting on ";;Hpf;;" turns ";;;Hpf;;;7;;Hpf;;Q;;Hpf;;A" into ["7","Q","A"],
        // and the text shown is "Q". An unmarked body is shown with any ";;;Hpf;;;" occurrences
        // removed.
        String text=message.replace(";;;Hpf;;;","");
        if(message.startsWith(";;;Hpf;;;")){
            String body;
            body=message.replace(";;;Hpf;;;","");
            String[] fields ;
            fields = body.split(";;Hpf;;");
            // With a single field, the shown text stays as the whole body with the markers
            // removed.
            if(fields.length > 1)
                text=fields[1];
        }
        long when = System.currentTimeMillis(); // notification time
        Context context = getApplicationContext(); // application Context.
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String stitle = context.getString(R.string.app_name);


        Intent notificationIntent;
        if(message.startsWith(";;;Hpf;;;"))
            notificationIntent = new Intent(getApplicationContext(), Queslist.class);
        else
            notificationIntent = new Intent(this, messages.class);
        // CLEAR_TOP finishes the activities above an existing instance of the target, so the user
        // lands on that instance.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent,PendingIntent.FLAG_ONE_SHOT);

        // Runs before every notification; creating a channel whose id already exists does not
        // create a second one.
        createNotificationChannel(getApplicationContext());

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext(),CHANNEL_ID);
        Notification notification = mBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(
                        System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(
                        text)
                .setContentTitle(stitle)
                .setContentText(
                        text)
                .setDefaults(Notification.DEFAULT_SOUND
                        | Notification.DEFAULT_LIGHTS)
                .setContentIntent(intent)
                .setContentInfo("").build();

        mNotificationManager.notify(1,
                notification);

        // Storing happens after notify, so a storage failure, which InsertIntoDB catches, does not
        // stop the notification from appearing.
        InsertIntoDB(message,getApplicationContext());
    }

    /**
     * Static and given a Context, so it can be called without this service. For a marked body,
     * field 0 is parsed as an int and fields 1 and 2 follow: "7;;Hpf;;Q;;Hpf;;A" gives
     * insert_Ques(7,"Q","A"). A non-numeric id or fewer than three fields throws, the exception is
     * dropped, and nothing is inserted.
     */
    public static void InsertIntoDB(String message,Context c){
        try {
            TestAdapter mDbHelper = new TestAdapter(c);
            mDbHelper.open();
            if(message.startsWith(";;;Hpf;;;")){
                String body;
                body=message.replace(";;;Hpf;;;","");
                String[] fields ;
                fields = body.split(";;Hpf;;");
                mDbHelper.insert_Ques(Integer.parseInt(fields[0]),fields[1],fields[2]);
            }else{
                mDbHelper.insert_msg(message);
            }
        } catch (Exception E) {

        }
    }

    private void createNotificationChannel(Context ctx) {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "pp";
            String description = "pp";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = ctx.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
