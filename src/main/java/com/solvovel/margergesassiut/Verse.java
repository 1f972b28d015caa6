/*
 * Shows the daily verse for today or for up to eight days before it, read from a Daily.xml file.
 * The file is either the copy bundled in assets or a downloaded copy in the app's files directory.
 * ReadCurrDVerse parses the file and matches the shifted date by day and month, and the arrow
 * buttons change dayOffset and call it again. When a matched entry is empty, an update button
 * starts GetFileVersion, which asks a SOAP service for the newest file version and a download URL
 * and passes the URL to DownloadTask. That task replaces Daily.xml, stores the new FileVersion in
 * the default SharedPreferences and reads the verse again.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

public class Verse extends Activity {

	/**
	 * Non-cancelable progress dialog built in Initialize_Dialog; it is shown when a download
	 * starts and dismissed by DownloadTask.onPostExecute or by GetVersion when no query can start.
	 */
	ProgressDialog dialog;
	/**
	 * Verse text size in dip: zoom in adds 2 with no upper limit, and zoom out subtracts 2 but
	 * never lets the size reach 4.
	 */
	int Size = 20;
	ZoomControls zoom;
	TestAdapter mDbHelper;
	/**
	 * Default SharedPreferences, assigned in Initialize_PreferenceManager; both background tasks
	 * read it, so that call has to run before any update is started.
	 */
	SharedPreferences settings;
	/**
	 * How many days before today the shown verse belongs to; the arrow buttons keep it between 0
	 * and 8.
	 */
	int dayOffset = 0;
	/**
	 * Version text taken from the service reply by GetFileVersion; DownloadTask stores it as
	 * FileVersion only after a successful download.
	 */
	String FVersion = "";
//___________________________________Web Service______________________________________//
	
	private static final String SOAP_ACTION = "urn:margergesQuestions_wsdl#getVersion";
    /**
     * The SOAP action and this operation name form the version query sent to config.URL under
     * config.NAMESPACE.
     */
    private static final String METHOD_NAME = "getVersion";

//_______________________________Fb___________________________________//
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	
//_______________________________________________________//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Firebase.setAndroidContext(this);
		Fabric.with(this, new Crashlytics());
		Fabric.with(this, new Answers());
		// Window features must be requested before setContentView, so this call comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_verse);
		// The dialog and the preference defaults are prepared before the first read, because the
		// read's update button and the download path rely on both.
		Initialize_Dialog();
		Initialize_PreferenceManager();
		// ReadCurrDVerse looks up views, so it can only run after setContentView.
		ReadCurrDVerse();
		onKeyMetric();
		TextView tv;
		tv = (TextView)findViewById(R.id.txtDVerse);
		tv.setMovementMethod(new ScrollingMovementMethod());
		tv = (TextView)findViewById(R.id.txtDVerse);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Size);
		
		zoom = (ZoomControls)findViewById(R.id.zoomControlsDVerse);
		zoom.setOnZoomInClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Size = Size + 2;
				TextView tv = (TextView)findViewById(R.id.txtDVerse);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Size);
			}
		});
		zoom.setOnZoomOutClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Worked example: starting from 20, each press gives 18, 16 and so on down to 6.
				// At 6 the check computes 4 and refuses, so 6 is the smallest size.
				if(Size - 2 != 4){
					Size = Size - 2;
					TextView tv = (TextView)findViewById(R.id.txtDVerse);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Size);
				}
			}
		});
		
		onClickShareface();
		onClickShare();
		onClickleft();
		onClickright();
	}
	public void onKeyMetric() {
		// Logs one analytics custom event each time the activity is created.
		Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
		.putCustomAttribute("Activity Name", "Verse"));
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		// The keys "i" and "Size" must match the ones read back in onRestoreInstanceState.
		outState.putInt("i", dayOffset);
		outState.putInt("Size", Size);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		dayOffset = savedInstanceState.getInt("i");
		Size = savedInstanceState.getInt("Size");
		// Reads the verse again so it matches the restored offset, then reapplies the restored
		// size, because onCreate used the default of 20.
		ReadCurrDVerse();
		TextView tv = (TextView)findViewById(R.id.txtDVerse);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Size);
	}
	private void onClickleft(){
		ImageButton btn = (ImageButton) findViewById(R.id.idleftVerse);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Left moves towards today and stops at dayOffset = 0.
				if(dayOffset > 0 && dayOffset <= 8){
					dayOffset--;
					ReadCurrDVerse();
				}
			}
		});
	}
	private void onClickright(){
		ImageButton btn = (ImageButton) findViewById(R.id.idrightVerse);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Right moves one day further back and stops at dayOffset = 8.
				if(dayOffset >= 0 && dayOffset <= 7){
					dayOffset++;
					ReadCurrDVerse();
				}
			}
		});
	}
	private void onClickShareface(){
		ImageView img = (ImageView)findViewById(R.id.sharefaceDVerse);
		
	
		img.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if(isNetworkConnected() == true) {
					try {

						// The SDK is initialized on each tap, just before the share dialog is
						// built.
						FacebookSdk.sdkInitialize(getApplicationContext());
						CallbackManager.Factory.create();
						
						// Get The View That I Want It's Screen Shot .
						View rootView = findViewById(android.R.id.content).getRootView();
						// The drawing cache has to be enabled before getDrawingCache can return a
						// bitmap of the whole window, which becomes the shared photo.
						rootView.setDrawingCacheEnabled(true);
						
						
						//Create Bitmap & Get The Drawing Cache to Pas It To Bitmap .
						Bitmap bm = rootView.getDrawingCache();
																			
						SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bm).build();
						
						SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
					

						ShareDialog shareDialog = new ShareDialog(Verse.this);

						shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
						
						}catch(Exception e) {
								// Any failure while building or showing the share is printed and
								// otherwise ignored.
								e.printStackTrace();
						}
				}else 
				{
					// Without an active network only a centered toast is shown.
					Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.nointernet), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
	}
	private boolean isNetworkConnected() {
		 ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		 // Returns true whenever the system reports any active network; it does not check that the
		 // server can be reached.
		 return cm.getActiveNetworkInfo() != null;
 	}
	private void onClickShare(){
		ImageView img = (ImageView)findViewById(R.id.shareDVerse);
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				TextView tv;
		    	String text, shareBody;
	    		tv = (TextView)findViewById(R.id.txtDVerse);
		    	text = tv.getText().toString();
		    	// The shared text is the verse currently on screen, followed by a string resource
		    	// and the app link.
		    	shareBody = text + "\n" + getString(R.string.Tatbek_Kwaty) + " http://share-link.example/app ";
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share with"));
			}
		});
	}
	/**
	 * Returns false when Daily.xml is missing from the files directory or when anything throws. It
	 * returns true only if the file exists and renaming it onto its own path succeeds, because
	 * both File objects name the same path.
	 */
	private Boolean CheckIfFileExists(){
		File INFILE;
		try {
			INFILE = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");			
			File nfile = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
			if (!INFILE.exists()) {
		            return false;
		        }
			else{
				if(INFILE.renameTo(nfile)){
					return true;
				}else
					return false;
			}	
		} catch (Exception e1) {			
			return false;
		} 	
	}
	private void ReadCurrDVerse(){
		try {
			DocumentBuilder db;
			Document doc;
			InputStream in;
			Calendar cal = Calendar.getInstance();
			//Navigate Date
			if(dayOffset>0)	cal.add(Calendar.DATE, dayOffset*-1);
			
			//Retrieve from XML file
		       
				try {
					// Uses the downloaded copy when it is present, and the bundled asset when it
					// is absent or cannot be opened.
					if(CheckIfFileExists()==false){
						in = getAssets().open("Daily.xml");
					}else{
						in = new FileInputStream(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
					}
				} catch (Exception e1) {		
					in = getAssets().open("Daily.xml");
				}       	
				db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				doc = db.parse(in);
				in.close();
				doc.getDocumentElement().normalize();
				NodeList nl = doc.getElementsByTagName("Date");
				Integer day , month;
				for (int i = 0; i < nl.getLength(); i++) {
					Node n = nl.item(i);
					if (n.getNodeType() == Node.ELEMENT_NODE) {
						Element e = (Element)n;
						day = Integer.parseInt(e.getElementsByTagName("Day").item(0).getTextContent());
						month = Integer.parseInt(e.getElementsByTagName("Month").item(0).getTextContent());
						// Calendar.MONTH counts from 0, hence the +1 to compare with the file's
						// 1-based Month.
						if(day.equals(cal.get(Calendar.DATE)) && month.equals(cal.get(Calendar.MONTH)+1)){
							String verse = e.getElementsByTagName("DailyVerse").item(0).getTextContent();
							TextView tv = (TextView)findViewById(R.id.txtDVerse);
							tv.setText(verse);
							ImageButton btn = (ImageButton)findViewById(R.id.idUpdate);
							// The update button is hidden whenever a date matches; if no entry
							// matches, the text and the button keep their previous state.
							btn.setVisibility(View.GONE);
							// An empty verse for the date offers a download, and the button then
							// triggers GetVersion.
							if(tv.getText().toString().isEmpty()){
								Toast.makeText(this, getString(R.string.noointernet), Toast.LENGTH_SHORT).show();
								btn.setVisibility(View.VISIBLE);
								btn.setOnClickListener(new OnClickListener() {		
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
				// Deleting the downloaded file makes the retry read the bundled asset; with no such
				// file there is no retry. FileVersion is reset to 6, the bundled version, only after
				// that retry returns.
				File INFILE = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
				if (INFILE.delete()) ReadCurrDVerse();
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Verse.this);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("FileVersion", 6);
				editor.commit();					
		}
	}
//_________________________________ Initialize_PreferenceManager ______________________________//
	private void Initialize_PreferenceManager(){
		
		// Only keys missing from the preferences are written, so values stored elsewhere survive
		// every launch.
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		Editor edit = settings.edit();
		if(!settings.contains("Service")){
			edit.putInt("Service", 0);
			edit.commit();
		}
//_______________________________________________________________//		
		if(!settings.contains("Reminder")){
			edit.putInt("Reminder", 1);
			edit.commit();
		}	
//____________________ File_Version______________//
		if(!settings.contains("FileVersion")){
			// 6 is also the fallback sent to the service and the value written back after a failed
			// read.
			edit.putInt("FileVersion", 6);
			edit.commit();
		}	
// Registered or Not___________
		if(!settings.contains("registered")){
			edit.putInt("registered", 0);
			edit.commit();
		}
//book_id ________________
		if(!settings.contains("book_id")){
			edit.putInt("book_id", 0);
			edit.commit();
		}
//chapter________________
		if(!settings.contains("chapter")){
			edit.putInt("chapter", 0);
			edit.commit();
		}
// Get Default FileSize
		if(!settings.contains("FileSize")){
		 	try {				
				// The default is the length of the bundled asset; if openFd throws, the stack
				// trace is printed and FileSize stays unset.
				edit.putLong("FileSize", getAssets().openFd("Daily.xml").getLength());
				edit.commit();
			
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(!settings.contains("drop_db")){
			edit.putInt("drop_db", 1);
			edit.commit();
		}
		if(!settings.contains("UserName")){
			edit.putString("UserName", "");
			edit.commit();
		}
		if(!settings.contains("traneem_update")){
			edit.putString("traneem_update", "2010-01-01 01:01:01");
			edit.commit();
		}
		if(!settings.contains("EMail")){
			edit.putString("EMail", "");
			edit.commit();
		}
		if(!settings.contains("DeviceID")){
			edit.putString("DeviceID", "");
			edit.commit();
		}
	}
//_______________________________________________________________//
	private void Initialize_Dialog(){
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.wait));
		dialog.setCancelable(false);
	}
	private void GetVersion(){
		// The version query starts only with an active network; otherwise, or if starting it
		// throws, the dialog is dismissed.
		if(isNetworkConnected() == true) {		
			try{
				
				/*
				 *  Download Files
				 */	
				Log.e("function", "GetVersion");
				
				new GetFileVersion().execute();
			}
			catch(Exception e){
				dialog.dismiss();
			}
		}else{
			dialog.dismiss();
		}
	}
	//____________________________________________________________________________________//
	private class DownloadTask extends AsyncTask<String, Integer, String> {

        public DownloadTask(Context context) {
            
        }

        /**
         * Writes the file to Daily.xml.part in the files directory and moves it over Daily.xml once
         * whole. Returns null on success or cancel, otherwise a message.
         */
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
                output = new FileOutputStream(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml.part");
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Reads in 4096-byte chunks until end of stream, checking for cancellation before
                // each chunk is written.
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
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
                // The rename happens only after the loop, so a failed or cancelled transfer leaves
                // the previous Daily.xml in place, with at most a partial .part file beside it.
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
//____________________________________Store Version___________________________________________
        	Editor editor = settings.edit();
		   	// A null result means the file was saved, so FVersion becomes the stored version; any
		   	// error message leaves the old version. In both cases the dialog closes and the verse
		   	// is read again.
		   	if (result == null) {
		   		editor.putInt("FileVersion", Integer.parseInt(FVersion));
		   		editor.commit();
		   	}
		   //__________________________________________________________________________________________
    		dialog.dismiss();
    		ReadCurrDVerse(); 
        }
	}
	//____________________________________________________________________________________//
	public class GetFileVersion extends AsyncTask<Void, Void, Void> {
		
		
		/**
		 * The reply text with its SOAP wrapper removed, or the exception message when the call
		 * fails; onPostExecute reads it.
		 */
		String txt = "";
		
		@Override
        protected void onPreExecute() {
			Log.e("function", "onPreExecute");
           
        }
		
		@SuppressWarnings("deprecation")
		@Override
		protected Void doInBackground(Void... arg0) {
			
			
			
			try{
				SoapObject request = new SoapObject(config.NAMESPACE, METHOD_NAME); 
				SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				
				// Sends the currently stored file version, with 6 as the default.
				request.addProperty("Num",  Integer.toString(settings.getInt("FileVersion", 6)));
				soapEnvelope.setOutputSoapObject(request);
				
				HttpTransportSE transport = new HttpTransportSE(config.URL);
				transport.call(SOAP_ACTION, soapEnvelope);
	    		
	    		SoapObject result = (SoapObject)soapEnvelope.bodyIn; 

	    		// The string form of the reply is cut down by removing the response prefix and the
	    		// trailing "; }", leaving only the returned value.
	    		txt = result.toString();

	    		txt = txt.replace("getVersionResponse{return=", "");
	    		txt = txt.replace("; }", "");
	    		
	    		
			}
			catch(Exception e){
				txt = e.getMessage();
			}

			return null;
		}
		@Override
        protected void onPostExecute(Void result) {
        	try{        	
        		
        		if(isNetworkConnected() == true) {        
		    		// Reply parts are separated by ";;Hpf;;": index 1 is the new version, index 2
		    		// the download URL, and index 3 must exist. Example:
		    		// "a;;Hpf;;7;;Hpf;;u;;Hpf;;b" gives FVersion "7" and URL "u". A reply with
		    		// three parts sets FVersion and then throws before the dialog or the download
		    		// starts.
		    		String[] textpartions = txt.split(";;Hpf;;");
		    		
		    		FVersion = textpartions[1];
/*____________________________________________Download*/	
		    	    String url = textpartions[2];/*Path*/
		    	    // the response must carry a fourth part
		    	    String fourthPart = textpartions[3];
		    	    
						dialog.show();
				    	new DownloadTask(Verse.this).execute(url);
				    	Log.e("function", "Download");
		    }
		      
			}catch(Exception e){
				// A null reply, too few parts or any other failure ends here; it only resets the
				// requested orientation, and no download starts.
				Verse.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);			
			}
        	
		}
	}
}
