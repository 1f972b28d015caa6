/*
 * Lists traneem names from the local database, filtered by the search box text, and opens a detail
 * screen for the tapped name. onCreate wires the views, and Fill_List rebuilds the list on
 * startup, on each search-button press and after a sync. The download button runs Download, which
 * sends the last stored sync timestamp in a SOAP request. Download then runs each returned command
 * string through the shared Home.mDbHelper, saves the server's new timestamp and refreshes the
 * list. Each method creates or reopens Home.mDbHelper before using it, because other methods close
 * or replace it.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Traneem extends Activity {

    /**
     * settings stores the last sync timestamp under "traneem_update"; editor writes the new value
     * once a download has been fully applied.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Progress dialog that cannot be cancelled, shown only while Download runs and dismissed at
     * the end of its onPostExecute.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_traneem);
        settings = PreferenceManager.getDefaultSharedPreferences(Traneem.this);
        editor = settings.edit();

        // The dialog must exist before the download listener can show it. Fill_List first runs
        // with the empty search text, so the list starts as whatever the query returns for "".
        Initialize_Dialog();
        onKeyMetric();
        Fill_List();
        Set_OnList_Click();
        OnClick_Searchtraneem();
        OnClick_download();
    }
    private void Initialize_Dialog(){
        dialog = new ProgressDialog(Traneem.this);
        dialog.setMessage(getString(R.string.wait));
        dialog.setCancelable(false);

    }
    private void OnClick_download(){
        final ImageButton dwn_btn = (ImageButton) findViewById(R.id.id_download);
        dwn_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an active network no task starts and the dialog is never shown; only the
                // toast appears.
                if(isNetworkConnected()){
                    dialog.show();
                    new Download().execute();
                }
                else{
                    Toast.makeText(Traneem.this, getString(R.string.nointernet),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts, whatever its state; the service itself is not contacted here.
        return cm.getActiveNetworkInfo() != null;
    }
    private void OnClick_Searchtraneem(){
        Button srch_btn = (Button) findViewById(R.id.btn_searchtraneem);
        srch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reruns the query with the current search text and replaces the adapter.
                Fill_List();
            }
        });
    }
    public  void onKeyMetric() {
        // Logged once per onCreate, tagging this screen by name.
        CustomEvent customEvent = new CustomEvent("Opened Activities").putCustomAttribute("Activity Name", "Traneem");
        Answers.getInstance().logCustom(customEvent);
    }
    private void Set_OnList_Click(){
        ListView listView = (ListView) findViewById(R.id.list_traneem);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

                // Items are the strings that Fill_List put in the adapter, so the cast holds; the
                // name travels as "T_Name", the extra that Traneem_content reads.
                final String item = (String) adapter.getItemAtPosition(position);
                Intent intent = new Intent(Traneem.this, Traneem_content.class);
                intent.putExtra("T_Name", item);
                startActivity(intent);

            }

        });
    }

    private void Edit_Changed() {

        EditText search = (EditText) findViewById(R.id.id_search);
        search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                Fill_List();
            }

        });
    }


    /**
     * Builds a new adapter on every call instead of updating the old one. It replaces
     * Home.mDbHelper with a fresh opened instance, queries with the search text and collects the
     * "t_name" column of each row in cursor order.
     */
    private void Fill_List(){
        List<String> list = new ArrayList<String>();
        try{
            Home.mDbHelper = new TestAdapter(Traneem.this);
            Home.mDbHelper.open();

        }catch (Exception e) {
            Home.mDbHelper = new TestAdapter(Traneem.this);
            Home.mDbHelper.open();
        }

        String str_search = ((EditText) findViewById(R.id.id_search)).getText().toString();
        Cursor cursor = Home.mDbHelper.get_All_Traneem_Slides(str_search);
        cursor.moveToFirst();
        // moveToFirst comes before the count check, so an empty cursor skips the do-while and the
        // list is set empty rather than reading a missing row.
        if(cursor.getCount()>0) {
            do {
                list.add(cursor.getString(cursor.getColumnIndex("t_name")));

            } while (cursor.moveToNext());
        }
        cursor.close();
        // The helper is closed here, which is why Download reopens it before running commands.
        Home.mDbHelper.close();
        StableArrayAdapter adapter = new StableArrayAdapter(Traneem.this,
                android.R.layout.simple_list_item_1, list);


        ListView listView = (ListView) findViewById(R.id.list_traneem);
        listView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // The new helper is left unopened; every user in this class calls open itself before
            // querying.
            Home.mDbHelper = new TestAdapter(Traneem.this);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives each row an id taken from its string's position at construction, and reports the ids
     * as stable.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {

        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

        public StableArrayAdapter(Context context, int textViewResourceId,
                                  List<String> objects) {
            super(context, textViewResourceId, objects);
            for (int i = 0; i < objects.size(); ++i) {
                // Duplicate names overwrite earlier entries: for ["A","B","A"] the map ends with
                // A→2, so positions 0 and 2 both report id 2.
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);
            // The Integer from the map is unboxed to the long id.
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }



    }


    /**
     * The strip in doInBackground removes a wrapper named after METHOD_NAME
     * ("get_traneem_logResponse"), so changing the method name also changes that prefix.
     */
    private static final String SOAP_ACTION = "urn:margergesQuestions_wsdl#get_traneem_log";

    private static final String METHOD_NAME = "get_traneem_log";




    /**
     * doInBackground leaves either the cleaned response or an exception message in txt, and
     * onPostExecute decides on the UI thread what that text means.
     */
    public class Download extends AsyncTask<Void, Void, Void> {

        /**
         * If txt stays empty, no text came back, and onPostExecute shows the no_traneem toast.
         */
        String txt = "";

        @Override

        protected void onPreExecute() {
        }

        @Override

        protected Void doInBackground(Void... params) {

            try {

                String NAMESPACE = "https://service-host.example/";
                SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Sends the server_date saved by the last full sync, or the fixed default when
                // none has been saved yet.
                Request.addProperty("tl_date_v",settings.getString("traneem_update","2010-01-01 01:01:01"));
                soapEnvelope.setOutputSoapObject(Request);
                String urlLink = "https://service-host.example/WebService/service.php?asmx";
                HttpTransportSE androidHttpTransport = new HttpTransportSE(urlLink);
                androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
                SoapObject result = (SoapObject) soapEnvelope.bodyIn;
                // Example: a body printing as get_traneem_logResponse{return={"data":[]}; } leaves
                // {"data":[]} after both replacements.
                txt = result.toString();
                // Strip the response wrapper to leave the JSON payload
                txt = txt.replace("get_traneem_logResponse{return=","");
                txt = txt.replace("; }","");



            } catch (Exception ex) {

                // The error text replaces the payload. One exact status-line message triggers a
                // retry, and any other message fails JSON parsing and is only logged.
                txt = ex.getMessage();

            }


            return null;

        }

        @Override

        protected void onPostExecute(Void result) {
            try {
                if(!txt.equals("")){
                    // Retry the request when the transport reports this status line error
                    if (txt.equals("Unexpected status line: ope>HTTP/1.1 200 OK")){

                        // The retry runs as a separate task while this one still reaches
                        // dialog.dismiss, so the dialog closes before the retry finishes.
                        new Download().execute();
                    }
                    else{
                        try {
                            // Expects an object with a "data" array of objects, each holding a
                            // "tl_command" string, plus a top-level "server_date" string.
                            JSONObject response = new JSONObject(txt);
                            final JSONArray commands = response.getJSONArray("data");
                            final int n = commands.length();
                            for (int i = 0; i < n; ++i) {
                                final JSONObject command = commands.getJSONObject(i);
                                try{
                                    Home.mDbHelper.open();
                                }
                                catch(Exception xc){
                                    Home.mDbHelper.open();
                                }
                                Log.e("return_data",command.getString("tl_command") );
                                // Commands run one at a time in array order; each returned cursor
                                // is closed right away, since only the side effect is used.
                                Cursor cc = Home.mDbHelper.Execute_Command(command.getString("tl_command"));
                                cc.moveToFirst();
                                cc.close();
                            }
                            // Reached only if every command ran. If one throws, the inner catch
                            // skips saving, so the next sync sends the old timestamp again, while
                            // commands that already ran stay applied.
                            editor.putString("traneem_update",response.getString("server_date"));
                            editor.commit();
                            // Fill_List reopens and then closes the helper, so the list shows the
                            // updated rows.
                            Fill_List();

                            Toast.makeText(Traneem.this, getString(R.string.status_updated), Toast.LENGTH_SHORT).show();

                        }
                        catch(Exception x){
                            Log.e("return_data",x.getMessage() );
                        }
                    }
                }
                else{
                    Toast.makeText(Traneem.this, getString(R.string.no_traneem), Toast.LENGTH_SHORT).show();
                }

            }
            catch(Exception ex){

            }

            // Runs on every path, because the outer catch swallows any error from the branches
            // above.
            dialog.dismiss();
        }

    }
}
