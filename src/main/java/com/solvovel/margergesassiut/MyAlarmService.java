/*
 * A started service that asks the server every two hours through a SOAP CheckQues call and posts a
 * notification opening Queslist when the reply is exactly "true". onStart creates a single
 * background thread running CountDownRunner. While a network is active, each cycle fires a
 * DownloadLink AsyncTask that sends the device's MAC address and handles the reply in
 * onPostExecute. The thread field t is shared by onStart and onDestroy, which interrupts it to
 * stop polling. The MAC comes from WifiInfo, or from the eth0 sysfs file when WifiInfo reports
 * "Array".
 */
package com.solvovel.margergesassiut;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MyAlarmService extends Service {
    /**
     * Set to the service itself in the constructor; DownloadLink uses it to reach the notification
     * manager and string resources.
     */
    Context ctx;
    private static final String SOAP_ACTION = "urn:margergesQuestions_wsdl#CheckQues";
    private static final String METHOD_NAME = "CheckQues";
    /**
     * Null until the first onStart and never cleared, so it holds the one polling thread for the
     * life of this service instance.
     */
    Thread t;
    public MyAlarmService() {
        ctx=this;
    }
    @Override
    public IBinder onBind(Intent i)
    { return null; }
    @Override
    public void onCreate()
    {}
    @Override
    public void onDestroy() {
        // The interrupt wakes the thread from Thread.sleep with InterruptedException, which the
        // runner answers by leaving its loop.
        if (t != null) t.interrupt();
        super.onDestroy();

    }
    @Override
    public void onStart(Intent intent, int startId) {

        // The first start launches the polling thread; later starts add none, and onDestroy
        // interrupts it, which ends the loop.
        CountDownRunner runner=new CountDownRunner();
        if (t == null) {
            t = new Thread(runner);
            t.start();
        }
        super.onStart(intent, startId);
    }
    // Polls the server for new answers every two hours while connected
    class CountDownRunner implements Runnable{
        @Override
        public void run() {
            // The interrupt flag is checked once per cycle; an interrupt that arrives during the
            // sleep is handled by the catch below instead.
            while(!Thread.currentThread().isInterrupted()){
                try
                {
                    try{
                        // With no active network, this cycle is skipped and the next attempt comes
                        // after the following sleep.
                        if(isNetworkConnected()){
                            // Exceptions from starting the task are swallowed, so a single failure
                            // does not end the polling loop.
                            new DownloadLink().execute();
                        }
                    }catch(Exception E){
                    }
                    // 1000 ms × 60 × 120 = 7,200,000 ms, that is two hours between checks.
                    Thread.sleep(1000 * 60 * 120);

                } catch (InterruptedException e) { break; }
            }
        }}
    public class DownloadLink extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the stripped server reply; it stays empty when the call fails, and then
         * onPostExecute posts nothing.
         */
        String txt="";
        @Override
        protected Void doInBackground(Void... params) {

            try {
                final String NAMESPACE = "https://church-app.example/";
                final String URL = "https://church-app.example/Margerges_WebService/margerges.php?asmx";
                SoapObject request;
                HttpTransportSE androidHttpTransport;
                SoapSerializationEnvelope envelope =new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
                request= new SoapObject(NAMESPACE,METHOD_NAME);
                request.addProperty("Mac",GetMac());
                envelope.setOutputSoapObject(request);
                androidHttpTransport = new HttpTransportSE(URL);
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;
                // The response prints as "CheckQuesResponse{return=VALUE; }"; the two replaces
                // strip that wrapper, so "CheckQuesResponse{return=true; }" becomes "true".
                this.txt = response.toString();
                this.txt=this.txt.replace("CheckQuesResponse{return=","");
                txt=txt.replace("; }","");
            } catch(Exception e){
                // Any failure, whether network, cast or a null body, leaves an empty reply.
                this.txt="";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(txt.equals("true")) {
                long when = System.currentTimeMillis(); // notification time
                Context context = ctx; // application Context.
                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification n = new Notification(R.mipmap.ic_launcher, getString(R.string.baredak),
                        when);
                String title = context.getString(R.string.app_name);

                Intent notificationIntent = new Intent(context, Queslist.class);
                // CLEAR_TOP with SINGLE_TOP reuses a Queslist instance already on top of the task
                // instead of stacking a new one.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);


                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context);
                // setDefaults is called twice, and the later DEFAULT_SOUND | DEFAULT_LIGHTS value
                // replaces DEFAULT_ALL, so vibration is not among the defaults.
                Notification notification = mBuilder.setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setWhen(
                                System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(
                                context.getString(R.string.baredak))
                        .setContentTitle(title)
                        .setContentText(
                                context.getString(R.string.baredak))
                        .setDefaults(Notification.DEFAULT_SOUND
                                | Notification.DEFAULT_LIGHTS)
                        .setContentIntent(contentIntent)
                        .setContentInfo("").build();

                // Id 1 makes each new notification replace the previous one. MyFcmListenerService
                // also posts with id 1, so the two replace each other's notifications.
                mNotificationManager.notify(1,
                        notification);
            }
        }
    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Any non-null network info counts, whether or not it reports connected; reachability of
        // the server is not tested.
        return cm.getActiveNetworkInfo() != null;
    }

    public String getMacAddress() {
        try {
            // Keeps the first 17 characters of the upper-cased file, the length of a
            // colon-separated address such as "AA:BB:CC:DD:EE:FF". Returns null when the file
            // cannot be read.
            return loadFileAsString("/sys/class/net/eth0/address")
                    .toUpperCase().substring(0, 17);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Static so that MyFirebaseInstanceIDService can reuse it. It reads the whole file in
     * 1024-character chunks until read returns -1.
     */
    public static String loadFileAsString(String fileName) throws IOException {
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        char[] buf = new char[1024];
        int numRead=0;
        while((numRead=reader.read(buf)) != -1){
            fileData.append(String.valueOf(buf, 0, numRead));
        }
        reader.close();
        return fileData.toString();
    }

    private String GetMac(){
        WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService( Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        // Any WifiInfo value other than the literal "Array" is returned as it is, null included;
        // only "Array" falls back to the sysfs file.
        if (!"Array".equals(wifiInf.getMacAddress()))
            return wifiInf.getMacAddress();
        return getMacAddress();
    }
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


}
