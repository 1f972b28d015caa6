/*
 * Shows one day's text from a Daily.xml file, picked by today's date minus a day offset that the
 * arrow buttons move, and lets the user zoom, share the text, or post a screenshot. ReadCurrFather
 * reads the downloaded copy in app storage when one exists, else the bundled asset, and matches
 * each Date entry's Day and Month against the computed date. When the matching entry is empty, an
 * update button starts GetFileVersion, which queries a SOAP service; its result starts
 * DownloadTask, which saves the new file and calls ReadCurrFather again. The listeners and both
 * tasks share the offset, text size, settings and progress dialog held in fields.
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

public class Father extends Activity {
    /**
     * Text size in dip for txtFather, starting at 20 and changed in steps of 2 by the zoom
     * controls.
     */
    int Size = 20;
    /**
     * Number of days back from today to show; the arrow handlers keep it between 0 and 8.
     */
    int dayOffset = 0;
    ZoomControls zoom;
    SharedPreferences settings;
    /**
     * Built in Initialize_Dialog, shown before a download and dismissed when the download finishes
     * or when GetVersion cannot start one.
     */
    ProgressDialog dialog;
    TestAdapter mDbHelper;
    /**
     * Version string taken from the service reply, written to the FileVersion preference only
     * after DownloadTask succeeds.
     */
    String FVersion = "";
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    private static final String METHOD_NAME = "getVersion";
    private static final String SOAP_ACTION = "urn:margergesQuestions_wsdl#getVersion";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fabric must be set up with Answers before onKeyMetric below calls Answers.getInstance().
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_father);
        onKeyMetric();
        // The dialog and settings fields must exist before ReadCurrFather runs, because its update
        // button can lead to GetFileVersion and DownloadTask, which use both.
        Initialize_Dialog();
        Initialize_PreferenceManager();
        ReadCurrFather();
        ((TextView) findViewById(R.id.txtFather)).setMovementMethod(new ScrollingMovementMethod());
        ((TextView) findViewById(R.id.txtFather)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);

        zoom = (ZoomControls) findViewById(R.id.zoomControlsfather);
        zoom.setOnZoomInClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Zoom in has no upper limit.
                Size += 2;
                ((TextView) findViewById(R.id.txtFather)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
            }

        });

        zoom.setOnZoomOutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stepping down from 20 gives 18, 16 and so on to 6; at 6 the check sees 6 - 2 ==
                // 4 and stops, so the smallest size reached this way is 6.
                if (Size - 2 != 4) {
                    Size -= 2;
                    ((TextView) findViewById(R.id.txtFather)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
                }

            }
        });
        onClickleft();
        onClickright();
        onClickShareface();
        onClickShare();

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The offset is saved under the key "i", and onRestoreInstanceState reads it back under
        // the same key.
        savedInstanceState.putInt("i", dayOffset);
        savedInstanceState.putInt("Size", Size);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        dayOffset = savedInstanceState.getInt("i");
        Size = savedInstanceState.getInt("Size");
        // The content is read again so the restored offset takes effect before the restored size
        // is applied.
        ReadCurrFather();
        ((TextView) findViewById(R.id.txtFather)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
    }

    private void onClickleft() {
        ImageButton next = (ImageButton) findViewById(R.id.idleft);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only offsets 1 to 8 can go back, so the offset never drops below 0.
                if (dayOffset > 0 && dayOffset <= 8) {
                    dayOffset--;
                    ReadCurrFather();
                }
            }
        });
    }

    private void onClickright() {
        ImageButton prev = (ImageButton) findViewById(R.id.idright);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only offsets 0 to 7 can go forward, so the offset never passes 8.
                if (dayOffset >= 0 && dayOffset <= 7) {
                    dayOffset++;
                    ReadCurrFather();
                }
            }
        });

    }

    private void onClickShareface() {
        ImageView face = (ImageView) findViewById(R.id.shareface);
        face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected()) {
                    try {
                        // Any failure while building or showing the share dialog is caught and
                        // only printed.
                        FacebookSdk.sdkInitialize(getApplicationContext());
                        CallbackManager.Factory.create();
                        // share a screenshot of the whole window
                        View rootView = findViewById(android.R.id.content).getRootView();
                        // Turning on the drawing cache lets getDrawingCache return a bitmap of the
                        // window as it is now drawn.
                        rootView.setDrawingCacheEnabled(true);
                        Bitmap bitmap = rootView.getDrawingCache();
                        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
                        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                        ShareDialog shareDialog = new ShareDialog(Father.this);
                        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast Not_Connected = Toast.makeText(getApplicationContext(), getString(R.string.nointernet), Toast.LENGTH_LONG);
                    Not_Connected.setGravity(Gravity.CENTER, 0, 0);
                    Not_Connected.show();
                }
            }
        });

    }

    public void onKeyMetric() {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities").putCustomAttribute("Activity Name", "Father"));
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts as connected whenever the system reports any active network.
        return cm.getActiveNetworkInfo() != null;
    }

    private void onClickShare() {
        ImageView share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is the displayed passage followed by a string resource and a
                // link.
                String Share_text = ((TextView) findViewById(R.id.txtFather)).getText().toString() + "\n" + getString(R.string.Tatbek_Kwaty) + " http://share.example/app ";
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, Share_text);
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });
    }

    private void ReadCurrFather() {
        try {
            Calendar cal;
            cal = Calendar.getInstance();
            InputStream xmlIS;
            // With today as March 2 and dayOffset 3, Calendar.add rolls back across the month to
            // February 27 or 28, depending on the year.
            if (dayOffset > 0) {
                cal.add(Calendar.DATE, dayOffset * -1);
            }
            try {
                // Reads the downloaded copy only when CheckIfFileExists returns true; otherwise it
                // reads the asset packed with the app.
                if (!CheckIfFileExists()) {
                    xmlIS = getAssets().open("Daily.xml");
                } else {
                    xmlIS = new FileInputStream(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
                }
            } catch (Exception e) {
                // If opening the downloaded copy throws, the bundled asset is used instead.
                xmlIS = getAssets().open("Daily.xml");
            }
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(xmlIS);
            xmlIS.close();
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("Date");
            for (int temp = 0; temp < nList.getLength(); temp++) {
                Node nNode = nList.item(temp);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    // Day and Month come from the first child of each name; a missing child or
                    // text that is not a number throws and sends control to the catch below.
                    Integer Day = Integer.parseInt(eElement.getElementsByTagName("Day").item(0).getTextContent());
                    Integer Month = Integer.parseInt(eElement.getElementsByTagName("Month").item(0).getTextContent());
                    // Calendar.MONTH counts from 0, so 1 is added to compare with the file's
                    // months from 1 to 12; the year is not checked.
                    if (Day.equals(cal.get(Calendar.DAY_OF_MONTH)) && Month.equals(cal.get(Calendar.MONTH) + 1)) {
                        String father = eElement.getElementsByTagName("Father").item(0).getTextContent();
                        TextView onlyfather = (TextView) findViewById(R.id.txtFather);
                        ImageButton Update = (ImageButton) findViewById(R.id.idUpdate);
                        onlyfather.setText(father);
                        // The update button stays hidden unless the matching entry's Father text
                        // is empty.
                        Update.setVisibility(View.GONE);
                        if (onlyfather.getText().toString().isEmpty()) {
                            Toast.makeText(Father.this, getString(R.string.noointernet), Toast.LENGTH_SHORT).show();
                            Update.setVisibility(View.VISIBLE);

                            Update.setOnClickListener(new View.OnClickListener() {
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
            File F_Daily = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
            // Deleting the downloaded copy makes the retry read the bundled asset; if that fails
            // too, no file is left to delete, so no further retry runs.
            if (F_Daily.delete()) ReadCurrFather();
            SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(Father.this);
            SharedPreferences.Editor editor1 = pref1.edit();
            // FileVersion is reset to the same default of 6 that Initialize_PreferenceManager
            // writes, so the next version query sends 6.
            editor1.putInt("FileVersion", 6);
            editor1.commit();
        }
    }

    /**
     * Returns true only when Daily.xml exists in app storage and renaming it onto its own path
     * reports success; any exception returns false.
     */
    private Boolean CheckIfFileExists() {
        try {
            File oldFile = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
            File newFile = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
            if (oldFile.exists()) {
                if (oldFile.renameTo(newFile)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * The dialog is dismissed here when no task starts, since it may have been shown by an earlier
     * download.
     */
    private void GetVersion() {

        if (Father.this.isNetworkConnected()) {
            try {
                Log.e("function", "GetVersion");
                new GetFileVersion().execute();

            } catch (Exception ex) {
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }

    private void Initialize_PreferenceManager() {
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        // Each default is written only when its key is missing, so values saved on earlier runs
        // are kept.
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
                // FileSize holds the bundled asset's length; openFd throws IOException for an
                // asset stored compressed, which leaves the key unset.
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
        dialog = new ProgressDialog(Father.this);
        dialog.setMessage(getString(R.string.wait));
        // Not cancelable, so the user cannot close it; only the code can dismiss it.
        dialog.setCancelable(false);
    }

    /**
     * Calls the version service off the main thread and, in onPostExecute, turns the reply into a
     * version and download link before starting DownloadTask.
     */
    public class GetFileVersion extends AsyncTask<Void, Void, Void> {
        String txt = "";

        @Override
        protected void onPreExecute() {
            Log.e("function", "onPreExecute");
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                SoapObject request = new SoapObject("https://service.example/", METHOD_NAME);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Sends the stored FileVersion as the Num parameter, using 6 when the key is
                // missing.
                request.addProperty("Num", Integer.toString(settings.getInt("FileVersion", 6)));
                envelope.setOutputSoapObject(request);
                HttpTransportSE httpTransport = new HttpTransportSE("https://service.example/WebService/service.php?asmx");
                httpTransport.call(SOAP_ACTION, envelope);
                txt = ((SoapObject) envelope.bodyIn).toString();
                // The two replace calls strip the response wrapper, so
                // "getVersionResponse{return=X; }" becomes "X".
                txt = txt.replace("getVersionResponse{return=", "");
                txt = txt.replace("; }", "");

            } catch (Exception e) {
                // On failure txt holds the exception message instead; splitting it in
                // onPostExecute then throws, and the catch there handles it.
                txt = e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (Father.this.isNetworkConnected()) {
                    // A reply of "a;;Hpf;;7;;Hpf;;L;;Hpf;;d" gives version "7" and link "L"; fewer
                    // than four parts throws, and the catch below handles it.
                    String[] items = txt.split(";;Hpf;;");
                    FVersion = items[1];
                    String Link = items[2];
                    String fourthPart = items[3];
                    // The dialog is shown before the download starts and is dismissed in
                    // DownloadTask.onPostExecute.
                    dialog.show();
                    new DownloadTask(Father.this).execute(Link);

                    Log.e("function", "Download");
                }
            } catch (Exception ex) {
                Father.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

        }

    }

    /**
     * Downloads the file at the given link into app storage and returns null on success or an
     * error text on failure, which onPostExecute uses to decide whether to save the new version.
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

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A non-null result here makes onPostExecute skip saving the new version.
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
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                output.close();
                // The rename runs only after the whole body has been written and closed, so
                // ReadCurrFather never sees a partial Daily.xml.
                new File(getFilesDir(), "Daily.xml.part").renameTo(new File(getFilesDir(), "Daily.xml"));
            } catch (Exception e) {
                return e.toString();
            } finally {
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
            SharedPreferences.Editor prefs = settings.edit();
            // Only a null result, meaning the download finished, updates FileVersion; FVersion
            // must be a number here or parseInt throws.
            if (result == null) {
                prefs.putInt("FileVersion", Integer.parseInt(FVersion));
                prefs.commit();
            }
            dialog.dismiss();
            // The content is read again so a newly downloaded file is shown at once.
            ReadCurrFather();
        }
    }
}
