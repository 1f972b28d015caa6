/*
 * Home is the app's start screen: onCreate prepares crash reporting and analytics, then the local
 * database, then one click listener per menu button, and on a fresh launch a dialog with today's
 * event read from a bundled XML asset. Most buttons just start another activity; the daily-reading
 * button picks its target from the database. The update button locks the screen orientation and
 * chains two AsyncTasks. GetFileVersion sends the stored file version to a SOAP service and parses
 * the reply, then DownloadTask fetches the new file and saves the new version number. Both tasks
 * share the progress dialog and the preferences.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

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

/**
 * Kept on screen by the lifecycle methods below; the nested tasks reach the activity's fields and
 * methods directly because they are inner classes.
 */
public class Home extends Activity {

    /**
     * Default shared preferences. The "FileVersion" int is read by GetFileVersion and written by
     * DownloadTask after a successful download.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Static and public, and replaced with a new adapter each time the daily-reading button is
     * clicked.
     */
    public static TestAdapter mDbHelper;
    private static final String METHOD_NAME = "getVersion";
    private static final String SOAP_ACTION = "urn:margergesQuestions_wsdl#getVersion";
    /**
     * Set from the second field of the version reply, then handed to DownloadTask as its target
     * version.
     */
    String FVersion = "";
    /**
     * One non-cancelable dialog shared by both update tasks, so either task may dismiss what the
     * other showed.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        // requestWindowFeature must run before setContentView, or Android throws when the content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        editor = settings.edit();

        onKeyMetric();

        // Failures while creating the database are swallowed, so Create_Tables below still calls
        // open on this adapter.
        mDbHelper = new TestAdapter(this);
        try {
            mDbHelper.createDatabase();
        } catch (Exception ex) {

        }
        // Every listener looks up its view with findViewById, so these calls must follow
        // setContentView.
        onClickBaredakElyaomy();
        onClickKnestna();
        onClickvote();
        onClickBible();
        onClickdailyverse();
        onClick_traneem();
        onClickShare();
        onClickbooks();
        onClickidso2alak();
        onClickidsettings();
        onClickFatherAsk2();
        onClickUpdate();
        Create_Tables();
        onClickDailyRead();
        dialog = new ProgressDialog(Home.this);
        dialog.setMessage(getString(R.string.wait));
        dialog.setCancelable(false);
        // The bundle is null only on a fresh launch. onSaveInstanceState always stores a marker,
        // so a rotation or other recreation does not show the event dialog again.
        if (savedInstanceState == null) {
            Get_Event();
        }
    }

    /**
     * If the lookup for a "verse_comment" table returns no rows, calls verse_comment on the
     * adapter. The adapter opened here is left open.
     */
    private void Create_Tables() {
        mDbHelper.open();
        Cursor check_tbl = mDbHelper.Chk_table_exists("verse_comment");
        check_tbl.moveToFirst();
        if (check_tbl.getCount() == 0) {
            check_tbl = mDbHelper.verse_comment();
            check_tbl.moveToFirst();
        }
    }

    /**
     * Sends an Answers custom event tagging this screen as opened, once per onCreate.
     */
    public void onKeyMetric() {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name", "Home"));
    }

    private void onClick_traneem() {
        final ImageButton btn_traneem = (ImageButton) findViewById(R.id.id_traneem);
        btn_traneem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Home.this, Traneem.class);
                startActivity(intent);

            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Guarantees the saved bundle has content, which onCreate checks to skip Get_Event after
        // recreation.
        outState.putString("flag", "flag");

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {

    }
    /**
     * On each click, opens a fresh adapter and scans the plans cursor for a row whose p_state is
     * 1. The scan stops at the first such row. For example, states 0, 1, 0 give hasActivePlan true
     * and open plan_details; all zeros open daily_reads.
     */
    private void onClickDailyRead() {
        final ImageButton btndayreads = (ImageButton) findViewById(R.id.iddayreads);
        btndayreads.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    try {
                        mDbHelper = new TestAdapter(Home.this);
                        mDbHelper.open();
                    } catch (Exception val) {
                        // A failed first open is retried once with a new adapter. A second failure
                        // propagates out of the listener.
                        mDbHelper = new TestAdapter(Home.this);
                        mDbHelper.open();

                    }
                    boolean hasActivePlan = false;
                    Cursor cur_Plan = mDbHelper.get_plans();
                    cur_Plan.moveToFirst();
                    // Look for an active plan
                    do {
                        if (cur_Plan.getInt(cur_Plan.getColumnIndex("p_state")) == 1) {
                            hasActivePlan = true;
                            break;
                        }

                    } while (cur_Plan.moveToNext());
                    // The database is closed before the next activity starts, and the cursor is
                    // not used after this.
                    mDbHelper.close();
                    if (hasActivePlan == true) {
                        Intent intent = new Intent(Home.this, plan_details.class);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(Home.this, daily_reads.class);
                        startActivity(intent);

                    }


                } catch (SQLException mSQLException) {
                    // Only SQLException is caught here; its message is shown as a long toast.
                    Toast.makeText(getApplicationContext(), mSQLException.getMessage().toString(), Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * Shows a dialog only when ReadCurrEvent returns non-empty text. That text is linkified and
     * centered under a bold custom title, and the neutral button closes the dialog.
     */
    private void Get_Event() {

        String event = ReadCurrEvent();
        if (!event.equals("")) {
            final SpannableString s =
                    new SpannableString(event);
            // Linkify.ALL turns web addresses, emails, phone numbers and map addresses into spans.
            // The LinkMovementMethod set below makes them clickable inside the dialog.
            Linkify.addLinks(s, Linkify.ALL);

            AlertDialog.Builder eventdialog = new AlertDialog.Builder(this);
            final TextView txtevent = new TextView(this);
            txtevent.setTextSize(20);
            txtevent.setText(s);
            txtevent.setGravity(Gravity.CENTER);
            TextView titleBox = new TextView(Home.this);
            titleBox.setBackgroundColor(Color.TRANSPARENT);
            titleBox.setTextColor(0xff33b5e5);
            titleBox.setTypeface(null, Typeface.BOLD);
            titleBox.setTextSize(30);
            titleBox.setText(getString(R.string.event));
            titleBox.setGravity(Gravity.CENTER);
            // Full-width title with weight 1 and height sized to its text.
            titleBox.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            titleBox.setPadding(10, 5, 5, 5);
            eventdialog.setCustomTitle(titleBox);
            txtevent.setMovementMethod(LinkMovementMethod.getInstance());
            eventdialog.setView(txtevent);
            eventdialog.setNeutralButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            eventdialog.show();
        }
    }

    /**
     * Returns true whenever getActiveNetworkInfo yields an object, and false when it returns null.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return true;
    }

    /**
     * Parses the Daily.xml asset and compares each Date element's Day and Month with today. Any
     * failure while opening or parsing the document returns "".
     */
    private String ReadCurrEvent() {

        Calendar c;
        InputStream dailyXml;
        NodeList nodeLstfull;
        String event = "";
        try {
            c = Calendar.getInstance();
            dailyXml = getAssets().open("Daily.xml");
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(dailyXml);
            doc.getDocumentElement().normalize();
            nodeLstfull = doc.getElementsByTagName("Date");
        } catch (Exception e) {

            return "";
        }
        try {
            Node dateNode = null;

            for (int i = 0; i < nodeLstfull.getLength(); i++) {
                dateNode = nodeLstfull.item(i);
                if (dateNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element node = (Element) dateNode;
                    Integer day = Integer.parseInt(node.getElementsByTagName("Day").item(0).getTextContent());
                    Integer month = Integer.parseInt(node.getElementsByTagName("Month").item(0).getTextContent());

                    // Calendar.MONTH is zero-based, hence the +1. On 7 January, DAY_OF_MONTH is 7
                    // and MONTH is 0, so the element with Day 7 and Month 1 matches. The loop does
                    // not break, so the last matching element wins.
                    if (day.equals(c.get(Calendar.DAY_OF_MONTH)) && month.equals(c.get(Calendar.MONTH) + 1)) {
                        event = node.getElementsByTagName("Event").item(0)
                                .getTextContent();

                    }
                }

            }
            dailyXml.close();

            return event;
        } catch (Exception e) {

            // keep whatever event was found before the failure
            return event;
        }
    }

    /**
     * Joins four string resources with newlines and offers them through the system chooser as
     * plain text.
     */
    private void onClickShare() {
        final ImageButton btnshare = (ImageButton) findViewById(R.id.idShare);
        btnshare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String msg = getString(R.string.share_msg1) + "\n" + getString(R.string.share_msg2) + "\n" + getString(R.string.share_msg3) + "\n" + getString(R.string.share_msg4);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                startActivity(Intent.createChooser(sendIntent, "Share with"));

            }
        });

    }

    /**
     * The daily-verse, settings, question, Bible, ask, daily-activity, Knestna and books listeners
     * below all follow this pattern: start one fixed activity, with no extras.
     */
    private void onClickdailyverse() {
        final ImageButton btndailyverse = (ImageButton) findViewById(R.id.iddailyverse);
        btndailyverse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Home.this, DailyVerse.class);
                startActivity(intent);

            }
        });

    }

    private void onClickidsettings() {
        final ImageButton btnsettings = (ImageButton) findViewById(R.id.idsettings);
        btnsettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Home.this, settings.class);
                startActivity(intent);


            }
        });

    }

    private void onClickidso2alak() {
        final ImageButton btnso2alak = (ImageButton) findViewById(R.id.idso2alak);
        btnso2alak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Home.this, so2alak.class);
                startActivity(intent);


            }
        });

    }

    private void onClickBible() {
        final ImageButton btnBible = (ImageButton) findViewById(R.id.idBible);
        btnBible.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Home.this, BookType.class);
                startActivity(intent);


            }
        });

    }

    /**
     * Opens the store's market URI for this package. If no app handles it, startActivity throws
     * ActivityNotFoundException and the web page for the same package id is opened instead.
     */
    private void onClickvote() {
        final Button btngvoting = (Button) findViewById(R.id.voting);
        btngvoting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }

            }
        });
    }

    private void onClickFatherAsk2() {
        final ImageButton btnFQ = (ImageButton) findViewById(R.id.idsoalyhmena2);
        btnFQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent intent = new Intent(Home.this, SendQues.class);
                startActivity(intent);


            }
        });
    }

    private void onClickBaredakElyaomy() {
        final ImageButton btnelyom = (ImageButton) findViewById(R.id.idbaredakelyowme);
        btnelyom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Home.this, DailyActivites.class);
                startActivity(intent);


            }
        });
    }

    private void onClickKnestna() {
        final ImageButton btnknsetna = (ImageButton) findViewById(R.id.idknsetna);
        btnknsetna.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Home.this, Knestna.class);
                startActivity(intent);

            }
        });
    }

    private void onClickbooks() {
        final ImageButton btnbooks = (ImageButton) findViewById(R.id.idbooks);
        btnbooks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Home.this, books.class);
                startActivity(intent);

            }
        });
    }

    private void onClickUpdate() {
        final ImageButton btnupdate = (ImageButton) findViewById(R.id.idUpdate);
        btnupdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without an active network the click does nothing, and the orientation stays
                // unlocked.
                if (isNetworkConnected()) {
                    // The screen is locked in its current orientation while the version check and
                    // download run, because a rotation would recreate the activity under the tasks.
                    // Every exit path resets the orientation to UNSPECIFIED. A rotation of 180 is
                    // not handled here.
                    if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0) {
                        // if activity is in portrait
                        setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                    if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
                        // if activity is in landscape
                        setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }

                    if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                        // if activity is in landscape
                        setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                    // Called only after the orientation has been locked, so the task callbacks run
                    // on the same activity instance.
                    GetVersion();
                }

            }
        });
    }

    /**
     * Checks the network again, then starts GetFileVersion. The progress dialog is not shown until
     * the version reply asks for a download.
     */
    private void GetVersion() {
        if (isNetworkConnected()) {
            try {

                new GetFileVersion().execute();

            } catch (Exception Ex) {
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Runs the SOAP version check off the main thread and decides on the main thread whether to
     * download.
     */
    public class GetFileVersion extends AsyncTask<Void, Void, Void> {
        /**
         * Holds either the stripped reply text or, after a failure, the exception message.
         */
        String txt = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                String NAMESPACE = "https://church.example/";
                String SOAP_ADDRESS = "https://church.example/WebService/service.php?asmx";

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Sends the stored version as a string, or 6 when none has been stored. A stored 7
                // is sent as "Num" = "7".
                request.addProperty("Num", Integer.toString(settings.getInt("FileVersion", 6)));
                envelope.setOutputSoapObject(request);
                HttpTransportSE transport = new HttpTransportSE(SOAP_ADDRESS);
                transport.call(SOAP_ACTION, envelope);
                SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;

                // SoapObject.toString renders the reply as its wrapper name around the return
                // value. The two replaces strip that wrapper, so "getVersionResponse{return=X; }"
                // becomes "X".
                txt = resultsRequestSOAP.toString();
                txt = txt.replace("getVersionResponse{return=", "");
                txt = txt.replace("; }", "");

            } catch (Exception e) {
                // An error message will not split into four fields, so onPostExecute then throws
                // and lands in its catch, which unlocks the orientation.
                txt = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            dialog.dismiss();
            try {
                if (isNetworkConnected()) {
                    // The reply is expected to have at least four fields: a flag, the new version,
                    // the download URL and an info text. Fewer fields throw
                    // ArrayIndexOutOfBoundsException, which the catch below handles.
                    String[] details = txt.split(";;Hpf;;");
                    FVersion = details[1];
                    String source = details[2];
                    String Info = details[3];
                    // A first field of exactly "true" means the stored version is current. The
                    // toast is shown and the orientation unlocked without downloading.
                    if (details[0].equals("true")) {
                        Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.AreadyUpdated), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } else {
                        dialog.show();
                        // The DownloadTask constructor parses FVersion with Integer.parseInt. A
                        // non-numeric value throws here and is handled by the catch below.
                        new DownloadTask(Home.this, FVersion).execute(source);
                    }

                }
            } catch (Exception Ex) {
                dialog.dismiss();
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

        }

    }

    /**
     * Streams the file at the given URL into the app's files directory. It returns null on
     * success, or a text describing the failure.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Overwritten by the constructor, so this 6 is never used after construction.
         */
        int F_Version = 6;

        public DownloadTask(Context context, String fversion) {
            F_Version = Integer.parseInt(fversion);
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // Only the first URL argument is used.
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // Writes Daily.xml.part in the app's internal files directory; it replaces any
                // earlier Daily.xml only once the whole file has arrived.
                output = new FileOutputStream(getFilesDir().getAbsolutePath()
                        + File.separator
                        + "Daily.xml.part");


                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        // close streams.
                        output.close();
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
                new File(getFilesDir(), "Daily.xml.part").renameTo(new File(getFilesDir(), "Daily.xml"));
            } catch (Exception e) {
                // The exception text becomes the result, which onPostExecute treats as failure.
                return e.toString();
            } finally {
                // Runs on every exit, including the HTTP error and cancel returns, so both streams
                // are closed and the connection is dropped.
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
            // A null result tells onPostExecute that the download succeeded.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            dialog.dismiss();


            try {
                // commit() writes the new version synchronously before the toast is shown. A
                // failed download (result holds its error) keeps the old version.
                if (result == null)
                    settings.edit().putInt("FileVersion", F_Version).commit();
            } catch (NumberFormatException ex) {
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                dialog.dismiss();
            }
            // Unlocks the orientation that the update button fixed, whether the download succeeded
            // or failed.
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            dialog.dismiss();
            // Chooses the success or retry message from the same null check used for saving the
            // version.
            Toast toast = Toast.makeText(getApplicationContext(), getString(result == null ? R.string.updated_saccessfully : R.string.try_again), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
