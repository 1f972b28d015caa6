/*
 * Tests the Traneem hymn screen reached from Home. It covers the search that narrows the list, a
 * hymn's slides in Traneem_content, text sharing, the image left by the second share button, and
 * the update from the TestSupport church server. hymns starts Home, presses the hymns button and
 * starts the launched screen through PraisesTest.next. The update test also checks that the update
 * time is kept as a preference, and that a second update leaves the list as it was.
 */
package com.solvovel.margergesassiut;

import static com.solvovel.margergesassiut.PraisesTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the hymns, the search in their slides, a hymn's slides and its sharing, the update from the server. */
@RunWith(RobolectricTestRunner.class)
public class HymnsTest {

	private static Traneem hymns() {
		Robolectric.buildActivity(Home.class).setup().get().findViewById(R.id.id_traneem).performClick();
		return next(Traneem.class);
	}

	private static String string(int id) {
		return TestSupport.app().getString(id);
	}

	@Test
	public void searchOpensHymnSlidesInOrderAndShares() {
		Traneem hymns = hymns();
		ListView list = (ListView) hymns.findViewById(R.id.list_traneem);
		// There are three hymns before searching. The term matches only a hymn whose title does
		// not contain it, so the match comes from its slides.
		assertEquals(3, list.getCount());
		((EditText) hymns.findViewById(R.id.id_search)).setText("الشعوب");
		hymns.findViewById(R.id.btn_searchtraneem).performClick();
		assertEquals(1, list.getCount());
		assertEquals("سبحوا الرب كل الأمم", list.getItemAtPosition(0));
		shadowOf(list).performItemClick(0);
		Traneem_content hymn = next(Traneem_content.class);
		// The slides are joined with a newline after each one, the last included.
		String slides = "سبحوا الرب كل الأمم\nحمدوه يا كل الشعوب\nلأن رحمته قد قويت علينا\nوأمانة الرب إلى الدهر\n";
		assertEquals(slides, ((TextView) hymn.findViewById(R.id.trnema_content)).getText().toString());
		hymn.findViewById(R.id.share_traneem).performClick();
		Intent chooser = shadowOf(TestSupport.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared text is the slides, a blank line and the Tatbek_Kwaty string; anything may
		// follow it.
		assertTrue(text, text.startsWith(slides + "\n" + string(R.string.Tatbek_Kwaty)));
		hymn.findViewById(R.id.shareface_traneem).performClick();
		// The second share button must leave a non-empty PNG in the cache directory.
		assertTrue(new File(hymn.getCacheDir(), "facebook_share.png").length() > 0);
	}

	@Test
	public void updateRunsTheServersCommandsAndNextAsksFromItsDate() throws Exception {
		TestSupport.church();
		Traneem hymns = hymns();
		ListView list = (ListView) hymns.findViewById(R.id.list_traneem);
		hymns.findViewById(R.id.id_download).performClick();
		// The update runs in the background, so this waits up to 10000 ms for a fourth hymn, which
		// lands at index 1.
		TestSupport.idleUntil(() -> list.getCount() == 4, 10000);
		assertEquals("ترنيمة الفرح", list.getItemAtPosition(1));
		assertEquals(string(R.string.status_updated), ShadowToast.getTextOfLatestToast());
		String date = PreferenceManager.getDefaultSharedPreferences(hymns).getString("traneem_update", "");
		// The stored time must have the fixed-width form yyyy-MM-dd HH:mm:ss, in which string
		// order matches time order.
		assertTrue(date, date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d") && date.compareTo("2024-03-01") > 0);
		// Asked again from the first date, the server would resend the insert, which then fails: no toast.
		ShadowToast.reset();
		hymns.findViewById(R.id.id_download).performClick();
		// The toasts were cleared, so a non-null latest toast means the second update has
		// finished; the list must still hold four hymns.
		TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
		assertEquals(string(R.string.status_updated), ShadowToast.getTextOfLatestToast());
		assertEquals(4, list.getCount());
	}

	@Test
	public void updateOfflineIsRefused() {
		TestSupport.offline();
		Traneem hymns = hymns();
		hymns.findViewById(R.id.id_download).performClick();
		assertEquals(string(R.string.nointernet), ShadowToast.getTextOfLatestToast());
	}
}
