/*
 * Shows one day's general-information entry from a Daily.xml document and lets the user step back
 * through the previous eight days, resize the text, share it and refresh the document from a web
 * service. ReadCurrGeneralInfo reads the copy kept in internal storage when present, otherwise the
 * bundled asset, and picks the Date element for the day dayOffset days before today. The update
 * button starts a chain: GetVersion runs GetFileVersion, whose SOAP reply supplies a version and a
 * download URL, then DownloadTask saves the file, records the version in shared preferences and
 * rereads the entry. dayOffset and Size are kept across recreation through the saved instance
 * state.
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

public class GeneralInfo extends Activity {
	ProgressDialog dialog;
	SharedPreferences settings;
	TestAdapter mDbHelper;
	/**
	 * Text size in dip: it starts at 20, changes in steps of 2 and the zoom-out handler keeps it
	 * from dropping below 6.
	 */
	int Size=20;
	ZoomControls zoom;
	/**
	 * Number of days back from today for the entry shown; the arrow handlers keep it within 0 to
	 * 8.
	 */
	int dayOffset = 0;
	/**
	 * Version string from the web-service reply, stored as FileVersion only after a download
	 * finishes without error.
	 */
	String FVersion="";
 	private static final String SOAP_ACTION = "urn:margergesQuestions_wsdl#getVersion";
	private static final String METHOD_NAME = "getVersion";
	
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Firebase.setAndroidContext(this);
		Fabric.with(this, new Crashlytics());
		Fabric.with(this, new Answers());
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_general_info);
		Initialize_Dialog();
		Initialize_PreferenceManager();
		ReadCurrGeneralInfo();
		onKeyMetric();
		 ((TextView)findViewById(R.id.txtGeneral)).setMovementMethod(new ScrollingMovementMethod());
		  float size =getResources().getDimension(R.dimen.text_size_xlarge);
		  ((TextView)findViewById(R.id.txtGeneral)).setTextSize(size);
		  onClickShare();
		  ((TextView)findViewById(R.id.txtGeneral)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
		  zoom = (ZoomControls) findViewById(R.id.zoomControlsgeneralinfo);
			 zoom.setOnZoomInClickListener(new OnClickListener(){
					public void onClick(View arg0) {
						Size =Size+2;
			     	    ((TextView)findViewById(R.id.txtGeneral)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
			     	    }});
				 zoom.setOnZoomOutClickListener(new OnClickListener(){
					public void onClick(View arg0) {
						// Shrinking stops at 6: from 20 the presses give 18, 16 and so on down to
						// 6, and a further press would reach 4, so it returns.
						if ((Size -2) == 4)	return;
						Size =Size-2;
		     		    ((TextView)findViewById(R.id.txtGeneral)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
					}});  
				 onClickShareface();
				 onClickShare();
				 onClickleft();
				 onClickright();
	}

	 public void onKeyMetric(){
	    	Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
	    	    .putCustomAttribute("Activity Name", "GeneralInfo"));	 
	 }
	 @Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		 // Save the day offset and text size
		 savedInstanceState.putInt("i", dayOffset);
		 savedInstanceState.putInt("Size", Size);
		 super.onSaveInstanceState(savedInstanceState);
	 }
	 @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		 // Restore the day offset and text size
		 dayOffset = savedInstanceState.getInt("i");
		 Size = savedInstanceState.getInt("Size");
		 // Rereads the entry because the restored offset may differ from the one onCreate used.
		 ReadCurrGeneralInfo();
	     ((TextView)findViewById(R.id.txtGeneral)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
	 }
	 private void onClickleft(){
		 ImageButton left = (ImageButton)findViewById(R.id.idleftGInfo);
		 left.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {
					// Decrements only when the offset is 1 to 8, so it never goes below 0, which
					// is today.
					if (dayOffset <= 0)	return;
					if (dayOffset > 8)	return;
					dayOffset--;
					ReadCurrGeneralInfo();
	     		    }});
	 }
	 private void onClickright(){
		 ImageButton right = (ImageButton)findViewById(R.id.idrightGInfo);
		 right.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {
					// Increments only when the offset is 0 to 7, so it tops out at 8 days back.
					if (dayOffset < 0)	return;
					if (dayOffset > 7)	return;
					dayOffset++;
					ReadCurrGeneralInfo();
	     		    }});
	 }
	 private void onClickShareface(){
		 ImageView shareface = (ImageView)findViewById(R.id.sharefacegeneralinfo);
		 shareface.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {
					if(isNetworkConnected()){
						try {
				        // The SDK is initialised on every tap before the window is captured as a
				        // bitmap through the drawing cache and handed to the share dialog; any
				        // failure here is only logged.
				        FacebookSdk.sdkInitialize(getApplicationContext());
				              CallbackManager.Factory.create();
				              //Take the root view of the activity
				                View rootView = findViewById(android.R.id.content).getRootView();
				               rootView.setDrawingCacheEnabled(true);
				               //Get a Bitmap from the view
				               Bitmap bitmap = rootView.getDrawingCache();
				               //Create a photo for the object 
				               SharePhoto photo = new SharePhoto.Builder()
				                                                .setBitmap(bitmap)
				                                                .build();
				               //Create content for the dialog
				               SharePhotoContent content = new SharePhotoContent.Builder()
				                                                                .addPhoto(photo)
				                                                                .build();
				               //Open the ShareDialog
				               ShareDialog shareDialog = new ShareDialog(GeneralInfo.this);
				               shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
						} catch (Exception e) {
							e.printStackTrace();}
					}
					else {
						@SuppressWarnings("static-access")
						Toast toast2 = Toast.makeText(getApplicationContext(), getString(R.string.nointernet),Toast.LENGTH_LONG);
						toast2.setGravity(Gravity.CENTER,0,0);
						toast2.show();
					}
	     		    }});
	 }
	 private boolean isNetworkConnected() {
		    ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		    // Returns true whenever the system reports an active network of any kind.
		    return (cm.getActiveNetworkInfo() != null);
		}

	 private void onClickShare(){
		 ImageView share = (ImageView)findViewById(R.id.sharegeneralinfo);
		 share.setOnClickListener(new OnClickListener(){
			 public void onClick(View view) {
					// Shares the text currently displayed, followed by a string resource and a
					// fixed link, through the system chooser.
					String shareBody = ((TextView)findViewById(R.id.txtGeneral)).getText().toString()+ "\n" + getString(R.string.Tatbek_Kwaty) + " http://goo.gl/LBZtqL ";
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
					startActivity(Intent.createChooser(shareIntent, "Share with"));}
		 });
	 }
	 /**
	  * Returns true only when the stored Daily.xml exists and renaming it onto the same path
	  * reports success; any exception counts as absent.
	  */
	 private Boolean CheckIfFileExists(){
			try {
				File file = new File( getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
				File file2 = new File( getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
				if (file.exists()) 
				{   if (file.renameTo(file2))
						return true;
					else return false;
				} else return false;
			} catch (Exception e) {
				return false;
			}
	 }
	private void ReadCurrGeneralInfo() {
		try{
			InputStream XMLFile = null;
			ImageButton updatebutton =(ImageButton) findViewById(R.id.idUpdate);
			updatebutton.setVisibility(View.GONE );
			Calendar rightNow = Calendar.getInstance();
			// For example, offset 3 on March 2 gives February 27, because Calendar.add rolls the
			// month and year back as needed.
			if (dayOffset>0) rightNow.add(Calendar.DATE, dayOffset*(-1));
			
			try{
			// Any failure opening the stored copy, including a false result here, falls back to
			// the bundled asset.
			if (CheckIfFileExists()==false) {
						XMLFile = getAssets().open("Daily.xml");
			} else{XMLFile =new FileInputStream(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");}
			}catch (Exception e){XMLFile = getAssets().open("Daily.xml");}
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(XMLFile);
			XMLFile.close();
			doc.getDocumentElement().normalize();
			// Date elements are scanned in document order and the first whose Day and Month match
			// is used; the year is not compared.
			NodeList nList = doc.getElementsByTagName("Date");
			for (int temp = 0; temp < nList.getLength(); temp++) {
				Node nNode = nList.item(temp);
				
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				   Element eElement = (Element) nNode;
				   // A missing or non-numeric Day or Month throws and ends in the catch below,
				   // which discards the stored file.
				   Integer Day = Integer.parseInt(eElement.getElementsByTagName("Day").item(0).getTextContent());
				   Integer Month = Integer.parseInt(eElement.getElementsByTagName("Month").item(0).getTextContent());
				   // Calendar.MONTH is zero-based, so 1 is added to compare it with the document's
				   // Month.
				   if (Day.equals(rightNow.get(Calendar.DAY_OF_MONTH)) && Month.equals(rightNow.get(Calendar.MONTH)+1)) {
					   String GeneralTitle = eElement.getElementsByTagName("GeneralInfoTitle").item(0).getTextContent();
					   String GeneralText = eElement.getElementsByTagName("GeneralInfo").item(0).getTextContent();
					   if(GeneralTitle.equals("") && GeneralText.equals("")){
						   // No text for this day: fall back to one of the previous three days and offer an update
						   for (int i=temp-1; i>temp-4 && i >= 0;i--){
	 	 						Node iNode = nList.item(i);
	 	 						if (iNode.getNodeType() == Node.ELEMENT_NODE) {
	 	 						   	Element iElement = (Element) iNode;
	 	 						   	GeneralTitle = iElement.getElementsByTagName("GeneralInfoTitle").item(0).getTextContent();
	 	 							GeneralText = iElement.getElementsByTagName("GeneralInfo").item(0).getTextContent();
							   	   Toast.makeText(this, getString(R.string.noointernet),
										   Toast.LENGTH_SHORT).show();
							   	 updatebutton.setVisibility(View.VISIBLE);
							   	 updatebutton.setOnClickListener(new View.OnClickListener() {
							   		 	@Override
							   			public void onClick(View v) {
							   		 			GetVersion();
							   		 	}});
							   	if (!GeneralTitle.equals("") && !GeneralText.equals("")) {
							   		((TextView) findViewById(R.id.txtGeneral)).setText(Html.fromHtml(
							   				"<font color=\"#852d01\">"+GeneralTitle+"</font>"+"<br />"+
							   	   					"<font color=\"#676161\">"+GeneralText+"</font>"));		  
							   	   			return;
	 	 						}
	 	 					}
							}
						   // If no earlier entry had both fields, the text view keeps whatever it
						   // showed before.
						   return;
							}
					   else{
					   		((TextView) findViewById(R.id.txtGeneral)).setText(Html.fromHtml(
							   				"<font color=\"#852d01\">"+GeneralTitle+"</font>"+"<br />"+
							   	   					"<font color=\"#676161\">"+GeneralText+"</font>"));		  
							   	   			return;
					   }
				   }//Month Day
				}
			}// For Node
		} catch (Exception e) {
				// Any parse or lookup failure deletes the stored copy; if the delete succeeds the
				// method reruns, now reading the asset, and a second failure cannot recurse again
				// because the file is gone. FileVersion is reset to 6 either way.
				File file2 = new File( getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
				 if (file2.delete()) ReadCurrGeneralInfo();
				 SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GeneralInfo.this);
				 SharedPreferences.Editor editor = preferences.edit();
				 editor.putInt("FileVersion", 6);
				 editor.commit();			}
	}
	/**
	 * Starts the version check only when online; the progress dialog is shown later, in
	 * GetFileVersion.onPostExecute, just before the download.
	 */
	private void GetVersion() {
		if(isNetworkConnected()){
			try {
					Log.e("function", "GetVersion");
					new GetFileVersion().execute();
			} catch (Exception e) {dialog.dismiss();}
		} else dialog.dismiss();
	}
	
/**
 * Downloads the first argument's URL into internal storage and returns null on success or
 * cancellation, or a text describing the failure, which onPostExecute uses to decide whether to
 * record the new version.
 */
private class DownloadTask extends AsyncTask<String, Integer, String> {
	public DownloadTask(Context context) {}
	@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
	        OutputStream output = null;
	        HttpURLConnection connection = null;
	        try {
	            URL url = new URL(sUrl[0]);
	            connection = (HttpURLConnection) url.openConnection();
	            connection.connect();
	            // Any status other than 200 ends the task with a description as result, and the
	            // existing Daily.xml is left as it was.
	            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
	                return "Server returned HTTP " + connection.getResponseCode() + " "+ connection.getResponseMessage();
	            }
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
	                // Progress is published only when the server sends a length, which is -1 when
	                // unknown; for example 2048 of 8192 bytes gives 25.
	                if (fileLength > 0) 
	                    publishProgress((int) (total * 100 / fileLength));
	                output.write(data, 0, count);
	            }
	            // Closed before the rename so every byte is written to the file before it replaces
	            // Daily.xml.
	            output.close();
	            new File(getFilesDir(), "Daily.xml.part").renameTo(new File(getFilesDir(), "Daily.xml"));
	        } catch (Exception e) {
	            return e.toString();} 
	        finally {
	            try {
	                if (output != null) output.close();
		            if (input != null) input.close();
	            } catch (IOException ignored) {}
	            if (connection != null) connection.disconnect();
	        }
	        return null;
	}
	@Override
		protected void onPostExecute(String result) {
			Log.e("function", "onPostExecute_Download");
			android.content.SharedPreferences.Editor editor = settings.edit();
			// A null result means the download completed, so FVersion becomes the stored
			// FileVersion; an error text leaves the stored version unchanged.
			if (result == null) {
				editor.putInt("FileVersion", Integer.parseInt(FVersion));
				editor.commit();
			}
			// The dialog is dismissed on both outcomes and the entry is reread from whichever file
			// is now present.
			dialog.dismiss();
			ReadCurrGeneralInfo();
	}
	}
	//GetFileVersion
	public class GetFileVersion extends AsyncTask<Void, Void, Void> {
		/**
		 * Raw reply from the service, or the exception message if the call failed; onPostExecute
		 * splits it.
		 */
		String txt="";

		@Override
		protected void onPreExecute() {
			Log.e("function", "onPreExecute");}

		@Override
		protected Void doInBackground(Void... arg0) {
			try{
				SoapObject request = new SoapObject("https://church-service.example/",METHOD_NAME);
				SoapSerializationEnvelope soapEnvelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// Sends the stored FileVersion, defaulting to 6, as the Num property.
				request.addProperty("Num", Integer.toString(settings.getInt("FileVersion", 6)));
				soapEnvelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE("https://church-service.example/WebService/service.php?asmx");
				androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
				SoapObject response=(SoapObject)soapEnvelope.bodyIn;
				 txt=response.toString();
				// Strips the wrapper that the response's toString adds, leaving only the returned
				// value.
				txt=txt.replace("getVersionResponse{return=", "");
		    	txt=txt.replace("; }", "");
			} catch (Exception e) {txt=e.getMessage();}
			return null; 
		}
		@Override
		protected void onPostExecute(Void unused) {
			try {
				if(isNetworkConnected()){
				String url;
				 // The reply is split on ";;Hpf;;": index 1 is the version, 2 the download URL and
				 // 3 a size. A reply with fewer parts, such as an error message, throws and is
				 // caught below, so no download starts.
				 String[] result=txt.split(";;Hpf;;");
				 FVersion=result[1];
				 url=result[2];
				 String FileSize=result[3];
				 dialog.show();
				 new DownloadTask(GeneralInfo.this).execute(url);
				 Log.e("function", "Download");
				}
			} catch (Exception e) {setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);}
		}}
	/**
	 * Writes a default only for each key that is missing, committing each one separately, so
	 * existing values are never overwritten. FileSize defaults to the asset's length and stays
	 * unset if the asset cannot be opened as a descriptor.
	 */
	private void Initialize_PreferenceManager() {
		 settings = PreferenceManager.getDefaultSharedPreferences(this);
		 android.content.SharedPreferences.Editor editor = settings.edit();
		 if (!(settings.contains("Service"))) {
			 	editor.putInt("Service", 0);
			 	editor.commit();}
		 if (!(settings.contains("Reminder"))) {
			 	editor.putInt("Reminder", 1);
			 	editor.commit();}
		 if (!(settings.contains("FileVersion"))) {
			 	editor.putInt("FileVersion", 6);
			 	editor.commit();}
		 if (!(settings.contains("registered"))) {
			 	editor.putInt("registered", 0);
			 	editor.commit();}
		 if (!(settings.contains("book_id"))) {
			 	editor.putInt("book_id", 0);
			 	editor.commit();}
		 if (!(settings.contains("chapter"))) {
		 		editor.putInt("chapter", 0);
		 		editor.commit();}
		 if (!(settings.contains("FileSize"))) {
			 try {
				editor.putLong("FileSize", getAssets().openFd("Daily.xml").getLength());
			 	editor.commit();
			} catch (IOException e) {
				e.printStackTrace();
			}}
		 if (!(settings.contains("drop_db"))) {
			 	editor.putInt("drop_db", 1);
			 	editor.commit();}
		 if (!(settings.contains("UserName"))) {
			 	editor.putString("UserName", "");
			 	editor.commit();}
		 if (!(settings.contains("traneem_update"))) {
			 	editor.putString("traneem_update", "2010-01-01 01:01:01");
			 	editor.commit();}
		 if (!(settings.contains("EMail"))) {
			 	editor.putString("EMail", "");
			 	editor.commit();}
		 if (!(settings.contains("DeviceID"))) {
			 	editor.putString("DeviceID", "");
			 	editor.commit();}
	}
	/**
	 * Non-cancelable so it stays up during a download until DownloadTask.onPostExecute dismisses
	 * it.
	 */
	private void Initialize_Dialog() {
			dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.wait));
			dialog.setCancelable(false);
	}
}
