/*
 * Shows one daily prayer text per calendar day, read from a Daily.xml document, and lets the user
 * step back up to eight days, zoom the text and share it. ReadCurrPray uses the copy in app
 * storage when there is one, otherwise the bundled asset, and matches Date entries by day and
 * month against today minus dayOffset. When the matched text is empty, an update button starts
 * GetFileVersion, which asks a SOAP service for the latest version and link. Its result starts
 * DownloadTask, which replaces the stored file, records the version in preferences and re-reads.
 * The settings, dialog and FVersion fields are shared by these steps, so onCreate must set up the
 * dialog and preferences before anything can trigger an update.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Pray extends Activity {

    /**
     * Text size in dip for the prayer view; it starts at 20 and changes in steps of 2, so it stays
     * even.
     */
    int Size = 20;
    SharedPreferences settings;
	TestAdapter mDbHelper;
	ProgressDialog dialog;
    ZoomControls zoom;
    /**
     * Number of days before today whose prayer is shown; the arrow buttons keep it between 0 and
     * 8.
     */
    int dayOffset = 0;
    /**
     * Version string taken from the server reply in GetFileVersion and parsed as an int once the
     * download succeeds.
     */
    String FVersion = "";


    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    private static final String METHOD_NAME = "getVersion";
    private static final String SOAP_ACTION = "urn:margergesQuestions_wsdl#getVersion";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pray);

        // The dialog and settings are created before ReadCurrPray runs, because the update button
        // it may wire leads to GetFileVersion and DownloadTask, which use both.
        onKeyMetric();
        Initialize_Dialog();
        Initialize_PreferenceManager();
        ReadCurrPray();

        ((TextView) findViewById(R.id.txtPray))
                .setMovementMethod(new ScrollingMovementMethod());
        ((TextView) findViewById(R.id.txtPray)).setTextSize(
                TypedValue.COMPLEX_UNIT_DIP, Size);

        zoom = (ZoomControls) findViewById(R.id.zoomControlsPray);
        zoom.setOnZoomInClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Zooming in has no upper bound; each tap adds 2 dip.
                Size = Size + 2;

                ((TextView) findViewById(R.id.txtPray)).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP, Size);
            }
        });
        zoom.setOnZoomOutClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Zooming out stops at 6: at 6, Size - 2 equals 4, so the tap is ignored. Starting
                // from 20, the sizes run 20, 18, ..., 6.
                if ((Size - 2) == 4) {

                } else {
                    Size = Size - 2;
                    ((TextView) findViewById(R.id.txtPray)).setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP, Size);
                }
            }
        });
        onClickShareface();
        onClickShare();
        onClickleft();
        onClickright();
    }

    public void onKeyMetric() {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities").putCustomAttribute("Activity Name", "Pray"));
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The keys "i" and "Size" must match the ones read back in onRestoreInstanceState.
        savedInstanceState.putInt("i", dayOffset);
        savedInstanceState.putInt("Size", Size);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, which already showed today at size 20, so the saved day is
        // re-read and the saved size is reapplied.
        dayOffset = savedInstanceState.getInt("i");
        Size = savedInstanceState.getInt("Size");
        ReadCurrPray();
        ((TextView) findViewById(R.id.txtPray)).setTextSize(
                TypedValue.COMPLEX_UNIT_DIP, Size);
    }

    private void onClickleft() {
        ((ImageButton) findViewById(R.id.idleftPray))
                .setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // Left moves one day toward today; at dayOffset == 0 nothing happens.
                        if (dayOffset > 0 && dayOffset <= 8) {
                            dayOffset--;
                            ReadCurrPray();
                        }
                    }

                });
    }

    private void onClickright() {
        ((ImageButton) findViewById(R.id.idrightPray))
                .setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        // Right moves one day further into the past; from 7 it reaches 8, and at 8
                        // further taps do nothing.
                        if (dayOffset >= 0 && dayOffset <= 7) {
                            dayOffset++;
                            ReadCurrPray();
                        }
                    }

                });
    }

    private void onClickShareface() {
        ((ImageView) findViewById(R.id.sharefacePray))
                .setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {


                        if (isNetworkConnected()) {
                            try {
                                // The Facebook SDK is initialised on each tap, before any share
                                // objects are built.
                                FacebookSdk.sdkInitialize(getApplicationContext());
                                CallbackManager.Factory.create();

                                final View rootView = findViewById(android.R.id.content).getRootView();
                                // Enabling the drawing cache lets getDrawingCache build a bitmap
                                // of the whole window, and that screenshot is what gets shared as
                                // a photo.
                                rootView.setDrawingCacheEnabled(true);

                                Bitmap b = rootView.getDrawingCache();
                                SharePhoto photo = new SharePhoto.Builder()
                                        .setBitmap(b)
                                        .build();

                                SharePhotoContent content = new SharePhotoContent.Builder()
                                        .addPhoto(photo)
                                        .build();

                                ShareDialog shareDialog = new ShareDialog(Pray.this);
                                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            // An offline tap shows a centred long toast instead.
                            Toast netConnectionError = Toast.makeText(getApplicationContext(), getString(R.string.nointernet), Toast.LENGTH_LONG);
                            netConnectionError.setGravity(Gravity.CENTER, 0, 0);
                            netConnectionError.show();
                        }
                    }

                });
    }


    /**
     * Counts the device as online whenever an active network is reported, without checking whether
     * that network is actually connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null;
    }

    private void onClickShare() {
        ((ImageView) findViewById(R.id.sharePray))
                .setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        String ShareText = "";
                        // Shares the prayer currently displayed, followed by a line holding a
                        // string resource and a short link, as plain text through the system
                        // chooser.
                        ShareText = ((TextView) findViewById(R.id.txtPray))
                                .getText().toString()
                                + "\n" + getString(R.string.Tatbek_Kwaty) + " http://goo.gl/LBZtqL ";

                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, ShareText);
                        Pray.this.startActivity(Intent.createChooser(intent, "Share with"));
                    }

                });
    }

    /**
     * Reports whether a downloaded Daily.xml is in app storage: true only when it exists and
     * renaming it onto the same path succeeds; any exception counts as absent.
     */
    private Boolean CheckIfFileExists() {
        try {
            File originalFile = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
            File newFile = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
            if (originalFile.exists()) {
                return (originalFile.renameTo(newFile));
            }
            return false;
        } catch (Exception ex) {

            return false;
        }
    }

    /**
     * Finds the Date entry whose Day and Month equal the target date (today minus dayOffset days); the
     * year is not compared. If no entry matches, the text view keeps what it showed before.
     */
    private void ReadCurrPray() {
        Integer day;
        Integer month;
        String PrayBody;
        try {
            Calendar c = Calendar.getInstance();

            // For example, dayOffset = 3 on March 2 gives February 27.
            if(dayOffset > 0){
                c.add(Calendar.DATE, dayOffset * (-1));
            }

            InputStream file;
            try {
                // Prefers the downloaded copy; if choosing or opening it throws, the bundled asset
                // is opened instead.
                if (!CheckIfFileExists()) {
                    file = getAssets().open( "Daily.xml");
                } else {
                    file = new FileInputStream(getFilesDir()
                            .getAbsolutePath() + File.separator + "Daily.xml");
                }
            } catch (Exception ex) {
                file = getAssets().open("Daily.xml");
            }

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            file.close();
            doc.getDocumentElement().normalize();
            // Every Date element is scanned with no early exit, so if several share a day and
            // month, the last one wins.
            NodeList nList = doc.getElementsByTagName("Date");
            for (int temp = 0; temp < nList.getLength(); temp++) {
                Node nNode = nList.item(temp);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;

                    // Day and Month must hold integers; a bad value throws and sends control to
                    // the catch below.
                    day = Integer.parseInt(eElement
                            .getElementsByTagName("Day").item(0).getTextContent());
                    month = Integer.parseInt(eElement
                            .getElementsByTagName("Month").item(0).getTextContent());

                    // Calendar.MONTH is zero-based, so one is added: February gives 1, which
                    // becomes 2 and is compared with a Month of 2.
                    if (day.equals(c.get(Calendar.DAY_OF_MONTH))
                            && month.equals(c
                            .get(Calendar.MONTH) + 1)) {

                        PrayBody = eElement
                                .getElementsByTagName("Pray").item(0).getTextContent();

                        ((TextView) findViewById(R.id.txtPray)).setText(PrayBody);

                        ImageButton btnUpdate = (ImageButton) findViewById(R.id.idUpdate);
                        // A match hides the update button; it comes back only when the matched
                        // prayer text is empty.
                        btnUpdate.setVisibility(View.GONE);

                        // An empty Pray entry is treated as missing content: a toast appears and
                        // the button offers to fetch a newer file through GetVersion.
                        if (((TextView) findViewById(R.id.txtPray)).getText().toString().isEmpty()) {
                            Toast.makeText(Pray.this, getString(R.string.noointernet), Toast.LENGTH_SHORT).show();
                            btnUpdate.setVisibility(View.VISIBLE);
                            btnUpdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GetVersion();
                                }
                            });
                        }
                    }
                }
            }


        } catch (Exception ex) {
            // the downloaded file is unreadable: drop it and fall back to the bundled one
            File originalFile = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
            // After a successful delete, the retry finds no downloaded file and reads the asset.
            // If that read also fails, its own catch has nothing to delete, so the recursion ends.
            if (originalFile.delete()) ReadCurrPray();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            // The stored version is reset to 6, the same default used at startup, so the next
            // version check sends 6 again.
            editor.putInt("FileVersion", 6);
            editor.commit();
        }

    }

    /**
     * Downloads the file at the given URL into app storage in the background. It returns null on
     * success or an error text otherwise, and onPostExecute uses that to decide whether to store
     * the new version.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {


        public DownloadTask(Context context) {

        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // Any status other than 200 ends the task without touching the existing file.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // written beside Daily.xml and moved over it only once the whole file has arrived
                output = new FileOutputStream(getFilesDir().getAbsolutePath()
                        + File.separator + "Daily.xml.part");

                // Copies in 4 KB chunks; progress is total * 100 / fileLength, so 2048 of 8192
                // bytes reports 25.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        // A cancelled task returns early, before the rename, so Daily.xml is left
                        // unchanged.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                output.close();
                new File(getFilesDir(), "Daily.xml.part").renameTo(new File(getFilesDir(), "Daily.xml"));
            } catch (Exception e) {
                // Errors are returned as text rather than thrown, so onPostExecute still runs,
                // dismisses the dialog and re-reads.
                return e.toString();
            } finally {
                // Streams are closed here on every path, including the early returns; errors from
                // closing are ignored.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs whatever doInBackground returned; the version is stored only when it returned
            // null (success). FVersion must hold a numeric string for parseInt, and the re-read
            // picks up the new file.
            Log.e("function","onPostExecute_Download");
            SharedPreferences.Editor editor = settings.edit();
            if (result == null) {
                editor.putInt("FileVersion", Integer.parseInt(FVersion));
                editor.commit();
            }
            // Closes the progress dialog shown just before the download started.
            dialog.dismiss();
            ReadCurrPray();
        }
    }

    /**
     * Starts the version check only when online; otherwise it only dismisses the shared dialog.
     */
    private void GetVersion() {

        if (isNetworkConnected()) {
            try {
                Log.e("function","GetVersion");
                new GetFileVersion().execute();
            } catch (Exception ex) {
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Asks the SOAP service for the newest file version, sending the stored FileVersion (default
     * 6) as Num, and hands the reply to the download step.
     */
    public class GetFileVersion extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the stripped reply text, or the exception message if the call failed.
         */
        String txt = "";

        @Override
        protected void onPreExecute() {
            Log.e("function","onPreExecute");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                SoapObject request = new SoapObject("https://church.example/", METHOD_NAME);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                request.addProperty("Num", Integer.toString(settings.getInt("FileVersion", 6)));
                envelope.setOutputSoapObject(request);
                HttpTransportSE transport = new HttpTransportSE("https://church.example/WebService/service.php?asmx");
                transport.call(SOAP_ACTION, envelope);
                SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;

                // The reply is read from SoapObject.toString with its wrapper text removed, which
                // leaves fields separated by ;;Hpf;;.
                txt = resultsRequestSOAP.toString();
                txt = txt.replace("getVersionResponse{return=", "");
                txt = txt.replace("; }", "");

            } catch (Exception ex) {
                txt = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                if (isNetworkConnected()) {
                    // The reply must split into at least four parts. For example,
                    // a;;Hpf;;9;;Hpf;;u;;Hpf;;t gives FVersion 9 and the download URL u.
                    String[] Res = txt.split(";;Hpf;;");
                    FVersion = Res[1];
                    String DownloadLink = Res[2];
                    String TodayPray = Res[3];

                    dialog.show();
                    new DownloadTask(Pray.this).execute(DownloadLink);
                    Log.e("function","Download");
                }

            } catch (Exception ex) {
                // A failed call (txt then holds an error message) or a short reply makes the
                // indexing throw, so no download starts and the dialog is never shown.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * Writes defaults only for keys not yet present, so values set elsewhere survive each launch;
     * FileVersion defaults to 6, matching the fallback in GetFileVersion and ReadCurrPray.
     */
    private void Initialize_PreferenceManager() {
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        if (!settings.contains("Service")) {
            editor.putInt("Service", 0);
            editor.commit();
        }
        if (!settings.contains("Reminder")) {
            editor.putInt("Reminder", 1);
            editor.commit();
        }
        if (!settings.contains("FileVersion")) {
            editor.putInt("FileVersion", 6);
            editor.commit();
        }
        if (!settings.contains("registered")) {
            editor.putInt("registered", 0);
            editor.commit();
        }
        if (!settings.contains("book_id")) {
            editor.putInt("book_id", 0);
            editor.commit();
        }
        if (!settings.contains("chapter")) {
            editor.putInt("chapter", 0);
            editor.commit();
        }

        if (!settings.contains("FileSize")) {
            try {
                // openFd fails for compressed assets; the IOException is printed and FileSize
                // stays unset, so this is tried again on the next launch.
                editor.putLong("FileSize", this.getAssets().openFd("Daily.xml").getLength());
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        if (!settings.contains("drop_db")) {
            editor.putInt("drop_db", 1);
            editor.commit();
        }

        if (!settings.contains("UserName")) {
            editor.putString("UserName", "");
            editor.commit();
        }

        if (!settings.contains("traneem_update")) {
            editor.putString("traneem_update", "2010-01-01 01:01:01");
            editor.commit();
        }

        if (!settings.contains("EMail")) {
            editor.putString("EMail", "");
            editor.commit();
        }

        if (!settings.contains("DeviceID")) {
            editor.putString("DeviceID", "");
            editor.commit();
        }

    }

    private void Initialize_Dialog() {
        // The dialog is not cancelable, so the user waits until DownloadTask.onPostExecute
        // dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.wait));
        dialog.setCancelable(false);
    }

}
