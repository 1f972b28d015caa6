/*
 * Runs a word-ordering game for a verse read from Daily.xml: the verse's words appear as buttons
 * sorted alphabetically, and the player must tap them in their original order. onCreate first
 * shows the entry whose Day and Month match today, and the New Verse button replaces it with a
 * random entry. Both readers split the verse at its first "(", put the trailing reference in
 * txtShahed, map each word's 1-based position to the word, sort that map by word, and lay the
 * buttons out two per TableRow. Each button's id is its word's position. The shared CurrID holds
 * the position the next tap must have, and Verse holds the full text that the Show button
 * displays.
 */
package com.solvovel.margergesassiut;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.firebase.client.Firebase;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DailyVerse extends Activity {
	/**
	 * Loaded in onCreate. vanish plays on each correctly tapped word, and textview_anim plays on
	 * the full verse once the last word is tapped.
	 */
	Animation vanish,textview_anim;
	String[] txtSplit;
	/**
	 * Full text of the current verse, reference included. It stays empty if no entry was read.
	 */
	String Verse = "";
	/**
	 * 1-based position of the word the next tap must match. SetOnClick advances it, and New Verse
	 * resets it to 1.
	 */
	Integer CurrID = 1;
	
	@Override
	@SuppressWarnings("unused")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fabric is set up with Answers here, before onKeyMetric logs through
		// Answers.getInstance().
		Firebase.setAndroidContext(this);
		Fabric.with(this, new Crashlytics());
		Fabric.with(this, new Answers());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before ReadCurrVerse, because that method looks up txtShahed and
		// TableLayout01 in it.
		setContentView(R.layout.activity_daily_verse);	
		ReadCurrVerse();
		onKeyMetric();

		vanish = AnimationUtils.loadAnimation(this, R.anim.vanish);	
		textview_anim = AnimationUtils.loadAnimation(this, R.anim.textview_anim);	

		((TextView) this.findViewById(R.id.txtShahed)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
		((TextView) this.findViewById(R.id.txthint)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
		((TextView) this.findViewById(R.id.txtVerse)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
		((TextView) this.findViewById(R.id.dailyversetitle)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
		((Button) this.findViewById(R.id.btnshowVerse)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,21);
		((Button) this.findViewById(R.id.btnNewVerse)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,21);

		onClickShow();
		onClickNextVerse();
	}
	public void onKeyMetric() {
		Answers.getInstance().logCustom(new CustomEvent("Opened Activities").putCustomAttribute("Activity Name", "DailyVerse"));
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Shows Verse in txtVerse at any moment, whether or not the words have been tapped.
	 */
	private void onClickShow(){
		Button btnNext = (Button)this.findViewById(R.id.btnshowVerse);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView txtVerse = (TextView)findViewById(R.id.txtVerse);
				txtVerse.setText(Verse);
			}
		});
	}
	private void onClickNextVerse(){
		Button btnNext = (Button)this.findViewById(R.id.btnNewVerse);
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The revealed text is cleared and progress reset before the new puzzle is built,
				// because the new puzzle's ids start again at 1.
				TextView txtVerse = (TextView)findViewById(R.id.txtVerse);
				txtVerse.setText("");
				CurrID = 1;
				ReadRandomVerse();
			}
		});
	}
	/**
	 * Builds a puzzle from a random Date entry. Any exception, such as an asset with no Date
	 * elements (nextInt(0) throws) or a verse without "(", is swallowed, and nothing further is
	 * drawn.
	 */
	@SuppressWarnings("unused")
	private void ReadRandomVerse(){
		try {
			// Always opens the bundled asset, never the copy in the files directory.
			InputStream xmlFile = getAssets().open("Daily.xml");
			DocumentBuilder builder = DocumentBuilderFactory.
					newInstance().newDocumentBuilder();
	    	Document dom = builder.parse(xmlFile);
	    	xmlFile.close();
			dom.getDocumentElement().normalize();
			NodeList items = dom.getElementsByTagName("Date");
			
			Random rnd = new Random();
			// nextInt returns 0 to length-1, so 365 entries give an index from 0 to 364.
			int Item =rnd.nextInt(items.getLength());
			Node dateItem = items.item(Item);
			if(dateItem.getNodeType() == Node.ELEMENT_NODE)
			{
				Element date = (Element)dateItem;
				NodeList Verses = date.getElementsByTagName("Verse");
				Element VerseNode = (Element)Verses.item(0);
				String txtVerse = VerseNode.getTextContent();
				Verse = txtVerse;
				// Everything from the first "(" onward is the reference. With no "(", indexOf
				// gives -1 and substring throws into the catch.
				int ind = txtVerse.indexOf("(");
				String Shahed = txtVerse.substring(ind).replace("\"", " ");
				TextView txtShahed = (TextView)findViewById(R.id.txtShahed);
				txtShahed.setText(Shahed);
				// ind - 1 also drops the character just before "(". For "c a b (x)", ind is 6,
				// words is "c a b" and Shahed is "(x)".
				String words = txtVerse.substring(0, ind - 1); //Remove shahed
				txtSplit = words.split(" "); //Gets individual words to be used in Hashtable
				@SuppressWarnings("rawtypes")
				Map ht = new Hashtable();
				for(int i=0;i<txtSplit.length;i++){
					 ht.put(i + 1, txtSplit[i]);
				}
					@SuppressWarnings("unchecked")
					Map sorted = sortByValues(ht);
					TableLayout tableLayout = (TableLayout)findViewById(R.id.TableLayout01);
					// Clears the previous puzzle's buttons so they don't sit beside the new ones
					// that reuse ids 1 to n.
					tableLayout.removeAllViews();
					
					Button BtnCell = new Button(this);
					Button BtnCell2 = new Button(this);

					// Odd RowCount values start a pair in BtnCell, and even values add BtnCell2
					// and flush the row. With 5 words, the rows hold words 1-2 and 3-4, and word 5
					// stays in BtnCell for the check after the loop.
					Integer RowCount = 1;
			        for(Object key : sorted.keySet()){
			        if (RowCount % 2 != 0 ) {

				        	BtnCell = new Button(this);
				            BtnCell.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);	        	
							BtnCell.setText(sorted.get(key).toString());
				        	// The id is the word's original position, which SetOnClick compares
				        	// with CurrID.
				        	BtnCell.setId(Integer.parseInt(key.toString()));
							BtnCell.setTextColor(this.getResources().getColor(R.color.normal));
				        	BtnCell.setBackgroundColor(this.getResources().getColor(R.color.active));
				        	BtnCell.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.normal));
				        	BtnCell.setPadding(5, 5, 5, 5);
				        	// Max is the word count, so the tap on the last position completes the
				        	// verse.
				        	SetOnClick(BtnCell,sorted.size(),txtVerse);
				        	RowCount++;
				        	
					} else if (RowCount % 2 == 0 ){
			            BtnCell2 = new Button(this);
			            BtnCell2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);	        	
			            BtnCell2.setText(sorted.get(key).toString());
			        	BtnCell2.setId(Integer.parseInt(key.toString()));
			        	BtnCell2.setTextColor(this.getResources().getColor(R.color.normal));
			        	BtnCell2.setBackgroundColor(this.getResources().getColor(R.color.active));
			        	BtnCell2.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.normal));
			        	BtnCell2.setPadding(5, 5, 5, 5);
			        	SetOnClick(BtnCell2,sorted.size(),txtVerse);
			        	
			            TableRow row = new TableRow(this);
				        row.addView(BtnCell); 
				        row.addView(BtnCell2); 
				        tableLayout.addView(row, new TableLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
				        // Fresh empty buttons mark that no word is pending, so the check below
				        // adds no extra row when the count is even.
				        BtnCell = new Button(this);	
				        BtnCell2 = new Button(this);
				        RowCount++;
			        }
				}
	
			        	if (!BtnCell.getText().equals("")) { //If count of word in Verse = odd number
				            TableRow row = new TableRow(this);
					        row.addView(BtnCell); 
				        tableLayout.addView(row, new TableLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
			        }

			}
			
			}
		catch(Exception e){

		}}
	/**
	 * Both File objects name the same path in the app's files directory. The result is true only
	 * when that file exists and renameTo onto that path reports success. It is false on any
	 * exception.
	 */
	private Boolean CheckIfFileExists(){
		try {
			File file = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
			File DailyFile = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
			if (file.exists()) {
				if (file.renameTo(DailyFile)) {
					return true;
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}
		catch (Exception e) {
			return false;
		}
		
	}
	/**
	 * Builds the puzzle for today's Date entry. It reads the Daily.xml in the files directory when
	 * CheckIfFileExists returns true, and the bundled asset otherwise. It uses the first entry
	 * whose Day and Month match, and if none match, no buttons are drawn and Verse stays empty.
	 * Unlike the random reader, it makes the buttons bold and does not clear the table first.
	 */
	@SuppressWarnings("unused")
	private void ReadCurrVerse(){
		try {
		Calendar started = Calendar.getInstance();
		InputStream xmlFile;
		
		// Any failure while choosing or opening the local copy falls back to the asset.
		try {
			if (!CheckIfFileExists()) {
				xmlFile = getAssets().open("Daily.xml");
			}
			else {
				xmlFile = new FileInputStream(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
			}
		}
		catch (Exception e){
			xmlFile = getAssets().open("Daily.xml");
		}
			
		DocumentBuilder builder = DocumentBuilderFactory.
				newInstance().newDocumentBuilder();

			Document dom = builder.parse(xmlFile);
			xmlFile.close();
			dom.getDocumentElement().normalize();
			NodeList items = dom.getElementsByTagName("Date");
					for (int i = 0;i < items.getLength(); i++)
					{
						Node dateItem = items.item(i);
						if (dateItem.getNodeType() == Node.ELEMENT_NODE)
						{
							Element date = (Element)dateItem;
							NodeList days = date.getElementsByTagName("Day");
							Element dayEl = (Element) days.item(0);
							// Day and Month must parse as integers. A malformed value throws into
							// the outer catch.
							Integer day = Integer.parseInt(dayEl.getTextContent());
							
							NodeList months = date.getElementsByTagName("Month");
							Element monthEl = (Element) months.item(0);
							Integer month = Integer.parseInt(monthEl.getTextContent());

							// Calendar.MONTH counts from zero, so on March 5 it gives 2, and the
							// comparison uses 3 against the Month element.
							if (day.equals(started.get(Calendar.DAY_OF_MONTH)) && 
									month.equals(started.get(Calendar.MONTH) + 1)) 
							{
								
								NodeList Verses = date.getElementsByTagName("Verse");
								Element VerseNode = (Element)Verses.item(0);
								String txtVerse = VerseNode.getTextContent();
								Verse = txtVerse;
								int ind = txtVerse.indexOf("(");
								String Shahed = txtVerse.substring(ind).replace("\"", " ");
								TextView txtShahed = (TextView)findViewById(R.id.txtShahed);
								txtShahed.setText(Shahed);
								String words = txtVerse.substring(0, ind - 1);
								txtSplit = words.split(" "); //Gets individual words to be used in Hashtable
								@SuppressWarnings("rawtypes")
								Map ht = new Hashtable();
								for(int z=0;z<txtSplit.length;z++){
										ht.put(z + 1, txtSplit[z]);
								}
								@SuppressWarnings("unchecked")
								Map sorted = sortByValues(ht);
								TableLayout tableLayout = (TableLayout)findViewById(R.id.TableLayout01);
								
								Button BtnCell = new Button(this);
								Button BtnCell2 = new Button(this);

								Integer RowCount = 1;
						        for(Object key : sorted.keySet()){
						        if (RowCount % 2 != 0 ) {

							        	BtnCell = new Button(this);
							            BtnCell.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);	        	
										BtnCell.setText(sorted.get(key).toString());
							        	BtnCell.setId(Integer.parseInt(key.toString()));
										BtnCell.setTextColor(this.getResources().getColor(R.color.normal));
							        	BtnCell.setBackgroundColor(this.getResources().getColor(R.color.active));
							        	BtnCell.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.normal));
							        	BtnCell.setPadding(5, 5, 5, 5);
							        	BtnCell.setTypeface(Typeface.DEFAULT_BOLD);
							        	SetOnClick(BtnCell,sorted.size(),txtVerse);
							        	RowCount++;
							        	
								} else if (RowCount % 2 == 0 ){
						            BtnCell2 = new Button(this);
						            BtnCell2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);	        	
						            BtnCell2.setText(sorted.get(key).toString());
						        	BtnCell2.setId(Integer.parseInt(key.toString()));
						        	BtnCell2.setTextColor(this.getResources().getColor(R.color.normal));
						        	BtnCell2.setBackgroundColor(this.getResources().getColor(R.color.active));
						        	BtnCell2.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.normal));
						        	BtnCell2.setPadding(5, 5, 5, 5);
						        	BtnCell2.setTypeface(Typeface.DEFAULT_BOLD);
						        	SetOnClick(BtnCell2,sorted.size(),txtVerse);
						        	
						            TableRow row = new TableRow(this);
							        row.addView(BtnCell); 
							        row.addView(BtnCell2); 
							        tableLayout.addView(row, new TableLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
							        BtnCell = new Button(this);	
							        BtnCell2 = new Button(this);
							        RowCount++;
						        }
								}
					
						        	if (!BtnCell.getText().equals("")) { //If count of word in Verse = odd number
							            TableRow row = new TableRow(this);
								        row.addView(BtnCell); 
							        tableLayout.addView(row, new TableLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
						        }
								// Stops the scan, so later entries for the same date are ignored.
								return;
							}// if content exist in this date
						}
					}
			} catch (Exception e) {
				// On any failure the local copy is deleted and, if there was one, the read retried,
				// which now opens the asset. FileVersion is written only after that retry returns.
				File DailyFile = new File(getFilesDir().getAbsolutePath() + File.separator + "Daily.xml");
				if (DailyFile.delete()) ReadCurrVerse();
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
				editor.putInt("FileVersion", 6);
				editor.commit();
			}}
	/**
	 * A tap counts only when the button's id equals CurrID. The button is then restyled, animated
	 * and disabled, and CurrID moves to the next position. Any other tap shows the try-again toast
	 * and changes nothing. With duplicate words, such as "is" at positions 2 and 5, only the
	 * button with the lower id is accepted first, even though both look alike.
	 */
	private void SetOnClick(final Button BtnCell,final Integer Max,final String fullVerse){
		BtnCell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer myId = v.getId();
				if (CurrID.equals(myId)){
					Button BtnCell = (Button)findViewById(myId);
	        		BtnCell.startAnimation(vanish);
					BtnCell.setTextColor(getResources().getColor(R.color.active));
					BtnCell.setBackgroundColor(getResources().getColor(R.color.normal));
					BtnCell.setBackgroundDrawable(getResources().getDrawable(R.drawable.active));
					CurrID++;
					BtnCell.setEnabled(false);
					// Taps are accepted only in the order 1 to Max, so reaching id Max means every
					// word was placed.
					if (myId.equals(Max)) { //You've done it!
						TextView txtVerse = (TextView)findViewById(R.id.txtVerse);
						txtVerse.setText(fullVerse);
						((TextView) findViewById(R.id.txtVerse)).startAnimation(textview_anim);
					}
				}
				else {
        			Toast.makeText(getApplicationContext(), getString(R.string.try_again), Toast.LENGTH_LONG).show();
				}

			}
		});
	}
	
	/**
	 * Returns a new LinkedHashMap whose iteration order follows the values' natural order.
	 * Collections.sort is stable, so equal values keep the order in which the input map iterated
	 * them. For the Hashtable passed in here, the code does not fix that order.
	 */
	public static <K extends Comparable,V extends Comparable> Map<K,V> sortByValues(Map<K,V> map){
		List<Map.Entry<K,V>> entries = new LinkedList<Map.Entry<K,V>>(map.entrySet());
	
		Collections.sort(entries, new Comparator<Map.Entry<K,V>>() {

			public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
				return o1.getValue().compareTo(o2.getValue());
			}
		});
		
		//LinkedHashMap will keep the keys in the order they are inserted
		//which is currently sorted on natural ordering
		Map<K,V> sortedMap = new LinkedHashMap<K,V>();
		
		for(Map.Entry<K,V> entry: entries){
			sortedMap.put(entry.getKey(), entry.getValue());
		}
		
		return sortedMap;
	}
}
