/*
 * Lets the user type a question and send it to a SOAP web service, or open Queslist to see earlier
 * questions. A tap on send checks for empty text and for an active network. It then shows a
 * blocking progress dialog and starts SendingQues. That task reads the text on the UI thread and
 * makes the insert_question call in the background with the stored device id. When it finishes it
 * dismisses the dialog and shows a toast chosen by its failed flag.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SendQues extends Activity {
    public ProgressDialog dialog;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    private static final String METHOD_NAME = "insert_question";
    /**
     * The action is "urn:countryname_wsdl#insert_question". METHOD_NAME also names the request
     * element, so a change affects both.
     */
    private static final String SOAP_ACTION ="urn:countryname_wsdl#"+METHOD_NAME;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_send_ques);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        editor = settings.edit();
        onKeyMetric();
        // Because the dialog cannot be cancelled, the screen stays blocked from the moment the
        // task starts until onPostExecute dismisses it, on success or failure.
        dialog = new ProgressDialog(this);
        dialog.setMessage("أنتظر من فضلك ..");
        dialog.setCancelable(false);
        OnClick_Send();
        OnClick_MyQues();
    }
    public void onKeyMetric()
    {
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name", "SendQues"));
    }
    private void OnClick_MyQues()
    {
        Button btnMyQues = (Button) findViewById(R.id.btnMyQues);
        btnMyQues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SendQues.this, Queslist.class);
                startActivity(intent);

            }
        });
    }
    private void OnClick_Send()
    {
        Button btnsendQues=(Button)findViewById(R.id.btnsendQues);
        btnsendQues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Ques="";
                EditText quesBox=(EditText)findViewById(R.id.id_msg);
                Ques=quesBox.getText().toString();
                // Only a zero-length question is rejected; whitespace-only text is sent.
                if(Ques.length()==0)
                    Toast.makeText(SendQues.this, getString(R.string.insert_Ques), Toast.LENGTH_LONG).show();
                else {
                    try {
                        if (isNetworkConnected()) {

                            dialog.show();
                            // A new task is built on each tap, because an AsyncTask instance can
                            // execute only once.
                            new SendingQues().execute();
                        } else {
                            Toast.makeText(SendQues.this, getString(R.string.nointernet), Toast.LENGTH_LONG).show();

                        }
                    } catch (Exception e) {
                        Toast.makeText(SendQues.this, getString(R.string.nointernet), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }


                }


            }
        });
    }
    public class SendingQues extends AsyncTask<Void, Void, Void> {
        String txt="";
        String Ques="";
        /**
         * Defaults to false and is set only in the catch, so any exception during the call picks
         * the try_again toast.
         */
        boolean failed;
        @Override
        protected void onPreExecute() {
            // The text is read again here, on the UI thread, because doInBackground runs on a
            // worker thread and must not touch views.
            EditText quesBox=(EditText)findViewById(R.id.id_msg);
            Ques=quesBox.getText().toString();
        }
        @Override
        protected Void doInBackground(Void... params) {
            String NAMESPACE = "https://service.example/";
            String URL="https://service.example/kwaty/kwaty_service/country.php?wsdl";
            SoapObject request ;
            SoapSerializationEnvelope envelope ;
            SoapObject response;
            try {
                request = new SoapObject(NAMESPACE, METHOD_NAME);
                envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
                // The device id comes from the default preferences under "DeviceID", or an empty
                // string if it was never saved.
                request.addProperty("gcm_regid", settings.getString("DeviceID","")); 
                request.addProperty("question_text",Ques);
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                // This is a blocking network call. Any exception, including a ClassCastException
                // when bodyIn is not a SoapObject, falls to the catch.
                androidHttpTransport.call(SOAP_ACTION, envelope);
                response = (SoapObject) envelope.bodyIn;
                Log.d("responsenotify1",""+response);

                txt = response.toString();
                Log.d("responsenotify1", txt); 
                // These two replaces strip the wrapper text, so a response printed as
                // insert_questionResponse{return=X; } leaves X.
                txt = txt.replace("insert_questionResponse{return=","");
                txt = txt.replace("; }","");

            } catch (Exception e) {
                // valueOf turns a null exception message into the string "null" instead of
                // throwing.
                txt = String.valueOf(e.getMessage());
                failed = true;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
            Toast.makeText(SendQues.this, getString(failed ? R.string.try_again : R.string.sent), Toast.LENGTH_LONG).show();

        }
    }
    /**
     * Returns true whenever any active network exists. It does not check that the service can be
     * reached; such failures come back through the task's failed flag.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
