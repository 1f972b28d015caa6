/*
 * Settings screen that toggles a reminder flag in default shared preferences and checks a SOAP web
 * service for a newer data file. Pressing update locks the orientation, then GetFileVersion sends
 * the stored FileVersion and splits the reply on ";;Hpf;;" into a flag, a version, a path and
 * notes. It then either reports that the data is current or starts DownloadTask. DownloadTask
 * streams the file to a .part file beside Daily.xml in internal storage, renames it into place,
 * and stores the new version only when it succeeds. The progress dialog and the orientation lock
 * are shared by these steps.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class settings extends Activity {
	
	
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	
	/**
	 * Built once in onCreate and not cancelable; it is shown only just before a download starts,
	 * but several paths dismiss it whether or not it is showing.
	 */
	ProgressDialog dialog;
	/**
	 * Sent as the SOAPAction header on each getVersion call and paired with METHOD_NAME in the
	 * request body.
	 */
	private static final String SOAP_ACTION = "urn:margergesQuestions_wsdl#getVersion";

    // the name of the method that will be called
    private static final String METHOD_NAME = "getVersion";
    
    /**
     * Version string from the second field of the service reply; it is handed to DownloadTask,
     * which parses it as an int.
     */
    String FVersion="";
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// To connect with Firebase
				Firebase.setAndroidContext(this);
				Fabric.with(this, new Crashlytics());
				Fabric.with(this, new Answers());
				// requestWindowFeature has to run before setContentView, because requesting a
				// window feature after content is added throws.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.activity_settings);
				// Init Variables
				preferences = PreferenceManager
						.getDefaultSharedPreferences(settings.this);
				editor = preferences.edit();

				dialog = new ProgressDialog(settings.this);
				dialog.setMessage(getString(R.string.wait));
				dialog.setCancelable(false);
				
					
					// Only attaches the update button's listener; no check runs until the button
					// is pressed.
					onClickUpdate();
					
				
				
				// Reminder defaults to 1 when nothing is saved, so a fresh install shows the
				// reminder-on icon. The tag mirrors the stored value for the click handler.
				if (preferences.getInt("Reminder", 1) == 1) {// reminder
					((ImageButton) findViewById(R.id.idreminder))
							.setImageResource(R.mipmap.reminder);
					((ImageButton) findViewById(R.id.idreminder)).setTag("1");
				} else {
					((ImageButton) findViewById(R.id.idreminder))
							.setImageResource(R.mipmap.reminder_no);
					((ImageButton) findViewById(R.id.idreminder)).setTag("0");
				}
				
				
				
				ChkSetting_Listener();
				
	}
	
	
	
	
	
	/**
	 * Decides the new state from the button's tag, not from preferences, so the tag set in
	 * onCreate must match the stored value. Each tap commits the flipped value synchronously and
	 * swaps the icon.
	 */
	private void ChkSetting_Listener()
	{
		ImageButton id_reminder = (ImageButton) findViewById(R.id.idreminder);
		// Tag=1 mean reminder mode, Tag=0 mean silence mode
		id_reminder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (((ImageButton) findViewById(R.id.idreminder))
						.getTag().toString().equals("1")) {

					preferences.edit().putInt("Reminder", 0).commit();
					((ImageButton) findViewById(R.id.idreminder)).setTag("0");
					((ImageButton) findViewById(R.id.idreminder))
							.setImageResource(R.mipmap.reminder_no);

				} else {
					preferences.edit().putInt("Reminder", 1).commit();
					((ImageButton) findViewById(R.id.idreminder)).setTag("1");
					((ImageButton) findViewById(R.id.idreminder))
							.setImageResource(R.mipmap.reminder);
				}
			}
		});
	}
	
	
	/**
	 * Treats any active network as connected; it does not test whether the service itself is
	 * reachable.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() == null) {
			return false;
		} else
			return true;
	}
	
	/**
	 * Locks the current orientation so that a rotation does not recreate the activity while the
	 * tasks run. ROTATION_180 matches none of the three checks and is left unlocked. With no
	 * network the tap does nothing.
	 */
	private void onClickUpdate() {
		ImageButton btnUpdate = (ImageButton) findViewById(R.id.idUpdate);
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (isNetworkConnected()) {
					// Lock the screen orientation while updating
					if (getWindowManager().getDefaultDisplay()
							.getRotation() == Surface.ROTATION_0) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					if (getWindowManager().getDefaultDisplay()
							.getRotation() == Surface.ROTATION_90) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					if (getWindowManager().getDefaultDisplay()
							.getRotation() == Surface.ROTATION_270) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}
					
					
					
					
					GetVersion();
				}
			}
		});
	}
	
	/**
	 * Starts a new GetFileVersion each time, since an AsyncTask instance can be executed only
	 * once.
	 */
	private void GetVersion() {
		if (isNetworkConnected()) {
			try {
				
				new GetFileVersion().execute();
				
			} catch (Exception e) {
				dialog.dismiss();
			}
		}
		else
		{
			dialog.dismiss();
		}
	}
	
	
	/**
	 * Fetches version info off the main thread and leaves the reply text in txt for onPostExecute
	 * to parse.
	 */
	public class GetFileVersion extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Holds either the stripped service reply or, on failure, the exception message; a message
		 * has no ";;Hpf;;" separators, so the split in onPostExecute yields too few fields.
		 */
		String txt="";
	    @Override
	    protected void onPreExecute() {
	    }

	    @Override
	    protected Void doInBackground(Void... params) {
	    	
	    	try{
	    		
	    		// Builds a SOAP 1.1 request with a single Num property: the stored FileVersion as
	    		// text, or "6" when none is saved yet.
	    		SoapObject request = new SoapObject("https://church-app.example/", METHOD_NAME);
				// create and fill the request object
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// create the webservice call object
				request.addProperty("Num", Integer.toString(preferences.getInt("FileVersion", 6)));
				envelope.setOutputSoapObject(request);
				HttpTransportSE transport=new HttpTransportSE("https://church-app.example/WebService/service.php?asmx") ;
				
				transport.call(SOAP_ACTION,envelope);
				SoapObject response=(SoapObject) envelope.bodyIn;
				
				// Parses the response object's toString form as text:
				// "getVersionResponse{return=X; }" is cut down to just "X".
				txt=response.toString();
				
				txt=txt.replace("getVersionResponse{return=", "");
				txt=txt.replace("; }", "");
				

	    	}
	    	catch(Exception er)
	    	{
	    		txt=er.getMessage();
	    		
	    	}
	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	    	
	    	// Dismissed up front; the dialog is shown again below only when a download starts.
	    	dialog.dismiss();
	    	
	    	try
			{
			
	    		if (isNetworkConnected()) {
	    			
	    			// Expects at least four fields. With fewer, such as an error message split
	    			// into one piece, details[1] throws and the catch dismisses the dialog and
	    			// unlocks the orientation.
	    			String details[]=txt.split(";;Hpf;;");
	    			
	    			Log.d("CheckUpdate", details[0]);
					
					    FVersion=details[1];
					    String FilePath = details[2];
					    String FileNotes = details[3];
					
					// Only the exact text "true" means the stored version is current; any other
					// flag is treated as an available update.
					if (details[0].equals("true"))// if there are no updates
					{
						Toast t = Toast.makeText(
								getApplicationContext(),
								getString(R.string.AreadyUpdated),
								Toast.LENGTH_LONG);

						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
						
						// release the orientation lock
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					}
					else
					{ // there are new updates
						dialog.show();
						
						// The DownloadTask constructor parses FVersion, so a non-numeric version
						// throws here and lands in the catch below.
						new DownloadTask(settings.this,FVersion).execute(FilePath);
						
					}
	    				
	    			}// End If isNetworkConnected
			
			}// End Try
			catch(Exception er){
				
				dialog.dismiss();
				
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				
			}
	    	
	    	
		
	    }
	}
	
	
	
	
	/**
	 * Downloads the URL given to execute. It returns null on success or an error text, and
	 * onPostExecute uses that to decide whether to save F_Version.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		/**
		 * Replaced in the constructor by the parsed version number.
		 */
		int F_Version=6;
		

		public DownloadTask(Context context,String FV) {
			
			F_Version=Integer.parseInt(FV);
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

				// Any status other than 200 returns a message before the output file is opened, so
				// Daily.xml is left untouched.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP "
							+ connection.getResponseCode() + " "
							+ connection.getResponseMessage();
				}

				// -1 when the server sends no length, which skips progress publishing below.
				int fileLength = connection.getContentLength();

				input = connection.getInputStream();
				
				String path = settings.this.getFilesDir().getAbsolutePath()
						+ File.separator
						
						+ "Daily.xml";
				

				// written beside Daily.xml and moved over it only once the whole file has arrived
				output = new FileOutputStream(path + ".part");
				

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// stop if the task was cancelled
					if (isCancelled()) {
						// A cancelled task stops here with the .part file never renamed; AsyncTask
						// then calls onCancelled instead of onPostExecute, so the version is not
						// saved.
						input.close();
						return null;
					}
					// total is a long so that total * 100 cannot overflow. For example, 2048 bytes
					// of an 8192-byte file publishes 25.
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
				output.close();
				new File(path + ".part").renameTo(new File(path));
			} catch (Exception e) {
				// Any exception becomes the result text, so the caller sees a non-null result and
				// shows the try_again message.
				return e.toString();
			} finally {
				// After a success, output is closed a second time, which FileOutputStream allows.
				// Close failures are ignored so the connection still gets disconnected.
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
			
			
			
			
			dialog.dismiss();
			
			try {
				
				// Only a null result, meaning the file was fully written, advances FileVersion, so
				// the next check sends the new number.
				if (result == null)
					preferences.edit().putInt("FileVersion", F_Version).commit();

			} catch (NumberFormatException e) {
				
				// release the orientation lock
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				dialog.dismiss();
				
				
			}
			

			// release the orientation lock
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			
			dialog.dismiss();
			
			
			// The same null test chooses between the success message and the retry message.
			Toast toast = Toast.makeText(getApplicationContext(),
					getString(result == null ? R.string.updated_saccessfully : R.string.try_again),
					Toast.LENGTH_LONG);

			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
			
		}
	}

}
