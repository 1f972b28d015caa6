/*
 * Shows one daily question and answer, picked by date from a Daily.xml file, and lets the user
 * step up to eight days back, resize the text, share it as text or as a screenshot, and fetch a
 * newer file. ReadCurrVerse reads the downloaded copy in the app's files directory when
 * CheckIfFileExists reports it, else the bundled asset, and renders the Date element whose Day and
 * Month match today minus dayOffset. When that entry is empty, the Update button starts
 * GetVersion, which runs GetFileVersion to ask a SOAP service for the file version, then
 * DownloadTask to fetch and install the file, after which FileVersion is stored and ReadCurrVerse
 * runs again. FVersion, settings and dialog are shared across these steps, so the tasks must run
 * in that order.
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
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.io.StringReader;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Hagat7yar extends Activity {

    TestAdapter mDbHelper;
    ProgressDialog dialog;
    SharedPreferences settings;
    /**
     * Days back from today for the shown entry; the arrow buttons keep it between 0 and 8, and it
     * is saved across recreation under the key "i".
     */
    int dayOffset = 0;
    /**
     * Text size in dip for txtAnswer, starting at 20; zoom in adds 2 with no upper limit, zoom out
     * subtracts 2 but, from this even start, stops at 6.
     */
    int Size = 20;
    ZoomControls zoom;
    private static final String SOAP_ACTION = "urn:margergesQuestions_wsdl#getVersion";
    private static final String METHOD_NAME = "getVersion";
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    /**
     * Version text taken from the service reply in GetFileVersion.onPostExecute and stored as
     * FileVersion by DownloadTask.onPostExecute after a successful download; it is empty until
     * then.
     */
    String FVersion = "";

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The kits are registered before any event is logged, because onKeyMetric calls
        // Answers.getInstance, which relies on the kit registered here.
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hagat7yar);

        // ReadCurrVerse runs before Initialize_PreferenceManager, so settings is still null at
        // this point; its error path therefore opens the default preferences itself instead of
        // using settings.
        ReadCurrVerse();
        onKeyMetric();
        Initialize_Dialog();
        Initialize_PreferenceManager();

        final TextView txt = (TextView) findViewById(R.id.txtAnswer);
        txt.setMovementMethod(new ScrollingMovementMethod());

        onClickShare();
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);

        zoom = (ZoomControls) findViewById(R.id.zoomControlsgeneralinfo);
        zoom.setOnZoomInClickListener(new OnClickListener() {
            public void onClick(View v) {
                Size += 2;
                ((TextView) findViewById(R.id.txtAnswer)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
            }
        });
        zoom.setOnZoomOutClickListener(new OnClickListener() {
            public void onClick(View v) {
                // With the default Size of 20, the steps go 18, 16 and so on down to 6; at 6 the
                // check sees 4 and leaves the size unchanged.
                if (Size - 2 == 4) {
                } else {
                    Size -= 2;
                    ((TextView) findViewById(R.id.txtAnswer)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
                }
            }
        });
        // onClickShare was already called above; calling it again sets a new listener that
        // replaces the first, so the share button still has one handler.
        onClickShareface();
        onClickShare();
        onClickleft();
        onClickright();
    }

    /**
     * Logs a custom analytics event naming this screen each time onCreate runs, including
     * recreation after rotation.
     */
    public void onKeyMetric() {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities").putCustomAttribute("Activity Name", "Hagat7yar"));
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // dayOffset and Size are saved so the selected day and text size survive recreation, for example
        // on rotation.
        savedInstanceState.putInt("i", dayOffset);
        savedInstanceState.putInt("Size", Size);

        // Call superclass to save any view hierarchy
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The keys match onSaveInstanceState, and this runs after onCreate, so these values
        // overwrite the defaults onCreate used.
        dayOffset = savedInstanceState.getInt("i");
        Size = savedInstanceState.getInt("Size");

        // Re-reads the entry for the restored dayOffset, because onCreate already showed today's.
        ReadCurrVerse();
        ((TextView) findViewById(R.id.txtAnswer)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);

    }


    private void onClickleft() {

        final ImageButton left = (ImageButton) findViewById(R.id.idleftHaga);

        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Left moves one day toward today. It is allowed only for dayOffset from 1 to 8, so dayOffset
                // never drops below 0.
                if (dayOffset > 0 && dayOffset <= 8) {
                    dayOffset--;
                    ReadCurrVerse();
                }
            }
        });
    }

    private void onClickright() {

        final ImageButton right = (ImageButton) findViewById(R.id.idrightHaga);

        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Right moves one day further back. It is allowed only for dayOffset from 0 to 7, so dayOffset
                // never goes above 8.
                if (dayOffset >= 0 && dayOffset <= 7) {
                    dayOffset++;
                    ReadCurrVerse();
                }
            }
        });
    }

    /**
     * Shares a screenshot of the screen as a photo through the Facebook SDK share dialog,
     * initialising the SDK on each tap.
     */
    private void onClickShareface() {

        final ImageView Share = (ImageView) findViewById(R.id.sharefacehagat7yar);

        Share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When offline, only a centred toast is shown and no share is attempted.
                if (isNetworkConnected()) {
                    try {
                        FacebookSdk.sdkInitialize(getApplicationContext());
                        CallbackManager.Factory.create();
                        // The screenshot is the drawing cache of the whole window root, so it
                        // holds whatever entry and text size are shown now; enabling the cache
                        // lets getDrawingCache return a bitmap.
                        View rootView = getWindow().findViewById(android.R.id.content).getRootView();
                        rootView.setDrawingCacheEnabled(true);
                        Bitmap bitmap = rootView.getDrawingCache();
                        SharePhoto photo = new SharePhoto.Builder()
                                .setBitmap(bitmap)
                                .build();
                        SharePhotoContent content = new SharePhotoContent.Builder()
                                .addPhoto(photo)
                                .build();
                        ShareDialog shareDialog = new ShareDialog(Hagat7yar.this);
                        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                    } catch (Exception e) {
                        // Any failure in the SDK call or in building the photo is only printed to
                        // the log; the user sees no message.
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.nointernet), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * Treats the device as connected whenever ConnectivityManager reports any active network,
     * without checking its connection state; GetVersion, GetFileVersion and the Facebook share all
     * use this as their gate.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return true;
    }

    private void onClickShare() {

        final ImageView img = (ImageView) findViewById(R.id.sharehagat7yar);

        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Launching the Sharing Intent
                String shareText = ((TextView) findViewById(R.id.txtAnswer)).getText().toString() + "\n" + getString(R.string.Tatbek_Kwaty) + " http://share-link.example/app ";
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });
    }

    /**
     * Returns true only when Daily.xml exists in the app's files directory and the renameTo call,
     * which names the same path as source and target, reports success; a missing file or any
     * exception gives false, so ReadCurrVerse falls back to the bundled asset.
     */
    private Boolean CheckIfFileExists() {

        try {
            File myNewFile = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
            File myFile = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");

            if (myNewFile.exists()) {
                if (myNewFile.renameTo(myFile)) {
                    return true;
                } else return false;
            } else return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Finds the entry for today minus dayOffset and shows its question and answer in txtAnswer as
     * coloured HTML. It returns after the first matching Date element; when none matches,
     * txtAnswer keeps its previous text. The Update button is hidden first, so it becomes visible
     * only through the fallback to earlier entries below.
     */
    private void ReadCurrVerse() {
        try {
            ImageButton Update = (ImageButton) findViewById(R.id.idUpdate);
            Update.setVisibility(View.GONE);

            Calendar cal = Calendar.getInstance();

            // dayOffset counts days back from today, 0 to 8. The entry shown is the one dated today minus
            // dayOffset days.
            if (dayOffset > 0) {
                cal.add(Calendar.DATE, -1 * dayOffset);
            }

            InputStream ips = null;

            // Prefer the downloaded file, fall back to the bundled asset
            try {
                if (!CheckIfFileExists()) {
                    ips = getAssets().open("Daily.xml");
                } else {
                    ips = new FileInputStream(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
                }
            } catch (Exception e) {
                // If opening the downloaded file throws, the asset is opened instead; an error at
                // this point is left to the outer catch.
                ips = getAssets().open("Daily.xml");
            }

            // We have to use the factory method
            // to get an instance of this parser
            DocumentBuilderFactory dbf =
                    DocumentBuilderFactory.newInstance();

            // Now that we have the factory object, we can use it to
            // get an instance of the parser that it is setup to create
            DocumentBuilder builder = dbf.newDocumentBuilder();

            // Never resolve external entities from the parsed file
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });

            // Now we can parse the input and build a Document object
            Document doc = builder.parse(ips);
            ips.close();

            // Now we get the root element of the Document
            Element tableElement = doc.getDocumentElement();
            tableElement.normalize();

            // Now we get a list of rows leaves
            NodeList dataList = doc.getElementsByTagName("Date");

            // Iterate through the rows, getting top-level elements
            for (int x = 0, size = dataList.getLength(); x < size; x++) {
                Node node = dataList.item(x);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element elem = (Element) node;

                    // Each Date element needs Day, Month, Ques and Answer children. A missing
                    // child makes item(0) null, and a non-numeric Day or Month makes parseInt
                    // throw; either error lands in the outer catch.
                    Integer day = Integer.parseInt(elem.getElementsByTagName("Day").item(0).getTextContent());
                    Integer month = Integer.parseInt(elem.getElementsByTagName("Month").item(0).getTextContent());

                    // Calendar.MONTH is zero-based, hence the +1. The year is never compared, so
                    // the first Date element with matching Day and Month wins. Example: with dayOffset = 2
                    // on 1 March of a non-leap year, cal is 27 February and the loop looks for Day
                    // 27, Month 2.
                    if (day.equals(cal.get(Calendar.DAY_OF_MONTH)) && month.equals(cal.get(Calendar.MONTH) + 1)) {
                        String Ques = elem.getElementsByTagName("Ques").item(0).getTextContent();
                        String Answer = elem.getElementsByTagName("Answer").item(0).getTextContent();
                        // The day counts as missing only when both Ques and Answer are empty; an
                        // entry with just one empty field is still shown.
                        if (Ques.equals("") && Answer.equals("")) {
                            // No entry for this day yet: show one of the previous days and offer an update
                            for (int a = (x - 1); a > (x - 4) && a >= 0; a--) {
                                Node node2 = dataList.item(a);
                                if (node2.getNodeType() == Node.ELEMENT_NODE) {

                                    Element elem2 = (Element) node2;

                                    Ques = elem2.getElementsByTagName("Ques").item(0).getTextContent();
                                    Answer = elem2.getElementsByTagName("Answer").item(0).getTextContent();
                                    // The toast and the visible Update button are set for each
                                    // earlier element examined, even one that is also empty, so
                                    // the button is offered whenever at least one earlier element
                                    // exists.
                                    Toast.makeText(Hagat7yar.this, getString(R.string.noointernet), Toast.LENGTH_SHORT).show();
                                    Update = (ImageButton) findViewById(R.id.idUpdate);
                                    Update.setVisibility(View.VISIBLE);
                                    Update.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping Update starts the chain GetVersion, then
                                            // GetFileVersion, then DownloadTask, which ends by
                                            // calling ReadCurrVerse again.
                                            GetVersion();
                                        }
                                    });
                                    if (!Ques.equals("") && !Answer.equals("")) {

                                        TextView verse = (TextView) findViewById(R.id.txtAnswer);
                                        verse.setText(Html.fromHtml(
                                                "<font color=\"#852d01\">" + Ques + "</font>" +
                                                        "<br />" +
                                                        "<font color=\"#676161\">" + Answer + "</font>"
                                        ));
                                        return;
                                    }

                                }
                            }
                            // If none of the earlier elements has text, the method returns with
                            // txtAnswer unchanged, while the Update button stays visible if any
                            // earlier element was examined.
                            return;
                        }
                        TextView verse = (TextView) findViewById(R.id.txtAnswer);
                        verse.setText(Html.fromHtml(
                                "<font color=\"#852d01\">" + Ques + "</font>" +
                                        "<br />" +
                                        "<font color=\"#676161\">" + Answer + "</font>"
                        ));

                        return;
                    }
                }
            }


        } catch (Exception e) {
            // Any failure while reading or parsing deletes the downloaded Daily.xml, so the
            // recursive call reads the bundled asset (only when there was such a file to delete).
            // FileVersion is then reset to 6, the same default Initialize_PreferenceManager uses,
            // so the next version check asks from the bundled file's version.
            File myFile = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
            if (myFile.delete()) ReadCurrVerse();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Hagat7yar.this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("FileVersion", 6);
            editor.commit();
        }
    }

    /**
     * Downloads the file at the given URL into Daily.xml.part, then moves it to Daily.xml in the
     * files directory. doInBackground returns null on success and a message text on a non-200
     * reply or an exception; onPostExecute uses that to decide whether to store the new version.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * The context argument is not kept; the task reaches the activity's methods and fields
         * through the enclosing instance.
         */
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

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // The download is written beside Daily.xml and moved over it only once the whole
                // file has arrived, so a cancelled or broken transfer leaves Daily.xml as it was.
                output = new FileOutputStream(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml.part");

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        // A cancelled task returns null, but AsyncTask then calls onCancelled
                        // instead of onPostExecute, so no version is stored and the file is not
                        // re-read.
                        return null;
                    }
                    total += count;
                    // publishing the progress....

                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                output.close();
                // Daily.xml is replaced only here, after output is closed so the whole download
                // has been written.
                new File(getFilesDir(), "Daily.xml.part").renameTo(new File(getFilesDir(), "Daily.xml"));
            } catch (Exception e) {
                return e.toString();
            } finally {
                // Closing again in finally is harmless after the close above; it covers the early
                // returns and the exceptions, and the connection is released on every path.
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
            // FVersion is stored only when the download succeeded (result is null). parseInt throws
            // if FVersion is not numeric.
            SharedPreferences.Editor editor = settings.edit();
            if (result == null) {
                editor.putInt("FileVersion", Integer.parseInt(FVersion));
                editor.commit();
            }

            // The dialog shown by GetFileVersion.onPostExecute is dismissed whether or not the
            // download worked, and ReadCurrVerse then rereads whichever Daily.xml is present.
            dialog.dismiss();

            ReadCurrVerse();
        }
    }

    /**
     * Starts the update chain from the Update button. When offline, or when starting the task
     * throws, it only dismisses the progress dialog, which Initialize_Dialog created in onCreate.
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

    /**
     * Asks the version service whether a newer file exists, sending the stored FileVersion. Back
     * on the main thread, it reads the version and URL from the reply and starts DownloadTask.
     */
    public class GetFileVersion extends AsyncTask<Void, Void, Void> {

        String txt = "";

        @Override
        protected void onPreExecute() {
            Log.e("function", "onPreExecute");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String NAMESPACE = "https://church-service.example/";
                String URL = "https://church-service.example/WebService/service.php?asmx";

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                // Num carries the stored FileVersion as text, or 6 when the key is absent, which
                // matches the default Initialize_PreferenceManager writes.
                request.addProperty("Num", Integer.toString(settings.getInt("FileVersion", 6)));

                soapEnvelope.setOutputSoapObject(request);

                HttpTransportSE transport = new HttpTransportSE(URL);
                transport.call(SOAP_ACTION, soapEnvelope);
                SoapObject response = (SoapObject) soapEnvelope.bodyIn;
                // The reply object's text form is stripped of its wrapper, leaving the returned
                // string. Example: getVersionResponse{return=ABC; } becomes ABC.
                txt = response.toString();
                txt = txt.replace("getVersionResponse{return=", "");
                txt = txt.replace("; }", "");


            } catch (Exception e) {
                // On failure txt holds the exception message, which can be null; onPostExecute
                // then fails on it and falls into its catch.
                txt = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // With no active network at this point nothing further happens and no dialog is
                // shown.
                if (isNetworkConnected()) {

                    // The reply is split on the separator and fields 1, 2 and 3 are read, so it
                    // needs at least four parts. Example: A;;Hpf;;7;;Hpf;;U;;Hpf;;B gives FVersion
                    // 7 and url U; fewer parts throw ArrayIndexOutOfBoundsException, which the
                    // catch handles before any dialog appears.
                    String[] Messages = txt.split(";;Hpf;;");
                    FVersion = Messages[1];
                    String url = Messages[2];
                    String ok = Messages[3];


                    /**Show the dialog and download the new version of the file**/
                    dialog.show();
                    new DownloadTask(Hagat7yar.this).execute(url);
                    Log.e("function", "Download");
                }
            } catch (Exception e) {
                // Any failure while reading the reply lands here: the screen orientation is set
                // back to unspecified and no download starts.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * Writes a default for each key only when it is missing, so values already stored are never
     * overwritten. FileVersion defaults to 6, the value GetFileVersion sends when the key is
     * absent and the one ReadCurrVerse's error path restores. It also sets the settings field,
     * which GetFileVersion and DownloadTask read later.
     */
    private void Initialize_PreferenceManager() {
        settings = PreferenceManager.getDefaultSharedPreferences(Hagat7yar.this);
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
        // FileSize is the bundled asset's length from openFd; if openFd throws IOException, the
        // key stays absent and the attempt repeats on the next onCreate.
        if (!settings.contains("FileSize")) {
            AssetFileDescriptor fileDescriptor = null;
            try {
                fileDescriptor = getAssets().openFd("Daily.xml");
                long sizeXml = fileDescriptor.getLength();
                editor.putLong("FileSize", sizeXml);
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
        //traneem_update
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
        // The dialog cannot be cancelled by the user, so it stays up until
        // DownloadTask.onPostExecute or GetVersion dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.wait));
        dialog.setCancelable(false);
    }

}
