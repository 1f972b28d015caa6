/*
 * Shows the exercise text for one calendar day, read from a Daily.xml file, and lets the user step
 * back through the previous eight days, resize the text and share it as text or as a screenshot.
 * ReadCurrExercise prefers a downloaded copy of Daily.xml in internal storage and falls back to
 * the bundled asset. When the matched day's entry is empty, an update button calls GetVersion,
 * which runs GetFileVersion to ask a SOAP service for a version number and download URL.
 * GetFileVersion's onPostExecute stores the version in FVersion and starts DownloadTask, whose
 * onPostExecute records that version in preferences and rereads the day. The dialog and settings
 * fields are set up in onCreate so these tasks can use them later.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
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

public class Exercise extends Activity {
    /**
     * Size is the exercise text size in dip, changed in steps of 2 by the zoom controls. dayOffset
     * is how many days before today are shown, and the arrow buttons keep it between 0 and 8.
     */
    int Size = 20, dayOffset = 0;
    TestAdapter mDbHelper;
    private static final String SOAP_ACTION = "urn:margergesQuestions_wsdl#getVersion";
    private static final String METHOD_NAME = "getVersion";
    private static final java.util.List<String> PERMISSIONS = Arrays.asList("publish_actions");
    public String returned = "";
    ZoomControls zoom;
    ProgressDialog dialog;
    SharedPreferences settings;
    /**
     * Version string set by GetFileVersion.onPostExecute and read by DownloadTask.onPostExecute,
     * so it only holds a real value after a version check has run.
     */
    String FVersion = "";
    private Thread mSplashThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        // requestWindowFeature must come before setContentView, and the layout must be set before
        // any findViewById below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_exercise);
        onKeyMetric();
        // The dialog and preferences are created before the first read, so both exist before an
        // update click can reach GetVersion and the tasks that dismiss the dialog and read
        // settings.
        Initialize_Dialog();
        Initialize_PreferenceManager();
        ReadCurrExercise();
        TextView tv = (TextView) findViewById(R.id.txtexercise);
        tv.setMovementMethod(new ScrollingMovementMethod());
        ((TextView) findViewById(R.id.txtexercise)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
        zoom = (ZoomControls) findViewById(R.id.zoomControlsexercise);
        zoom.setOnZoomInClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // perform zoom in operation
                Size += 2;
                ((TextView) findViewById(R.id.txtexercise)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
            }
        });

        zoom.setOnZoomOutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // perform zoom out operation
                if (Size - 2 != 4) {
                    Size -= 2;
                    ((TextView) findViewById(R.id.txtexercise)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
                }
            }
        });
        onClickShareface();
        onClickShare();
        onClickleft();
        onClickright();

    }

    public void onKeyMetric(){
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name", "Exercise"));
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the keys "i" and "Size", which onRestoreInstanceState reads back.
        outState.putInt("i", dayOffset);
        outState.putInt("Size", Size);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        dayOffset = savedInstanceState.getInt("i");
        Size = savedInstanceState.getInt("Size");
        // The restored values arrive after onCreate has already shown today's entry at the default
        // size, so the day is read again and the size applied again.
        ReadCurrExercise();
        ((TextView) findViewById(R.id.txtexercise)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
    }

    private void onClickleft() {
        ImageButton left = (ImageButton) findViewById(R.id.idleftEx);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left moves one day toward today. It is allowed only for offsets 1 to 8, so it
                // stops at 0, which is today.
                if (dayOffset > 0 && dayOffset <= 8) {
                    dayOffset--;
                    ReadCurrExercise();
                }
            }
        });
    }

    private void onClickright() {
        ImageButton right = (ImageButton) findViewById(R.id.idrightEx);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right moves one day further back. It is allowed only for offsets 0 to 7, so the
                // largest offset reached is 8.
                if (dayOffset >= 0 && dayOffset <= 7) {
                    dayOffset++;
                    ReadCurrExercise();
                }
            }
        });
    }

    private void onClickShareface() {
        ImageView shareface = (ImageView) findViewById(R.id.sharefaceexercise);
        shareface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected()) {
                    try {
                        // The SDK is initialized on each tap, before the share dialog is built.
                        FacebookSdk.sdkInitialize(getApplicationContext());
                        CallbackManager.Factory.create();
                        // A screenshot of the whole window, taken from its drawing cache, is
                        // shared as a photo. Any failure on this path is only printed.
                        View rootView = findViewById(android.R.id.content).getRootView();
                        rootView.setDrawingCacheEnabled(true);
                        Bitmap b = rootView.getDrawingCache();
                        SharePhoto photo = new SharePhoto.Builder().setBitmap(b).build();
                        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(
                                photo).build();
                        ShareDialog shareDialog = new ShareDialog(Exercise.this);
                        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.nointernet),
                                                 Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    private void Initialize_PreferenceManager() {
        //Preference Setting manager
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        // Each key is written only when it is absent, so values stored by earlier runs or by the
        // download path are not overwritten here.
        if (!settings.contains("Service")) {
            editor.putInt("Service", 0);
            editor.commit();
        }
        if (!settings.contains("Reminder")) {
            editor.putInt("Reminder", 1);
            editor.commit();
        }
        if (!settings.contains("FileVersion")) {
            // The starting version 6 is the same value that ReadCurrExercise resets to and that
            // GetFileVersion falls back to.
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
                // Records the bundled asset's length in bytes. If opening it fails, the key stays
                // missing and is tried again on the next start.
                AssetFileDescriptor fileDescriptor = getAssets().openFd("Daily.xml");
                editor.putLong("FileSize", fileDescriptor.getLength());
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
        //Dialog
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.wait));
        dialog.setCancelable(false);

    }


    private void onClickShare() {
        ImageView share = (ImageView) findViewById(R.id.shareexercise);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the text currently shown, plus a line from resources, through the system
                // chooser.
                String shareBody = ((TextView) findViewById(R.id.txtexercise)).getText().toString();
                shareBody += "\n" + getString(R.string.Tatbek_Kwaty) + " http://goo.gl/LBZtqL ";
                Intent sharingIntent = new Intent(
                        android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });
    }

    /**
     * Reports whether a downloaded Daily.xml exists in internal storage. It returns true only when
     * the file exists and the renameTo call succeeds, and any exception counts as false.
     */
    private Boolean CheckIfFileExists() {
        try {
            File from = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
            File to = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
            if (from.exists()) {
                boolean rename = from.renameTo(to);
                if (rename) return true;
                else return false;
            } else {

                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows the entry whose Day and Month match today minus dayOffset; the year is not compared.
     * If no Date element matches, the text view keeps whatever it showed before.
     */
    private void ReadCurrExercise() {


        try {

            Calendar c = Calendar.getInstance();
            // Example: with dayOffset 3 on the 10th of a month, the calendar moves back to the
            // 7th. An offset of 0 leaves it at today.
            if (dayOffset > 0)
                c.add(Calendar.DAY_OF_MONTH, -1 * dayOffset);
            InputStream inputXml = null;
            try {
                // The downloaded copy is used when present. Any error while opening it falls back
                // to the bundled asset.
                if (!CheckIfFileExists())
                    inputXml = getAssets().open("Daily.xml");
                else
                    inputXml = new FileInputStream(
                            getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
            } catch (Exception e) {
                inputXml = getAssets().open("Daily.xml");
            }
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(inputXml);
            inputXml.close();
            doc.getDocumentElement().normalize();
            NodeList dates = doc.getElementsByTagName("Date");

            int x = dates.getLength();

            for (int y = 0; y < x; y++) {

                Node dateNode = dates.item(y);

                if (dateNode.getNodeType() == Node.ELEMENT_NODE) {

                    Element dateElement = (Element) dateNode;

                    Integer day = Integer
                            .parseInt(dateElement.getElementsByTagName("Day").item(0).getTextContent());
                    Integer month = Integer
                            .parseInt(dateElement.getElementsByTagName("Month").item(0).getTextContent());

                    // Calendar months start at 0, hence the + 1, so the file's Month is compared
                    // as 1 to 12. For example, Calendar gives 2 for March, which matches a Month
                    // of 3.
                    if ((day.equals(c.get(Calendar.DATE))) && (month.equals(c.get(Calendar.MONTH) + 1))) {
                        String exercise = dateElement.getElementsByTagName("Exercise").item(0)
                                .getTextContent();

                        TextView txtExercise = (TextView) findViewById(R.id.txtexercise);
                        ImageButton update = (ImageButton) findViewById(R.id.idUpdate);
                        // The update button is hidden for a non-empty entry. It is shown, and
                        // wired to GetVersion, only when the matched entry's text is empty.
                        update.setVisibility(View.GONE);
                        txtExercise.setText(exercise);

                        if (txtExercise.getText().toString().isEmpty()) {
                            Toast.makeText(this, getString(R.string.noointernet), Toast.LENGTH_SHORT).show();
                            update.setVisibility(View.VISIBLE);
                            update.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GetVersion();
                                }
                            });
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure deletes the downloaded copy, such as an unparsable file, a missing Day,
            // Month or Exercise child, or a non-numeric day. If that delete succeeds the method
            // calls itself once more, and that call reads the asset because the copy is gone. The
            // stored FileVersion is reset to 6, so the next version check sends 6.
            File from = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
            if (from.delete()) ReadCurrExercise();
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("FileVersion", 6);
            editor.commit();
        }
    }

    /**
     * Starts the version check only when a network is active. Otherwise, or if starting the task
     * throws, it just dismisses the dialog.
     */
    private void GetVersion() {
        if (isNetworkConnected()) {

            try {
                Log.e("function", "GetVersion");
                new GetFileVersion().execute();
            } catch (Exception e) {
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Runs a SOAP getVersion call off the main thread and leaves the reply text in txt for
     * onPostExecute. On failure, txt holds the exception message instead.
     */
    public class GetFileVersion extends AsyncTask<Void, Void, Void> {
        String txt = "";

        @Override
        protected void onPreExecute() {
            Log.e("function", "onPreExecute");

        }


        @Override
        protected Void doInBackground(Void... params) {
            try {
                String NAMESPACE = "https://church.example/";
                String URL = "https://church.example/WebService/service.php?asmx";
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                // Sends the stored FileVersion as the Num property, or 6 if none is stored.
                request.addProperty("Num", Integer.toString(settings.getInt("FileVersion", 6)));
                envelope.setOutputSoapObject(request);
                HttpTransportSE httpTransport = new HttpTransportSE(URL);
                httpTransport.call(SOAP_ACTION, envelope);
                // The reply is taken from the response object's toString form, with its wrapper
                // text stripped so that only the returned value is left.
                txt = ((SoapObject) envelope.bodyIn).toString();
                txt = txt.replace("getVersionResponse{return=", "");
                txt = txt.replace("; }", "");
            } catch (Exception e) {
                txt = e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                if (isNetworkConnected()) {
                    // The reply is split on a fixed delimiter. Piece 0 is not used, piece 1 is the
                    // new version and piece 2 is the download URL. A reply with fewer than four
                    // pieces, or a null txt from an exception without a message, throws here and
                    // lands in the catch, so no download starts. Example: pieces [x, 7, u, m] give
                    // FVersion "7" and a download from u.
                    String[] items = txt.split(";;Hpf;;");
                    FVersion = items[1];
                    String url = items[2];
                    String Message = items[3];
                    // The dialog is shown just before the download starts and is dismissed in
                    // DownloadTask.onPostExecute.
                    dialog.show();
                    new DownloadTask(Exercise.this).execute(url);
                    Log.e("function", "Download");
                }


            } catch (Exception e) {

                // On this path the dialog was never shown, so only the orientation request is
                // reset.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }

    }

    /**
     * Async Task to download file from URL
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


                // sUrl[0] is the URL taken from the version reply.
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();


                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }


                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();


                // download the file
                input = connection.getInputStream();

                // written beside Daily.xml and moved over it only once the whole file has arrived
                output = new FileOutputStream(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml.part");


                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the
                        // new version is not stored and Daily.xml is not replaced.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                // The stream is closed before the part file is moved over Daily.xml, so all bytes
                // are flushed and ReadCurrExercise does not open a half-written file.
                output.close();
                new File(getFilesDir(), "Daily.xml.part").renameTo(new File(getFilesDir(), "Daily.xml"));
            } catch (Exception e) {
                // An error string as the result tells onPostExecute not to record the new version.
                return e.toString();
            } finally {
                // Runs on every path, including after the close above. Close errors are ignored so
                // that the connection is still disconnected.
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

            // A null result means the file was saved. Only then is FVersion stored as the new
            // FileVersion, so after a failed download the next check sends the old number.
            if (result == null) {
                editor.putInt("FileVersion", Integer.parseInt(FVersion));
                editor.commit();
            }
            dialog.dismiss();
            // Reads the current day again, so a freshly downloaded file is shown at once. After a
            // failure, the same source is read again.
            ReadCurrExercise();


        }

    }


}
