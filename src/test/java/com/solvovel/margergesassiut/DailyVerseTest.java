/*
 * Drives the DailyVerse activity under Robolectric. words reads the word buttons row by row from
 * the table, text reads a TextView, and tapInOrder clicks buttons by id. The first test loads a
 * downloaded daily file through DailyTextsTest.downloadedCopy. It checks that a wrong first tap is
 * refused with a toast, and that the verse text stays empty until the last word is tapped. The
 * second test asks for a new verse and checks it against the shipped Daily.xml asset.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 6: today's verse as shuffled word buttons, tapped back in verse order; a new random verse. */
@RunWith(RobolectricTestRunner.class)
public class DailyVerseTest {

	/**
	 * Collects button labels row first, then column, so the list can be compared directly with a
	 * sorted word list; a table with no rows gives an empty list.
	 */
	static List<String> words(DailyVerse a) {
		List<String> w = new ArrayList<>();
		TableLayout table = a.findViewById(R.id.TableLayout01);
		for (int r = 0; r < table.getChildCount(); r++)
			for (int c = 0; c < ((TableRow) table.getChildAt(r)).getChildCount(); c++)
				w.add(((Button) ((TableRow) table.getChildAt(r)).getChildAt(c)).getText().toString());
		return w;
	}

	static String text(DailyVerse a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the word buttons in verse order (their ids are the word positions). */
	static void tapInOrder(DailyVerse a, int from, int to) {
		// Assumes the button ids run from 1 up to the word count in verse order. Each accepted tap
		// must leave its button disabled.
		for (int id = from; id <= to; id++) {
			a.findViewById(id).performClick();
			assertFalse(a.findViewById(id).isEnabled());
		}
	}

	@Test
	public void todaysVerseIsRebuiltByTappingItsWordsInOrder() throws Exception {
		// The verse repeats a word, so the sorted buttons hold duplicates, and only the id decides
		// which copy counts.
		DailyTextsTest.downloadedCopy("ج ب أ ب (مز 1: 1)");
		DailyVerse a = Robolectric.buildActivity(DailyVerse.class).setup().get();
		assertEquals("(مز 1: 1)", text(a, R.id.txtShahed));
		List<String> shown = words(a);
		assertEquals(Arrays.asList("أ", "ب", "ب", "ج"), shown); // sorted, not in verse order
		// Id 2 is the second word in verse order. Tapped before id 1, it is refused: the toast
		// asks to try again and the button stays enabled.
		a.findViewById(2).performClick(); // second word first
		assertEquals(a.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(2).isEnabled());
		tapInOrder(a, 1, 3);
		// Three of the four words are tapped, so the verse is not shown yet.
		assertEquals("", text(a, R.id.txtVerse));
		tapInOrder(a, 4, 4);
		// The last word completes the verse, and the whole line is shown, ending with the
		// txtShahed text.
		assertEquals("ج ب أ ب (مز 1: 1)", text(a, R.id.txtVerse));
	}

	@Test
	public void newVerseComesFromTheAsset() throws Exception {
		DailyVerse a = Robolectric.buildActivity(DailyVerse.class).setup().get();
		// The new verse is not fixed, so the checks below work from whatever words and txtShahed
		// are shown.
		a.findViewById(R.id.btnNewVerse).performClick();
		assertEquals("", text(a, R.id.txtVerse));
		String shahed = text(a, R.id.txtShahed);
		List<String> shown = words(a);
		tapInOrder(a, 1, shown.size());
		String verse = text(a, R.id.txtVerse);
		assertTrue(verse, verse.endsWith(" " + shahed));
		// Cuts off the space and the txtShahed text. For "ج ب أ ب (مز 1: 1)" (17 chars) with a
		// 9-char shahed, the substring keeps 17 - 9 - 1 = 7 chars, "ج ب أ ب"; once sorted, these
		// words must equal the buttons.
		List<String> inVerse = new ArrayList<>(Arrays.asList(verse.substring(0, verse.length() - shahed.length() - 1).split(" ")));
		Collections.sort(inVerse);
		assertEquals(inVerse, shown);
		// Reads the asset from the source tree relative to the working directory, so the run must
		// start in the module folder. The verse must appear verbatim inside a Verse element.
		assertTrue(new String(Files.readAllBytes(Paths.get("src/main/assets/Daily.xml")), "UTF-8").contains("<Verse>" + verse + "</Verse>"));
		// The show button fills in the same verse that was rebuilt by tapping.
		a.findViewById(R.id.btnshowVerse).performClick();
		assertEquals(verse, text(a, R.id.txtVerse));
	}
}
