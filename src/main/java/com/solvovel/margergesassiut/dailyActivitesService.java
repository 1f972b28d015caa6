/*
 * Runs one background thread that, once a minute, checks the "Reminder" and "Service" preferences
 * and posts a daily notification during the 10 o'clock hour. "Service" acts as a latch: it is set
 * to 1 when the notification is posted and goes back to 0 once the hour is no longer 10, so the
 * reminder fires at most once per such hour. The notification's extra text comes from
 * ReadCurrDVerse, which finds today's entry in Daily.xml and prefers a copy in the files directory
 * over the packaged asset.
 */
package com.solvovel.margergesassiut;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class dailyActivitesService extends Service {

    Context ctx = this;
    /**
     * Days subtracted from today by ReadCurrDVerse; this class never changes it from 0.
     */
    int daysBack = 0;
    Thread t;

    public void onDestroy() {
        if (t != null) t.interrupt();
        super.onDestroy();
    }

    /**
     * The first start runs the polling thread; later starts leave it running and add none.
     * onDestroy interrupts it, which ends the loop.
     */
    public void onStart(Intent intent, int startId) {

        // A runner is built on every start but is only used when no thread exists yet.
        CountDownRunner runner = new CountDownRunner();

        if (t == null) {
            t = new Thread(runner);

            t.start();
        }
        super.onStart(intent, startId);
    }

    /**
     * Runs on the polling thread and reads the verse file synchronously before posting.
     */
    private void Notify() {

        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.mipmap.ic_launcher, ctx.getString(R.string.app_name), when);


        String notificationTitle = ctx.getString(R.string.app_name);


        Intent intent = new Intent(ctx, Verse.class);


        // With CLEAR_TOP and SINGLE_TOP an existing Verse activity is brought forward and given
        // the intent, rather than a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx);
        // setDefaults is called twice, and the later sound-and-lights value replaces DEFAULT_ALL.
        // The content info is empty when no date in Daily.xml matches.
        mBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(ctx.getString(R.string.baredak))
                .setContentTitle(notificationTitle)
                .setContentText(ctx.getString(R.string.baredak))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setContentIntent(pendingIntent)
                .setContentInfo(ReadCurrDVerse())
                .setSmallIcon(R.mipmap.ic_launcher);
        // The fixed id 1 makes each post replace an earlier reminder that is still showing.
        notificationManager.notify(1, mBuilder.build());
    }

    class CountDownRunner implements Runnable {
        // Checks once a minute whether the daily reminder should fire at 10 o'clock
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {

                try {
                    // Any error in one check is swallowed here so the loop keeps polling; only the
                    // InterruptedException from sleep reaches the outer catch.
                    try {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
                        int remind = sp.getInt("Reminder", 0);
                        if (remind == 1) {
                            int serv = sp.getInt("Service", 0);
                            Calendar today = Calendar.getInstance();
                            // Example: at 10:05 with Service 0 the latch is set and Notify runs;
                            // at 10:06 Service is 1, so nothing happens; at 11:00 Service goes
                            // back to 0, which arms the next day. The latch is committed before
                            // Notify, so if Notify throws, it is not retried every minute.
                            if ((Calendar.getInstance().getTime()).getHours() == 10 && serv == 0) {
                                sp.edit().putInt("Service", 1).commit();
                                Notify();
                            } else if ((Calendar.getInstance().getTime()).getHours() != 10 && serv == 1) {
                                sp.edit().putInt("Service", 0).commit();

                            }
                        }

                    } catch (Exception e) {

                    }

                    // Sleeps 60000 ms, one minute, between checks. An interrupt (from onDestroy)
                    // ends the loop.
                    Thread.sleep(60000);

                } catch (InterruptedException e) {
                    break;
                }

            }
        }
    }


    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    @Override
    public void onCreate()
    {
		/* do nothing */
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Returns the DailyVerse of the first Date whose Day and Month equal the target date, or an
     * empty string if none does. Calendar months start at 0, hence the + 1: 7 March matches Day 7,
     * Month 3. The year is not compared.
     */
    private String ReadCurrDVerse() {
        String verse = "";
        try {
            Calendar today = Calendar.getInstance();
            // When daysBack is above 0, the lookup uses the date daysBack days earlier. With
            // daysBack at 0, today's date is used.
            if (daysBack > 0) {
                today.add(Calendar.DATE, (daysBack * -1));
            }
            InputStream is;
            try {

                // If the check fails or opening the file throws, the packaged asset is read
                // instead.
                if (CheckIfFileExists() == true) {
                    is = new FileInputStream(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
                } else {
                    is = getAssets().open("Daily.xml");
                }

            } catch (Exception e) {
                is = getAssets().open("Daily.xml");
            }
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                    .newInstance();
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(is);
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("Date");
            for (int temp = 0; temp < nList.getLength(); temp++) {
                Node nNode = nList.item(temp);

                if (nNode.getNodeType() == Node.ELEMENT_NODE) {

                    Element eElement = (Element) nNode;
                    // Each Date needs integer Day and Month children; a missing child or
                    // non-numeric text throws into the catch below.
                    Integer day = Integer.parseInt(eElement
                            .getElementsByTagName("Day").item(0).getTextContent());
                    Integer month = Integer.parseInt(eElement
                            .getElementsByTagName("Month").item(0).getTextContent());

                    if (day.equals(today.get(Calendar.DAY_OF_MONTH)) && month.equals((today.get(Calendar.MONTH) + 1))) {
                        verse = eElement.getElementsByTagName("DailyVerse").item(0).getTextContent();

                        // Only the first matching entry counts; later duplicates of a date are
                        // ignored.
                        break;
                    }

                }
            }
        } catch (Exception e) {
            // On any read or parse failure, the copy in the files directory is deleted, so later
            // reads fall back to the assets copy. "FileVersion" is then set to 6.
            // The read is tried again only when a copy was deleted, so a failing assets copy is
            // not read over and over.
            if (new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml").delete())
                verse = ReadCurrDVerse();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("FileVersion", 6);
            editor.commit();
        }
        return verse;
    }

    /**
     * Returns true only when Daily.xml exists in the files directory and renameTo reports success;
     * both File objects name the same path. Any exception gives false.
     */
    private Boolean CheckIfFileExists() {

        try {
            File OldFile = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
            File NewFile = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
            if (OldFile.exists()) {
                if (OldFile.renameTo(NewFile)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }


        } catch (Exception e) {

            return false;

        }
    }
}
