/*
 * Shows the reading and meditation for today or for up to eight days back. The text comes from a
 * Daily.xml copy in app storage when one exists, and from the bundled asset otherwise.
 * ReadCurrVerse matches each entry's Day and Month against today's date moved back by dayOffset,
 * which the arrow buttons change. When the matched meditation is empty, an update button runs
 * GetFileVersion, which asks a SOAP service for the newest file version and address. DownloadTask
 * then fetches that file, stores the new version number in shared preferences and calls
 * ReadCurrVerse again.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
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

public class Hayateahla extends Activity {
    /**
     * METHOD_NAME and SOAP_ACTION name the remote call that GetFileVersion makes to learn which
     * Daily.xml version is current.
     */
    private static final String METHOD_NAME = "getVersion";
    private static final String SOAP_ACTION = "urn:margergesQuestions_wsdl#getVersion";
    private static final List<String> PERMISSIONS =
            Arrays.asList("publish_actions");
    TestAdapter mDbHelper;
    /**
     * Text size in dip, 20 at start and changed in steps of 2. Zoom-out refuses the step that
     * would reach 4, so from 20 the smallest size is 6.
     */
    int Size = 20;
    /**
     * Number of days before today whose entry is shown. The arrow buttons keep it in 0..8, and it
     * is saved across recreation under the key "i".
     */
    int dayOffset = 0;
    /**
     * Version number taken from the server reply in GetFileVersion. DownloadTask.onPostExecute
     * parses it and stores it once a download succeeds.
     */
    String FVersion = "";
    SharedPreferences settings;
    /**
     * Shown just before a download starts and dismissed when it ends, so it must exist before any
     * GetVersion call.
     */
    ProgressDialog dialog;
    ZoomControls zoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics and crash services are set up before any other work, because onKeyMetric
        // logs an event through Answers.
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hayateahla);
        // The dialog is created before ReadCurrVerse, because that method can wire the update
        // button to GetVersion, which dismisses this dialog.
        Initialize_Dialog();
        // Preference defaults are written before the first read. The error path in ReadCurrVerse
        // and the GetFileVersion request both rely on the FileVersion key.
        Initialize_PreferenceManager();
        ReadCurrVerse();
        onKeyMetric();
        TextView txtMeditation = (TextView) findViewById(R.id.txtMeditation);
        txtMeditation.setMovementMethod(new ScrollingMovementMethod());
        TextView tv = (TextView) findViewById(R.id.txtMeditation);
        // Applies the starting size, or the default size of 20 on a fresh start.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
        zoom = (ZoomControls) findViewById(R.id.zoomControlshayatyahla);
        zoom.setOnZoomInClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Size = Size +2;
                TextView tv = (TextView) findViewById(R.id.txtMeditation);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Size);
            }
        });

        zoom.setOnZoomOutClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Example: at Size 6 the check sees 4 and does nothing, so the text never shrinks
                // below 6.
                if (Size-2==4){
                }
                else {
                    Size= Size -2;
                    TextView tv = (TextView) findViewById(R.id.txtMeditation);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
                }

            }
        });
        onClickShareface();
        onClickShare();
        onClickleft();
        onClickright();
    }

    public void onKeyMetric()
    {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name", "Hayateahla")
        );
    }

    protected void onSaveInstanceState(Bundle outState) {
        // The day offset is stored under "i", and onRestoreInstanceState reads it back under that
        // same key.
        outState.putInt("i", dayOffset);
        outState.putInt("Size", Size);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onCreate has already shown today's entry with offset 0, so the restored offset
     * and size are applied again here.
     */
    protected void onRestoreInstanceState(Bundle SavedInstanceState) {
        dayOffset = SavedInstanceState.getInt("i");
        Size = SavedInstanceState.getInt("Size");
        ReadCurrVerse();
        TextView tv = (TextView) findViewById(R.id.txtMeditation);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
    }

    private void onClickleft() {
        ImageButton left = (ImageButton) findViewById(R.id.idleftAhla);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Moves one day toward today. The bounds stop at offset 0, which shows today's
                // entry.
                if(dayOffset > 0&& dayOffset <= 8){
                    dayOffset--;
                    ReadCurrVerse();
                }
            }
        });
    }

    private void onClickright() {
        ImageButton right = (ImageButton) findViewById(R.id.idrightAhla);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    // Moves one day further back. Only offsets 0..7 can grow, so 8 is the largest
                    // value reached.
                    if(dayOffset >= 0 && dayOffset <= 7){
                        dayOffset++;
                        ReadCurrVerse();
                    }
            }
        });
    }

    private void onClickShareface() {
        ImageView share = (ImageView) findViewById(R.id.sharefacehayatyahla);
        share.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            // The share is only tried when a network is active. Otherwise a centred toast tells
            // the user there is no connection.
            if (isNetworkConnected()) {
                try {
                    FacebookSdk.sdkInitialize(getApplicationContext());
                    CallbackManager.Factory.create();
                    // Captures the whole window as a bitmap through the root view's drawing cache
                    // and shares that image as a photo.
                    View rootView = getWindow().findViewById(android.R.id.content).getRootView();
                    rootView.setDrawingCacheEnabled(true);
                    Bitmap bm = rootView.getDrawingCache();
                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(bm)
                            .build();
                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();
                    ShareDialog shareDialog = new ShareDialog(Hayateahla.this);
                    shareDialog.show(content,ShareDialog.Mode.AUTOMATIC);
                } catch (Exception e) {
                    // Any failure in building or showing the share is only printed, and the screen
                    // stays as it was.
                    e.printStackTrace();
                }
            }
            else {
                Toast t = Toast.makeText(getApplicationContext(), getString(R.string.nointernet), Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
        }
    }) ;
}


    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports true whenever the system has an active network, without checking that the server
        // can be reached.
        return cm.getActiveNetworkInfo() != null;
    }

    private void onClickShare() {
        ImageView share = (ImageView) findViewById(R.id.sharehayatyahla);
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView text = (TextView) findViewById(R.id.txtMeditation);
                // The shared text is everything currently in the meditation view, then a line with
                // an app string and a fixed link.
                String shareBody = text.getText().toString() + "\n" + getString(R.string.Tatbek_Kwaty)+" http://share-link.example/app ";
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // Wraps the send intent in a chooser, so the user picks the app that receives the
                // plain text.
                startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });
    }

    // Renaming the downloaded file onto itself checks that it exists and is accessible.
    private Boolean CheckIfFileExists() {
        try {
            File oldFile = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
            File newFile = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
            // When there is no stored copy, or the check throws, ReadCurrVerse reads the bundled
            // asset instead.
            if (oldFile.exists()) {
                if (oldFile.renameTo(newFile)) {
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

    private void ReadCurrVerse() {
        try {
            Calendar now = Calendar.getInstance();
            // Calendar.add moves back across month ends. Example: on 2 March with dayOffset 3, the
            // date becomes 27 February in a non-leap year.
            if(dayOffset > 0){
                now.add(Calendar.DAY_OF_MONTH,  (-1)*dayOffset);
            }

            InputStream inputStream;
            boolean fileExists= CheckIfFileExists();
            // If the stored copy cannot be opened, the asset is opened instead. An error in that
            // second open is passed to the outer catch.
            try {
                if (!fileExists) {
                    inputStream = getAssets().open("Daily.xml");
                } else {
                    inputStream = new FileInputStream(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
                }
            } catch (Exception e) {
                inputStream = getAssets().open("Daily.xml");
            }
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(inputStream);
            inputStream.close();
            doc.getDocumentElement().normalize();
            // Each Date element is expected to hold Day, Month, Reading, DailyVerse and Meditation
            // children. No year is compared, so the same entry matches every year.
            NodeList nList = doc.getElementsByTagName("Date");
            for (int temp = 0; temp < nList.getLength(); temp++) {
                Node nNode = nList.item(temp);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    Integer day = Integer.parseInt(eElement.getElementsByTagName("Day").item(0).getTextContent());
                    Integer month = Integer.parseInt(eElement.getElementsByTagName("Month").item(0).getTextContent());
                    // Calendar.MONTH counts from 0, so 1 is added to compare with the month
                    // numbers 1..12 in the file.
                    if (day.equals(now.get(Calendar.DAY_OF_MONTH)) && (month.equals(now.get(Calendar.MONTH) + 1))) {
                        String dailyVerse = eElement.getElementsByTagName("Reading").item(0).getTextContent();
                        // An empty Reading falls back to the DailyVerse text of the same entry.
                        if(dailyVerse.equals("")) {
                            dailyVerse = eElement.getElementsByTagName("DailyVerse").item(0).getTextContent();
                        }
                        String Meditation = eElement.getElementsByTagName("Meditation").item(0).getTextContent();
                        TextView txt = (TextView) findViewById(R.id.txtMeditation);
                        Log.d("viewtxt",txt.getText().toString());
                        // The verse and the meditation are joined as HTML in two font colours,
                        // separated by a line break.
                        txt.setText(Html.fromHtml("<font color=\"#852d01\">" + dailyVerse + "</font>" + "<br />" + "<font color=\"#676161\">" + Meditation + "</font>"));
                        Log.d("viewtxt",txt.getText().toString());
                        ImageButton update = (ImageButton) findViewById(R.id.idUpdate);
                        // The update button stays hidden unless the matched entry has an empty
                        // meditation. An empty meditation is treated as content still to be
                        // downloaded.
                        update.setVisibility(View.GONE);
                        if(Meditation.isEmpty()){
                            Toast.makeText(this, getString(R.string.noointernet), Toast.LENGTH_SHORT).show();
                            update.setVisibility(View.VISIBLE);
                            update.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                GetVersion();
                            }
                        });
                    }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or lookup error deletes the stored copy and reads again, now from the
            // asset. If that also fails, there is no file left to delete, so the retry happens at
            // most once. FileVersion is reset to 6, so the next version check starts from that
            // number.
            File file = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
            if (file.delete()) ReadCurrVerse();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putInt("FileVersion", 6);
            editor.commit();
        }
    }

    private void GetVersion() {
        // Without a network no task starts, and the dialog is only dismissed.
        if (isNetworkConnected()) {
            try {
                Log.e("function", "GetVersion");
                new GetFileVersion().execute();
            } catch (Exception Ex) {
                dialog.dismiss();
            }
        } else
            dialog.dismiss();
    }

    /**
     * Each default is written only when its key is missing, so values saved earlier are kept on
     * every launch.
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
                // Stores the bundled asset's length. If its descriptor cannot be opened, the key
                // stays missing and is tried again on the next launch.
                editor.putLong("FileSize", getAssets().openFd("Daily.xml").getLength());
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
        if(!settings.contains("traneem_update")){
            editor.putString("traneem_update","2010-01-01 01:01:01");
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

    public class GetFileVersion extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the cleaned reply text, or the exception message when the call fails.
         */
        String txt = "";

        @Override
        protected void onPreExecute() {
            Log.e("function", "onPreExecute");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String targetURL = "https://church-service.example/WebService/service.php?asmx";
                String namespace = "https://church-service.example/";
                SoapObject Request = new SoapObject(namespace, METHOD_NAME);
                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Sends the locally stored FileVersion (6 when unset) as the Num argument.
                Request.addProperty("Num", Integer.toString(settings.getInt("FileVersion", 6)));
                soapEnvelope.setOutputSoapObject(Request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(targetURL);
                androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
                SoapObject result = (SoapObject) soapEnvelope.bodyIn;
                // The reply object's string form is wrapped as getVersionResponse{return=...; }.
                // Removing the wrapper leaves only the returned value.
                txt = result.toString();
                txt = txt.replace("getVersionResponse{return=", "");
                txt = txt.replace("; }", "");

            } catch (Exception Ex) {
                txt = Ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void mv) {
            try {
                if (isNetworkConnected()) {
                    // The reply must split into at least four parts, and part 0 is not used.
                    // Example: "A;;Hpf;;7;;Hpf;;U;;Hpf;;M" gives version "7", download address "U"
                    // and message "M".
                    String[] items = txt.split(";;Hpf;;");
                    FVersion = items[1];
                    String Url = items[2];
                    String Messages = items[3];
                    dialog.show();
                    new DownloadTask(Hayateahla.this).execute(Url);
                    Log.e("function", "Download");
                }
            } catch (Exception Ex) {
                // A short reply or a null message throws before dialog.show runs, so no dialog is
                // left open. Only the orientation request is reset.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    private void Initialize_Dialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.wait));
        // Cannot be cancelled, so the user waits until DownloadTask.onPostExecute dismisses it.
        dialog.setCancelable(false);
    }

    private class DownloadTask extends AsyncTask<String, Integer, String> {

        public DownloadTask(Context context) {
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {

                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                // The content length is -1 when the server does not send it, and progress is then
                // not published. Example: 2048 bytes read of 8192 gives progress 25.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                // written beside Daily.xml and moved over it only once the whole file has arrived
                output = new FileOutputStream(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml.part");
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                output.close();
                new File(getFilesDir(), "Daily.xml.part").renameTo(new File(getFilesDir(), "Daily.xml"));
            } catch (Exception e) {
                return e.toString();
            } finally {
                // This also runs after the early returns, so both streams and the connection are
                // released on every path.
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
            Log.e("function", "onPostExecute_Download");
            SharedPreferences.Editor editor = settings.edit();
            if (result == null) {
                // The new version is stored only after a download that returned no error. This
                // version is what the next GetFileVersion call sends.
                editor.putInt("FileVersion", Integer.parseInt(FVersion));
                editor.commit();
            }
            dialog.dismiss();
            // Reads the entry again in every case, showing the new file after a success and the
            // existing one after a failure.
            ReadCurrVerse();
        }
    }

}
