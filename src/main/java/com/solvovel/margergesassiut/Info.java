/*
 * Shows a daily text for a chosen date, read from Daily.xml in internal storage or, failing that,
 * from the bundled asset. The user can step back up to eight days, resize the text and share it.
 * ReadCurrVerse does the lookup and is rerun after every change of dayOffset, on restore and after
 * a download. When the matching entry has no text, an update button appears; pressing it runs
 * GetFileVersion, whose SOAP reply sets FVersion and a file address, then DownloadTask replaces
 * Daily.xml and stores FVersion as FileVersion. Initialize_Dialog and Initialize_PreferenceManager
 * run in onCreate before any of this, because those tasks use dialog and settings.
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

@SuppressWarnings("deprecation")
public class Info extends Activity {

	/**
	 * Default shared preferences, assigned in Initialize_PreferenceManager; GetFileVersion reads
	 * the stored FileVersion from it and DownloadTask writes the new one.
	 */
	SharedPreferences settings;
	private static final String SOAP_ACTION = "urn:margergesQuestions_wsdl#getVersion";
	private static final String METHOD_NAME = "getVersion";
	/**
	 * Shown by GetFileVersion just before the download starts, and dismissed by
	 * DownloadTask.onPostExecute or by GetVersion when there is no network.
	 */
	ProgressDialog dialog;
	TestAdapter mDbHelper;
	ZoomControls zoom;
	/**
	 * Size is the text size in dip, starting at 20 and changed in steps of 2; dayOffset is how
	 * many days before today are shown, kept between 0 and 8 by the arrow buttons.
	 */
	int Size = 20,dayOffset=0;
	/**
	 * Version text taken from the SOAP reply in GetFileVersion.onPostExecute, before the download
	 * starts, and parsed to an int only when the download succeeds.
	 */
	String FVersion="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Firebase.setAndroidContext(this);
		Fabric.with(this , new Crashlytics());
		Fabric.with(this, new Answers());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_info);
		onKeyMetric();
		Initialize_Dialog();
		Initialize_PreferenceManager();
		// First lookup runs with dayOffset 0, so today's entry is shown.
		ReadCurrVerse();

		 ((TextView) findViewById(R.id.txtInfo)).setMovementMethod(new ScrollingMovementMethod());
		 ((TextView) findViewById(R.id.txtInfo)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
		onClickShare();
		onClickShareface();

		zoom = (ZoomControls) findViewById(R.id.zoomControls1);
		zoom.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Growing has no upper limit in this code.
				Size += 2;
				((TextView) findViewById(R.id.txtInfo)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
			}
		});
		zoom.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting from 20, presses give 18, 16 and so on down to 6; at 6 the test 6 - 2
				// != 4 fails, so 6 is the smallest size reached this way.
				if (Size - 2 != 4) {
					Size -= 2;
					((TextView) findViewById(R.id.txtInfo)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,Size);
				}
			}
		});
		onClickleft();
		onClickright();
        }

    public void onKeyMetric(){
        Answers.getInstance().logCustom(new CustomEvent("Opened Activities")
                .putCustomAttribute("Activity Name","Info"));
    }

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// dayOffset is saved under the key "i"; onRestoreInstanceState reads the same keys back.
		savedInstanceState.putInt("i", dayOffset);
		savedInstanceState.putInt("Size", Size);
	    super.onSaveInstanceState(savedInstanceState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		this.dayOffset = savedInstanceState.getInt("i");
		this.Size = savedInstanceState.getInt("Size");
		// Both fields changed after onCreate had already drawn the view, so the entry is looked up
		// again and the size reapplied.
		ReadCurrVerse();
		((TextView) findViewById(R.id.txtInfo)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Size);
	}
	// #####################.onClickleft().#######################
	private void onClickleft() {
		((ImageButton) findViewById(R.id.idleftinfo)).setOnClickListener
		(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The left arrow moves toward today: from offset 3 it goes to 2, and at 0
						// nothing happens.
						if (dayOffset > 0){
							if (dayOffset <= 8) {
								dayOffset--;
							ReadCurrVerse();
							}
						}
					}
				});
	}

	// #####################.onClickright().#######################
	private void onClickright() {
		((ImageButton) findViewById(R.id.idrightinfo)).setOnClickListener
		(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The right arrow moves one day further back only while the offset is 0 to
						// 7, so the largest offset is 8, that is eight days before today.
						if (dayOffset >= 0){
							if (dayOffset <= 7) {
								dayOffset++;
							ReadCurrVerse();
							}
						}
					}
				});
	}
	// #####################.onClickShareface().#######################
	private void onClickShareface() {
		((ImageView) findViewById(R.id.sharefaceinfo)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (isNetworkConnected()) {
					try {
						FacebookSdk.sdkInitialize(getApplicationContext());
						CallbackManager.Factory.create();
						// Captures the whole window from its drawing cache as a bitmap and hands
						// it to the Facebook share dialog as a photo; any failure is only printed.
						View rootView = findViewById(android.R.id.content).getRootView();
				        rootView.setDrawingCacheEnabled(true);
				        Bitmap bitmap = rootView.getDrawingCache();
						SharePhoto photo = new SharePhoto.Builder()
								.setBitmap(bitmap).build();
						SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
						new ShareDialog(Info.this).show(content, ShareDialog.Mode.AUTOMATIC);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Without a network only a centered toast is shown.
					Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.nointernet), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});

	}

	// #####################.isNetworkConnected().####################
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Counts as connected whenever an active network is reported; whether it can reach the
		// internet is not checked.
		return cm.getActiveNetworkInfo() != null;
	}

	// ####################.onClickShare().#################
	private void onClickShare() {
		((ImageView) findViewById(R.id.shareinfo)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Shares the text currently on screen plus an app string and a link as plain text
				// through the system chooser.
				String shareBody = ((TextView) findViewById(R.id.txtInfo)).getText().toString() + "\n" + getString(R.string.Tatbek_Kwaty) + " http://goo.gl/LBZtqL ";
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.removeCategory("com.facebook.katana");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share with"));
			}
		});
	}


	// #######################.CheckIfFileExists().#####################
	@SuppressWarnings("resource")
	private Boolean CheckIfFileExists() {
		// Both File objects point at the same Daily.xml in internal storage, so the result is true
		// only when that file exists and renameTo onto its own path reports success; any exception
		// gives false.
		try {
			File file = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
			File newfile = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
			if (file.exists()) {
				if (file.renameTo(newfile)==true) {			
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
		// #######################.ReadCurrVerse().#####################
	private void ReadCurrVerse() {
		// Hides the update button, works out the target date, parses Daily.xml and shows the Info
		// of the first Date entry whose Day and Month match.
		try {
			ImageButton update = (ImageButton) findViewById(R.id.idUpdate);
			update.setVisibility(View.GONE);
			Calendar c1 =null;
			c1 =Calendar.getInstance();
			// With dayOffset 2 on the 5th of March the target becomes the 3rd of March; Calendar
			// rolls the month and year back when needed.
			if(dayOffset>0){
			c1.add(Calendar.DAY_OF_MONTH,(dayOffset*-1));
			}
			InputStream stream = null;
			try {
				// The internal copy is used only when CheckIfFileExists is true; if opening it
				// throws, the bundled asset is read instead.
				if (CheckIfFileExists() == false) {
					stream = getAssets().open("Daily.xml");
				} else {
					stream = new FileInputStream(getFilesDir().getAbsolutePath()
									+ File.separator + "Daily.xml");
				}
			} catch (Exception e) {
				stream = getAssets().open("Daily.xml");
			}
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document xmlDocument = builder.parse(stream);
			stream.close();
			xmlDocument.getDocumentElement().normalize();
			// Each Date element is expected to hold Day, Month and Info children; a missing one or
			// a non-numeric Day or Month throws and lands in the outer catch.
			NodeList nodeList = xmlDocument.getElementsByTagName("Date");

			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) node;
					Integer day = Integer.parseInt(element
							.getElementsByTagName("Day").item(0)
							.getTextContent());
					Integer month = Integer.parseInt(element
							.getElementsByTagName("Month").item(0)
							.getTextContent());
					// Calendar.MONTH is zero-based, hence the +1; the year is not compared, so an
					// entry matches that day in any year.
					if (day.equals(c1.get(Calendar.DAY_OF_MONTH))
							&& month.equals(c1.get(Calendar.MONTH) + 1)) {
						String info = element.getElementsByTagName("Info")
								.item(0).getTextContent();
						
						if (info.equals("")) {
							// no text for this day: fall back to one of the three previous entries and offer an update
							for (int x = i - 1; x > i - 4 && x >= 0; x--) {
								Node nnode = nodeList.item(x);
								if (nnode.getNodeType() == Node.ELEMENT_NODE) {
									Element eelement = (Element) nnode;
									String earlierInfo = eelement
											.getElementsByTagName("Info")
											.item(0).getTextContent();
									Toast.makeText(this, getString(R.string.noointernet), Toast.LENGTH_SHORT).show();
									update.setVisibility(View.VISIBLE);
									update.setOnClickListener(new View.OnClickListener() {
										public void onClick(View arg0) {
											GetVersion();
										}
									});
									if (earlierInfo.equals("")) {
									} else {
										((TextView) findViewById(R.id.txtInfo)).setText(earlierInfo);
										break;
									}
								}
							}
						} else {
							((TextView) findViewById(R.id.txtInfo)).setText(info);
						}
						// Only the first matching Date entry is used.
						break;
					}
				}
			}

		} catch (Exception e) {
			// On any failure the internal Daily.xml is deleted and, if that worked, the lookup
			// runs again, now from the asset; a second failure cannot recurse because delete then
			// returns false. FileVersion goes back to 6, the same default
			// Initialize_PreferenceManager writes.
			File file = new File(getFilesDir().getAbsolutePath()+ File.separator + "Daily.xml");
			if (file.delete()) ReadCurrVerse();
			SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	        SharedPreferences.Editor prefsEditor = mPrefs.edit();
	         prefsEditor.putInt("FileVersion", 6);
	         prefsEditor.commit();
		}
	}
	
	// ###################.GetVersion().#####################
	private void GetVersion() {
		// With a network the version check runs in the background; otherwise, or if starting it
		// throws, the progress dialog is dismissed.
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

	// #################Initialize_PreferenceManager().###################
	private void Initialize_PreferenceManager() {
		// Each key is written only when missing, so values saved earlier survive every launch.
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefsEditor = settings.edit();
		if (!settings.contains("Service")) {
			// set the int
			prefsEditor.putInt("Service", 0);
			prefsEditor.commit();
		}
		if (!settings.contains("Reminder")) {
			// set the int
			prefsEditor.putInt("Reminder", 1);
			prefsEditor.commit();
		}
		if (!settings.contains("FileVersion")) {
			// set the int
			prefsEditor.putInt("FileVersion", 6);
			prefsEditor.commit();
		}
		if (!settings.contains("registered")) {
			prefsEditor.putInt("registered", 0);
			prefsEditor.commit();
		}
		if (!settings.contains("book_id")) {
			prefsEditor.putInt("book_id", 0);
			prefsEditor.commit();
		}
		if (!settings.contains("chapter")) {
			prefsEditor.putInt("chapter", 0);
			prefsEditor.commit();
		}
		if (!settings.contains("FileSize")) {
			long length = 0;

			try {
				// FileSize is the length of the asset's file descriptor; if that call fails the
				// key stays unset and is tried again on the next launch.
				length = getAssets().openFd("Daily.xml").getLength();
				prefsEditor.putLong("FileSize", length);
				prefsEditor.commit();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		if (!settings.contains("drop_db")) {
			prefsEditor.putInt("drop_db", 1);
			prefsEditor.commit();
		}
		if (!settings.contains("UserName")) {
			prefsEditor.putString("UserName","");
			prefsEditor.commit();
		}
		if (!settings.contains("traneem_update")) {
			prefsEditor.putString("traneem_update", "2010-01-01 01:01:01");
			prefsEditor.commit();
		}
		if (!settings.contains("EMail")) {
			prefsEditor.putString("EMail", "");
			prefsEditor.commit();
		}
		if (!settings.contains("DeviceID")) {
			prefsEditor.putString("DeviceID","");
			prefsEditor.commit();
		}
	}

	// #############.Initialize_Dialog().####################
	private void Initialize_Dialog() {
		dialog = new ProgressDialog(Info.this);
		dialog.setMessage(getString(R.string.wait));
		dialog.setCancelable(false);
	}

	/**
	 * Downloads the file named by the first argument into Daily.xml, then records the new version
	 * and reloads the text.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		public DownloadTask(Context context) {
		}

		/**
		 * Returns null on success, an HTTP status or exception text otherwise.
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

				// expect HTTP 200 OK
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					// A non-200 reply returns a message, so onPostExecute leaves FileVersion
					// unchanged.
					return "Server returned HTTP " + connection.getResponseCode() + " "
							+ connection.getResponseMessage();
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
					if (fileLength > 0)
						// only if total length is known
					   publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
				output.close();
				// Daily.xml is replaced only after the whole body has been written and the stream
				// closed, so ReadCurrVerse never reads a half-written file.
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
	        
			SharedPreferences.Editor prefsEditor = settings.edit();
			// Only a successful download stores FVersion as FileVersion; the dialog is dismissed
			// and the text reloaded either way.
			if (result == null) {
				prefsEditor.putInt("FileVersion", Integer.parseInt(FVersion));
				prefsEditor.commit();
			}

		       dialog.dismiss();
			ReadCurrVerse();
		}
	}

	// ###########.GetFileVersion().################
	public class GetFileVersion extends AsyncTask<Void, Void, Void> {
		/**
		 * Reply text from the service, or the exception message if the call failed.
		 */
		String txt = "";

		@Override
		protected void onPreExecute() {
			Log.e("function", "onPreExecute");
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SoapObject Requsted = new SoapObject("https://church.example/", METHOD_NAME);
				SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// Sends the stored FileVersion, defaulting to 6, as the Num parameter.
				Requsted.addProperty("Num",Integer.toString(settings.getInt("FileVersion", 6)));
				soapEnvelope.setOutputSoapObject(Requsted);

				HttpTransportSE androidHttpTransport = new HttpTransportSE("https://church.example/WebService/service.php?asmx");
				androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
				// Strips the response wrapper from the object's string form, leaving only the
				// returned value.
				txt = ((SoapObject) soapEnvelope.bodyIn).toString();
				txt = txt.replace("getVersionResponse{return=", "");
				txt = txt.replace("; }", "");

			} catch (Exception e) {
				txt = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (isNetworkConnected() == true) {
					// Splits on the separator and uses pieces 1 and 2 as the new version and file
					// address; piece 3 must also exist, so a reply with fewer than four pieces, or
					// a null txt, throws here and no download starts.
					String array[] = txt.split(";;Hpf;;");
					FVersion = array[1];
					String fileUrl = array[2];
					String lastPart = array[3];
					dialog.show();
					new DownloadTask(Info.this).execute(fileUrl);
					Log.e("function", "Download");
				}
			} catch (Exception e) {
				// Failure resets only the requested orientation.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}
	}
}
