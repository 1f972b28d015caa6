/*
 * Keeps the server's record of this device's Firebase token current. onTokenRefresh passes the new
 * token to sendRegistrationToServer, which stores it in default SharedPreferences under
 * "DeviceID". When the token differs from the stored one and a network is active, a DeviceID
 * AsyncTask sends a JSON array holding the token, the stored user name, the email and the MAC
 * address to the SOAP register method, then writes those values back. The settings and editor
 * fields are set by sendRegistrationToServer, and DeviceID's callbacks read them, so that method
 * must run before the task.
 */
package com.solvovel.margergesassiut;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String SOAP_ACTION = "urn:countryname_wsdl#register";
    private static final String METHOD_NAME = "register";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }
    /**
     * Shared with DeviceID and null until sendRegistrationToServer has run.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Stores the token and registers the device with the server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        settings = PreferenceManager.getDefaultSharedPreferences(getApplication());
        editor= settings .edit();
        String stored = settings .getString("DeviceID","");
        editor.putString("DeviceID",token);
        // commit writes synchronously. The device registers when the token differs from the value
        // stored before it, that is when it is new or has changed.
        editor.commit();
        // A stored "" with token "abc" registers, while a stored "abc" with the same token skips.
        // A null token makes putString remove the key, so getString returns "" and nothing is
        // sent.
        if(!settings .getString("DeviceID","").equals("") && !stored.equals(token)){
            if(isNetworkConnected()) {
                new DeviceID().execute();
                Toast.makeText(getApplication(),"3", Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(getApplication(), getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    private String GetMac(){
        WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService( Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        // Uses the same fallback as MyAlarmService.GetMac: WifiInfo unless it reports "Array",
        // then the eth0 file.
        if (!"Array".equals(wifiInf.getMacAddress()))
            return wifiInf.getMacAddress();
        return getMacAddress();
    }

    public String getMacAddress() {
        try {
            // Reuses MyAlarmService's static reader; returns null when the file cannot be read.
            return MyAlarmService.loadFileAsString("/sys/class/net/eth0/address")
                    .toUpperCase().substring(0, 17);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    public class DeviceID extends AsyncTask<Void, Void, Void>{
        String txt="";
        String refreshedToken;
        String name = "";
        String email = "";
        String password = "";
        /**
         * Gets a single device object at index 0, so the server receives a one-element array.
         */
        JSONArray payload = new JSONArray();
        org.json.JSONObject device = new org.json.JSONObject();

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground. The token read here is
            // the one just committed by sendRegistrationToServer.
            refreshedToken= settings .getString("DeviceID","");
            name = settings .getString("UserName","");
            email = settings .getString("EMail","");
            password="";

            try{
                device = new org.json.JSONObject();
                device.put("name_V",name);
                device.put("gcm_regid_V",refreshedToken);
                device.put("email_V",email);
                device.put("gcmPassword_V","");
                device.put("mac_V",GetMac());
                payload.put(0, device);
        }
        catch(Exception e){
        }
    }
    @Override
    protected Void doInBackground(Void... params) {

        try {
            final String NAMESPACE = "https://church-app.example/";
            final String URL="https://church-app.example/kwaty/kwaty_service/country.php?wsdl";
            SoapObject request;
            HttpTransportSE androidHttpTransport;

            SoapSerializationEnvelope envelope =new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            request= new SoapObject(NAMESPACE,METHOD_NAME);
            // The whole device record goes as one string parameter, the JSON array's text form.
            request.addProperty("data",this.payload.toString());

            envelope.setOutputSoapObject(request);

            androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject response = (SoapObject) envelope.bodyIn;
            this.txt = response.toString();
            // Strips the printed wrapper "registerResponse{return=VALUE; }" down to VALUE, as in
            // MyAlarmService.
            txt=txt.replace("registerResponse{return=","");
            txt=txt.replace("; }","");
        } catch(Exception e){
            // On failure txt holds the exception message, or "null" when there is none.
            this.txt=String.valueOf(e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Writes the sent values back whatever txt holds; each commit is synchronous.
        editor.putString("DeviceID",refreshedToken);
        editor.commit();
        editor.putString("UserName",name);
        editor.commit();
        editor.putString("EMail",email);
        editor.commit();
    }
}
}
