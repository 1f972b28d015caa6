/*
 * Robolectric tests of the eight daily-text screens, each opened through DailyActivites and
 * described by one SCREENS row of view ids and the XML tag it shows. The helpers write a generated
 * Daily.xml into the files directory with one entry per recent day, and read today's text from the
 * shipped asset for comparison. The tests cover the day navigation limits, zoom bounds, text and
 * picture sharing, and the update button's download. They check the version kept in the
 * FileVersion preference, and what each screen does with empty, failed and unreadable copies.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Job 5: the eight daily-text screens opened from DailyActivites. */
@RunWith(RobolectricTestRunner.class)
public class DailyTextsTest {

	/**
	 * Every tag is written for each generated day, so any screen finds its own tag whichever one
	 * it reads.
	 */
	static final String[] TAGS = {"Event", "Exercise", "Father", "GeneralInfoTitle", "GeneralInfo", "Ques", "Answer",
			"Reading", "DailyVerse", "Meditation", "Info", "Pray", "Verse"};

	// DailyActivites button (opening the screen), text, back arrow, forward arrow, share, share picture, zoom, tag shown
	static final Object[][] SCREENS = {
		{R.id.idexercise, R.id.txtexercise, R.id.idrightEx, R.id.idleftEx, R.id.shareexercise, R.id.sharefaceexercise, R.id.zoomControlsexercise, "Exercise"},
		{R.id.idfather, R.id.txtFather, R.id.idright, R.id.idleft, R.id.share, R.id.shareface, R.id.zoomControlsfather, "Father"},
		{R.id.idnewinfo, R.id.txtGeneral, R.id.idrightGInfo, R.id.idleftGInfo, R.id.sharegeneralinfo, R.id.sharefacegeneralinfo, R.id.zoomControlsgeneralinfo, "GeneralInfo"},
		{R.id.idhagathayer, R.id.txtAnswer, R.id.idrightHaga, R.id.idleftHaga, R.id.sharehagat7yar, R.id.sharefacehagat7yar, R.id.zoomControlsgeneralinfo, "Answer"},
		{R.id.idnewday, R.id.txtMeditation, R.id.idrightAhla, R.id.idleftAhla, R.id.sharehayatyahla, R.id.sharefacehayatyahla, R.id.zoomControlshayatyahla, "Meditation"},
		{R.id.idhayateahla, R.id.txtInfo, R.id.idrightinfo, R.id.idleftinfo, R.id.shareinfo, R.id.sharefaceinfo, R.id.zoomControls1, "Info"},
		{R.id.idPray, R.id.txtPray, R.id.idrightPray, R.id.idleftPray, R.id.sharePray, R.id.sharefacePray, R.id.zoomControlsPray, "Pray"},
		{R.id.idDverse, R.id.txtDVerse, R.id.idrightVerse, R.id.idleftVerse, R.id.shareDVerse, R.id.sharefaceDVerse, R.id.zoomControlsDVerse, "DailyVerse"},
	};

	/**
	 * Day and month with no zero padding; Calendar months count from zero, hence the +1, and add()
	 * rolls over month and year ends.
	 */
	static String day(int back) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -back);
		return c.get(Calendar.DATE) + "/" + (c.get(Calendar.MONTH) + 1);
	}

	/** A downloaded Daily.xml for the last ten days and today: each text "tag d/m", today's all empty. */
	static void downloadedCopy(String today) throws Exception {
		downloadedCopy(today, 10);
	}

	/** The same for the last given number of days and today. */
	static void downloadedCopy(String today, int days) throws Exception {
		StringBuilder b = new StringBuilder("<Dates>");
		// Entries run oldest first, from the given number of days back down to today at back 0.
		for (int back = days; back >= 0; back--) {
			String[] dm = day(back).split("/");
			b.append("<Date><Day>").append(dm[0]).append("</Day><Month>").append(dm[1]).append("</Month>");
			for (String t : TAGS)
				b.append('<').append(t).append('>').append(back == 0 ? today : t + " " + day(back)).append("</").append(t).append('>');
			b.append("</Date>");
		}
		// Written as UTF-8 over any existing Daily.xml in the app's files directory.
		Files.write(new File(TestSupport.app().getFilesDir(), "Daily.xml").toPath(), b.append("</Dates>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Today's text of a tag in the shipped asset (what the server serves). */
	static String assetToday(String tag) throws Exception {
		// The asset path is relative to the directory the unit tests run in.
		NodeList dates = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/assets/Daily.xml")).getElementsByTagName("Date");
		// The loop has no bound, so the asset must hold an entry for today's day/month.
		for (int i = 0; ; i++) {
			Element e = (Element) dates.item(i);
			if ((e.getElementsByTagName("Day").item(0).getTextContent() + "/" + e.getElementsByTagName("Month").item(0).getTextContent()).equals(day(0)))
				return e.getElementsByTagName(tag).item(0).getTextContent();
		}
	}

	@SuppressWarnings("unchecked")
	static Activity open(int button) throws Exception {
		Activity menu = Robolectric.buildActivity(DailyActivites.class).setup().get();
		menu.findViewById(button).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		// The next activity is loaded by the class name in the recorded intent; that unchecked
		// cast is what the suppression covers.
		return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id, int times) {
		for (int n = 0; n < times; n++)
			a.findViewById(id).performClick();
	}

	@Test
	public void eachScreenShowsItsDaysZoomsSharesAndUpdates() throws Exception {
		// The server advertises version 7; with FileVersion set to 6 further down, a successful
		// update must leave 7 stored.
		TestSupport.church().dailyVersion = 7;
		// Text sizes are read in pixels, so the expected 22 and 6 are multiplied by the screen
		// density.
		float dp = TestSupport.app().getResources().getDisplayMetrics().density;
		File png = new File(TestSupport.app().getCacheDir(), "facebook_share.png");
		for (Object[] s : SCREENS) {
			String tag = (String) s[7];
			int txt = (Integer) s[1];
			downloadedCopy("");
			Activity a = open((Integer) s[0]);
			assertEquals(tag, View.VISIBLE, a.findViewById(R.id.idUpdate).getVisibility());
			// Nine back taps must still land on the entry 8 days back, and the update button must
			// hide once the day shown is not today.
			click(a, (Integer) s[2], 9); // back stops at 8 days
			assertTrue(tag + ": " + text(a, txt), text(a, txt).contains(tag + " " + day(8)));
			assertEquals(tag, View.GONE, a.findViewById(R.id.idUpdate).getVisibility());
			click(a, (Integer) s[3], 1);
			assertTrue(tag, text(a, txt).contains(tag + " " + day(7)));

			ViewGroup zoom = a.findViewById((Integer) s[6]);
			zoom.getChildAt(1).performClick(); // zoom in
			// One zoom-in step from the starting size must give 22; the twelve zoom-out steps
			// below must stop at 6 instead of going lower.
			assertEquals(tag, 22 * dp, ((TextView) a.findViewById(txt)).getTextSize(), 0.01);
			for (int n = 0; n < 12; n++)
				zoom.getChildAt(0).performClick(); // zoom out, down to 6
			assertEquals(tag, 6 * dp, ((TextView) a.findViewById(txt)).getTextSize(), 0.01);

			click(a, (Integer) s[4], 1);
			Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			// The shared text is the shown text, a newline, the R.string.Tatbek_Kwaty label and
			// then a link starting with http.
			assertTrue(tag, send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text(a, txt) + "\n" + a.getString(R.string.Tatbek_Kwaty) + " http"));

			// Deleting the picture first proves this tap wrote it to the cache directory.
			png.delete();
			click(a, (Integer) s[5], 1);
			assertTrue(tag, png.length() > 0);

			click(a, (Integer) s[3], 7); // back to today, empty: the update button downloads the server's Daily.xml
			assertEquals(tag, View.VISIBLE, a.findViewById(R.id.idUpdate).getVisibility());
			PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("FileVersion", 6).commit();
			click(a, R.id.idUpdate, 1);
			String expected = assetToday(tag);
			// The download is asynchronous; the test waits up to 20 s for today's text from the
			// asset to appear.
			TestSupport.idleUntil(() -> text(a, txt).contains(expected), 20000);
			assertEquals(tag, View.GONE, a.findViewById(R.id.idUpdate).getVisibility());
			assertEquals(tag, 7, PreferenceManager.getDefaultSharedPreferences(a).getInt("FileVersion", 0));
		}
	}

	@Test
	public void emptyDayStepsBackWhereTheScreenDoes() throws Exception {
		downloadedCopy("");
		for (Object[] s : SCREENS) {
			Activity a = open((Integer) s[0]);
			String shown = text(a, (Integer) s[1]), tag = (String) s[7];
			// Only these three screens are expected to fall back to yesterday's entry when today's
			// is empty; the others show the empty day as it is.
			boolean stepsBack = tag.equals("GeneralInfo") || tag.equals("Answer") || tag.equals("Info");
			assertEquals(tag + ": " + shown, stepsBack, shown.contains(tag + " " + day(1)));
			// Every screen must end its opening with the noointernet toast here.
			assertEquals(a.getString(R.string.noointernet), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void failedDownloadKeepsTheStoredVersion() throws Exception {
		TestSupport.church().dailyVersion = 7;
		File copy = new File(TestSupport.app().getFilesDir(), "Daily.xml");
		for (Object[] s : SCREENS) {
			String tag = (String) s[7];
			downloadedCopy("");
			long kept = copy.length();
			Activity a = open((Integer) s[0]);
			PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("FileVersion", 6).commit();
			// Reset so the wait below sees only the dialog the update shows and then dismisses.
			ShadowDialog.reset();
			TestSupport.whileFailing("/media/Daily.xml", () -> {
				click(a, R.id.idUpdate, 1);
				TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing(), 20000);
			});
			// After the failed download, the stored version and the copy's length must both be
			// unchanged.
			assertEquals(tag, 6, PreferenceManager.getDefaultSharedPreferences(a).getInt("FileVersion", 0));
			assertEquals(tag, kept, copy.length());
		}
	}

	@Test
	public void emptyFirstEntryKeepsTheDownloadedCopy() throws Exception {
		File copy = new File(TestSupport.app().getFilesDir(), "Daily.xml");
		for (Object[] s : SCREENS) {
			downloadedCopy("", 0); // today, empty, is the copy's only entry
			PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit().putInt("FileVersion", 7).commit();
			open((Integer) s[0]);
			// An empty first entry must neither delete the copy nor lower the stored version.
			assertTrue((String) s[7], copy.exists());
			assertEquals((String) s[7], 7, PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).getInt("FileVersion", 0));
		}
	}

	@Test
	public void offlineSharePictureSaysNoInternet() throws Exception {
		downloadedCopy("");
		TestSupport.offline();
		Activity a = open(R.id.idexercise);
		click(a, R.id.sharefaceexercise, 1);
		assertEquals(a.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(a.getCacheDir(), "facebook_share.png").exists());
	}

	@Test
	public void unreadableDownloadIsDroppedForTheAsset() throws Exception {
		File copy = new File(TestSupport.app().getFilesDir(), "Daily.xml");
		// A truncated document that cannot be parsed.
		Files.write(copy.toPath(), "<Dates><Date>".getBytes());
		PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit().putInt("FileVersion", 7).commit();
		Activity a = open(R.id.idPray);
		// The screen must fall back to the shipped asset, delete the copy and store FileVersion 6.
		assertEquals(assetToday("Pray"), text(a, R.id.txtPray));
		assertFalse(copy.exists());
		assertEquals(6, PreferenceManager.getDefaultSharedPreferences(a).getInt("FileVersion", 0));
	}
}
