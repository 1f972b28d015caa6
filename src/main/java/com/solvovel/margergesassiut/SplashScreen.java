/*
 * Launch screen that seeds default preferences, starts two services, and, when online, asks a SOAP
 * service whether the local Daily.xml version is current. If the reply says it is not, the new
 * file is downloaded and the stored FileVersion is raised; either way the screen then opens Home
 * when a stored EMail exists, or Registeration otherwise. A background thread waits five seconds
 * and does the same routing only if the device is offline at that moment. The async tasks share
 * settings, dialog, FVersion and mSplashThread with the activity, so onCreate must build the
 * dialog and preferences before the version check starts.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implementing the listener lets ProviderInstaller report the result of the security provider
 * update back to this activity.
 */
public class SplashScreen extends Activity implements  ProviderInstaller.ProviderInstallListener  {
	ProgressDialog dialog;
	SharedPreferences settings;
	/**
	 * The SOAP action and METHOD_NAME together name the getVersion operation called by
	 * GetFileVersion.
	 */
	private static final String SOAP_ACTION = "urn:margergesQuestions_wsdl#getVersion";
	private static final String METHOD_NAME = "getVersion";
	
	/**
	 * Passed to the Play services error dialog and matched again in onActivityResult to detect its
	 * return.
	 */
	private static final int ERROR_DIALOG_REQUEST_CODE = 1;

	/**
	 * Set when the error dialog returns, and read and cleared in onPostResume so one dialog result
	 * causes at most one retry.
	 */
	private boolean mRetryProviderInstall;
	public String returned = "";
	/**
	 * Version string taken from the server reply in GetFileVersion.onPostExecute; it is set before
	 * DownloadTask starts, and DownloadTask stores it only after a successful download.
	 */
	String FVersion = "";

	/** The thread to process splash screen events */
	private Thread mSplashThread;
	TestAdapter mDbHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Firebase.setAndroidContext(this);
		Fabric.with(this, new Crashlytics());
		Fabric.with(this, new Answers());
		// Update the security provider when the activity is created.
		ProviderInstaller.installIfNeededAsync(this, this);

		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView, because Android throws if a window
		// feature is requested after the content is set.
		setContentView(R.layout.activity_splash_screen);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		onKeyMetric();
		
		// Both must exist before GetVersion, since its task reads settings in the background and
		// dismisses the dialog afterwards.
		Initialize_Dialog();
		Initialize_PreferenceManager();
		startService(new Intent(SplashScreen.this, dailyActivitesService.class));
		startService(new Intent(SplashScreen.this, MyFirebaseInstanceIDService.class));
		// When online, routing happens in the callbacks of the version task or the download, not
		// here.
		if(isNetworkConnected())
		{
			Log.e("function", "Display");
		GetVersion();
		}

		/**
		 * This thread will execute after the five-second timeout;
		 * it only moves on by itself when there is no network.
		 */
		mSplashThread = new Thread() {
			@Override
			public void run() {
				try {
					// wait() needs the monitor of the thread object; an interrupt from another
					// routing path ends the wait early, and the exception is ignored.
					synchronized (this) {
						// Wait for 5 sec
						wait(5000);
					}
				} catch (InterruptedException ex) {
				}

				
				// The network is checked again after the wait, and an online device does nothing
				// here because the version task owns routing in that case.
				if (!isNetworkConnected()) {
					// An empty EMail, which is the seeded default, means the user has not
					// registered yet.
					if (!settings.getString("EMail", "").equals("")) {
						Intent intent = new Intent();
						intent.setClass(SplashScreen.this, Home.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(SplashScreen.this, Registeration.class);
						startActivity(intent);

					}

					finish();
					mSplashThread.interrupt();
				}
			}
		};

		mSplashThread.start();

	}
	
	
	 @Override
	    public void onProviderInstalled() {

	    }
	    @Override
	    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
	        // User-resolvable errors show the Play services dialog; a cancel or an unresolvable
	        // error reaches an empty handler, so the app goes on with the provider it already has.
	        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
	        if (availability.isUserResolvableError(errorCode)) {
	            // Recoverable error. Show a dialog prompting the user to
	            // install/update/enable Google Play services.
	            availability.showErrorDialogFragment(
	                    this,
	                    errorCode,
	                    ERROR_DIALOG_REQUEST_CODE,
	                    new DialogInterface.OnCancelListener() {
	                        @Override
	                        public void onCancel(DialogInterface dialog) {
	                            // The user chose not to take the recovery action
	                            onProviderInstallerNotAvailable();
	                        }
	                    });
	        } else {
	            // Google Play services is not available.
	            onProviderInstallerNotAvailable();
	        }
	    }

	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // The retry flag is set whatever the result code was, as long as the request came from
	        // the error dialog.
	        if (requestCode == ERROR_DIALOG_REQUEST_CODE) {
	            // Set a flag so the installation is retried in onPostResume.
	            mRetryProviderInstall = true;
	        }
	    }
	    private void onProviderInstallerNotAvailable() {
	        // This is reached if the provider cannot be updated.
	    }
	    @Override
	    protected void onPostResume() {
	        super.onPostResume();
	        if (mRetryProviderInstall) {
	            // Retry the installation.
	            ProviderInstaller.installIfNeededAsync(this, this);
	        }
	        mRetryProviderInstall = false;
	    }

	public void onKeyMetric() {

		// Logs one custom analytics event each time the splash screen is created.
		Answers.getInstance().logCustom(new CustomEvent("Opened Activities")

				.putCustomAttribute("Activity Name", "SplashScreen"));
	}
	/**
	 * Computes a SHA digest of each signing certificate of the app package and logs it in Base64;
	 * lookup or algorithm errors are swallowed.
	 */
	private void Get_PackageInfo(){
		// get key hash
       try {
           PackageInfo info = getPackageManager().getPackageInfo("com.solvovel.margergesassiut", PackageManager.GET_SIGNATURES);
           for (Signature signature : info.signatures) {
               // The "SHA" algorithm name resolves to SHA-1, and each signature gets its own
               // digest instance.
               MessageDigest md=MessageDigest.getInstance("SHA");
               md.update(signature.toByteArray());
               Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
           }
       }catch (PackageManager.NameNotFoundException e){
       }catch (NoSuchAlgorithmException e) {
       }
	}
	private void Initialize_PreferenceManager(){
		// Only keys that are missing get their defaults, so values already saved survive every
		// launch; each commit writes synchronously.
		settings = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this);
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
			// The default of 6 must match the fallback used when GetFileVersion reads FileVersion.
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
				// If openFd throws, FileSize stays unset, so the same attempt repeats on the next
				// launch.
				editor.putLong("FileSize", getAssets().openFd("Daily.xml").getLength());	  
				editor.commit();
			} catch (IOException e) {
			    e.printStackTrace();
			}
			
		}
		
		if (!settings.contains("drop_db")) {
			editor.putInt("drop_db",1);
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
	private void Initialize_Dialog(){
		// A non-cancelable dialog keeps the user on this screen while a download runs; it is shown
		// only when a download starts.
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.wait));
		dialog.setCancelable(false);
	}
	private void GetVersion(){
		// If execute throws, the dialog is dismissed even though it was never shown, which has no
		// visible effect.
		if (isNetworkConnected()) {
			  try {
				  Log.e("function", "GetVersion");
				new GetFileVersion().execute();
			} catch (Exception e) {
				dialog.dismiss();
			} 
			  
		  }
		  else{
			  dialog.dismiss();
		  }
	}
	/**
	 * Downloads the given URL into Daily.xml.part in the app files directory and renames it to
	 * Daily.xml; it returns null on success and an error text otherwise. The context argument is
	 * not kept.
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
	                // A non-200 response returns before any file is created, so the existing
	                // Daily.xml stays untouched.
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
	                if (fileLength > 0){ // only if total length is known
	                    // The product is computed as a long to avoid overflow; for example, 2048
	                    // bytes read of 8192 gives 2048*100/8192 = 25 percent.
	                    publishProgress((int) (total * 100 / fileLength));
	                }
	                output.write(data, 0, count);
	            }
	            output.close();
	            // Daily.xml is replaced only after the whole body has been written, so an
	            // interrupted download leaves the old file in place.
	            new File(getFilesDir(), "Daily.xml.part").renameTo(new File(getFilesDir(), "Daily.xml"));
	        } catch (Exception e) {
	            // Any exception becomes a non-null result, so FileVersion is not raised.
	            return e.toString();
	        } finally {
	            // The stream may already have been closed in the success path; closing a
	            // FileOutputStream a second time has no effect.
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
	        // Raising FileVersion only on success means the next launch sends the new number; any
	        // failure keeps the old one, so the download is offered again.
	        if (result == null) {
	            SharedPreferences.Editor editor = settings.edit();
	            editor.putInt("FileVersion", Integer.parseInt(FVersion));
	            editor.commit();
	        }
	        // Routing happens whether the download succeeded or failed.
	        dialog.dismiss();
	        if (!settings.getString("EMail", "").equals("")) {
				Intent intent = new Intent();
				intent.setClass(SplashScreen.this, Home.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(SplashScreen.this, Registeration.class);
				startActivity(intent);

			}

			finish();
			mSplashThread.interrupt();
	    }
	}
	
	/**
	 * Sends the stored FileVersion as "Num" to the getVersion SOAP call and keeps the reply as
	 * flattened text in txt for onPostExecute.
	 */
	public class GetFileVersion extends AsyncTask<Void, Void, Void> {
		String txt="";
		@Override
	    protected void onPreExecute() {
			Log.e("function", "onPreExecute");
			
		}
		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				SoapObject Request;
				SoapSerializationEnvelope envelope;

				Request = new SoapObject("https://church-service.example/", METHOD_NAME);
				envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				Request.addProperty("Num", Integer.toString(settings.getInt("FileVersion", 6)));			
	            envelope.setOutputSoapObject(Request);
	            
	            HttpTransportSE Transport = new HttpTransportSE("https://church-service.example/WebService/service.php?asmx");
	            Transport.call(SOAP_ACTION, envelope);        
	            SoapObject result = (SoapObject)envelope.bodyIn;
	            // The ksoap object's toString is stripped of its wrapper; for example,
	            // "getVersionResponse{return=A;;Hpf;;B; }" becomes "A;;Hpf;;B".
	            txt = result.toString();
	            txt = txt.replace("getVersionResponse{return=", "");
	            txt = txt.replace("; }", "");
	        
			} catch (Exception e) {
	            // The exception message may be null, and then the split in onPostExecute throws
	            // and the catch branch routes onward.
	            txt = e.getMessage();
			} 
			return null;
		}
		@Override
	    protected void onPostExecute(Void unused) {
			try{			
				// If the device is offline at this point, this callback does nothing, and only the
				// splash thread's single check after its five-second wait can move on.
				if (isNetworkConnected()) {
				 
				 // Fields are separated by ";;Hpf;;": [0] is "true" when the file is current, [1]
				 // the new version, [2] the download link and [3] extra info. For example,
				 // "false;;Hpf;;7;;Hpf;;L;;Hpf;;x" starts a download of L and records 7. A reply
				 // with fewer than four fields throws and falls to the catch branch.
				 String[] details=txt.split(";;Hpf;;"); 
				 FVersion = details[1];
				 String Link = details[2]; 
				 String info = details[3];
	
				   if (details[0].equals("true")) {
	
				      if (!settings.getString("EMail", "").equals("")) {
							Intent intent = new Intent();
							intent.setClass(SplashScreen.this, Home.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(SplashScreen.this, Registeration.class);
							startActivity(intent);
		
						}
		
						finish();
						mSplashThread.interrupt();
					} else {
						// The dialog is shown only here, just before the download, and
						// DownloadTask dismisses it.
						dialog.show();
						new DownloadTask(SplashScreen.this).execute(Link);
						Log.e("function", "Download");

					}
				}
			}
			catch(Exception e){
				// a failed call or an unexpected reply: move on without the update
				startActivity(new Intent(SplashScreen.this, settings.getString("EMail", "").equals("") ? Registeration.class : Home.class));
				finish();
				mSplashThread.interrupt();
			}
		}
	}
	
	 /**
	  * Returns true whenever an active network exists, without checking whether it has finished
	  * connecting.
	  */
	 private boolean isNetworkConnected() {
		 ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo ni = cm.getActiveNetworkInfo();
		  if (ni == null) {
		   // There are no active networks.
		   return false;
		  } else
		   return true;
		 } 
	 
	 /**
	  * Builds a TLSv1.1 context with the default key managers, trust managers and random source,
	  * and creates one engine from it; failures are only logged.
	  */
	 public static void initializeSSLContext(Context mContext){
			try{
				SSLContext sslContext = SSLContext.getInstance("TLSv1.1");
				sslContext.init(null, null, null);
				sslContext.createSSLEngine();
			}catch (NoSuchAlgorithmException e) {
				Log.e("function", e.getMessage().toString());
			} 
			catch (KeyManagementException e) {
				Log.e("function", e.getMessage().toString());
			}
		}
}
