/*
 * Robolectric tests that walk from Home through BookType and HolyBible to HolyBibleContent,
 * building each screen from the intent the previous click recorded. They check the book spinner
 * and the chapter list, page titles and verse text, and the bookmark star. They also cover the
 * verse selection menu (copy, share, comment and colour, the last two read back through
 * Home.mDbHelper). Chapter audio must be prepared off the UI thread with one player at a time. The
 * server explanation toast and the offline toasts are checked too. The two controllers are kept in
 * fields so helpers and tests can drive the screens' lifecycles.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Job 8: Home -> BookType -> HolyBible -> HolyBibleContent and its pages (MyFragment). */
@RunWith(RobolectricTestRunner.class)
public class BibleTest {

	/**
	 * Kept so a test can pause and resume HolyBible, which makes it show the updated chapter list.
	 */
	private ActivityController<HolyBible> bible;
	/**
	 * Kept so a test can take the chapter screen through pause, stop and destroy.
	 */
	private ActivityController<HolyBibleContent> content;

	/** Home's Bible button, a testament, then HolyBible with its book list. */
	private HolyBible openBible(int testament) {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.idBible).performClick();
		// The intent recorded by the click carries the extras the real start would pass, such as
		// B_Type.
		BookType type = Robolectric.buildActivity(BookType.class, shadowOf(home).getNextStartedActivity()).setup().get();
		type.findViewById(testament).performClick();
		bible = Robolectric.buildActivity(HolyBible.class, shadowOf(type).getNextStartedActivity()).setup();
		// Runs whatever HolyBible posted to the main looper during setup before the lists are
		// read.
		idle();
		return bible.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static ListView chapters(HolyBible b) {
		return b.findViewById(R.id.listviewHoly);
	}

	/** Taps chapter row `row` of the chosen book and opens HolyBibleContent on it. */
	private HolyBibleContent openChapter(int row) {
		ListView list = chapters(bible.get());
		// The test clicks the row view the adapter builds, not the ListView's item-click path, so
		// the chapter screen must be started from a listener on that view.
		list.getAdapter().getView(row, null, list).performClick();
		// A fresh controller replaces the previous chapter screen each time a chapter is opened.
		content = Robolectric.buildActivity(HolyBibleContent.class, shadowOf(bible.get()).getNextStartedActivity()).setup();
		HolyBibleContent c = content.get();
		idle();
		return c;
	}

	private static View page(HolyBibleContent c) {
		ViewPager pager = c.findViewById(R.id.viewpagerHoly);
		// pageAdapter is a static field of HolyBibleContent; the current page's fragment view
		// holds the chapter buttons and the verse table.
		return HolyBibleContent.pageAdapter.getItem(pager.getCurrentItem()).getView();
	}

	private static TextView line(HolyBibleContent c, int i) {
		// The first child of table row i is the TextView showing that line; in the New Testament
		// chapter used below, row 0 is a heading.
		return (TextView) ((TableRow) ((TableLayout) page(c).findViewById(R.id.idHolyBibleTable)).getChildAt(i)).getChildAt(0);
	}

	private int star(int row) {
		// get_star is the chapter row's bookmark flag: 1 after bookmarking, 0 otherwise.
		return ((book_data) chapters(bible.get()).getAdapter().getItem(row)).get_star();
	}

	private static void menu(TextView verse, int item) {
		// Calls the verse's selection action callback directly with a stub mode; the tests use
		// item ids 0 to 3 as copy, share, comment and colour.
		verse.getCustomSelectionActionModeCallback().onActionItemClicked(new NoMode(), new RoboMenuItem(item));
	}

	@Test
	public void booksChaptersPagesAndTheBookmarkStar() {
		HolyBible b = openBible(R.id.btn_old_testament);
		Spinner books = b.findViewById(R.id.sp_All);
		// The test database has three Old Testament books, and the first has three chapters.
		assertEquals(3, books.getAdapter().getCount());
		assertEquals("التكوين", books.getSelectedItem());
		assertEquals(3, chapters(b).getAdapter().getCount());
		assertEquals("إصحاح 2", ((book_data) chapters(b).getAdapter().getItem(1)).get_Es7a7name());

		HolyBibleContent c = openChapter(1);
		ViewPager pager = c.findViewById(R.id.viewpagerHoly);
		assertEquals("إصحاح 2", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
		assertTrue(line(c, 0).getText().toString().startsWith("1 نص تجريبي للآية 1 من الأصحاح 2 من سفر التكوين"));

		page(c).findViewById(R.id.id_btn_bookmark).performClick();
		// Pausing and resuming HolyBible must bring back the chapter list with the star just
		// toggled.
		bible.pause().resume();
		idle();
		assertEquals(0, star(0));
		assertEquals(1, star(1));
		page(c).findViewById(R.id.id_btn_bookmark).performClick();
		bible.pause().resume();
		idle();
		assertEquals(0, star(1));

		books.setSelection(1);
		idle();
		assertEquals(2, chapters(b).getAdapter().getCount());
		// The chosen second book must survive the resume, both in the spinner and in the two-row
		// chapter list.
		bible.pause().resume(); // back from a chapter of the second book
		idle();
		assertEquals("الخروج", books.getSelectedItem());
		assertEquals(2, chapters(b).getAdapter().getCount());
	}

	@Test
	public void copyShareCommentAndColourOfAVerse() {
		openBible(R.id.btn_new_testament);
		HolyBibleContent c = openChapter(0);
		assertEquals("ميلاد المسيح", line(c, 0).getText().toString());
		TextView verse = line(c, 1);

		menu(verse, 0);
		ClipboardManager clip = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(verse.getText().toString(), clip.getText().toString());
		menu(verse, 1);
		// Sharing goes through a chooser, so the send intent sits in its EXTRA_INTENT; its text
		// starts with the verse and a newline.
		Intent send = shadowOf(c).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(verse.getText().toString() + "\n"));

		// Colour item 0 stores #ff8080, and item 1 later replaces it with #85e085 while keeping
		// the comment.
		colour(verse, 0);
		comment(verse, "تعليقي");
		assertNotNull(verse.getCompoundDrawables()[2]);
		assertEquals("تعليقي;#ff8080", stored());
		verse.performClick();
		// A click on a commented verse must tag it with "true" under the R.string.comment key.
		assertEquals("true", verse.getTag(R.string.comment));
		colour(verse, 1);
		assertEquals(0xff85e085, ((ColorDrawable) verse.getBackground()).getColor());
		assertEquals("تعليقي;#85e085", stored());

		// Reopening the chapter must restore the comment icon and the background colour from the
		// database. Saving an empty comment then removes the icon and deletes the row.
		verse = line(openChapter(0), 1);
		assertNotNull(verse.getCompoundDrawables()[2]);
		assertEquals(0xff85e085, ((ColorDrawable) verse.getBackground()).getColor());
		assertEquals("تعليقي", comment(verse, ""));
		assertNull(verse.getCompoundDrawables()[2]);
		assertEquals(0, Home.mDbHelper.get_verse_comment(40, 2, 1).getCount());
	}

	/** The comment dialog from the verse menu: returns the text it opened with, saves the given one. */
	private static String comment(TextView verse, String text) {
		menu(verse, 2);
		Dialog d = ShadowDialog.getLatestDialog();
		EditText edit = d.findViewById(R.id.edit_comment);
		String was = edit.getText().toString();
		edit.setText(text);
		d.findViewById(R.id.btn_save).performClick();
		// Lets the work posted by the save run before the caller checks the verse or the database.
		idle();
		return was;
	}

	private static void colour(TextView verse, int item) {
		menu(verse, 3);
		// The item index is the position in the colour list dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Comment and colour stored for Matthew 1:1 (MyFragment's chapter 2). */
	private static String stored() {
		Cursor row = Home.mDbHelper.get_verse_comment(40, 2, 1);
		return row.getString(row.getColumnIndex("vc_comment")) + ";" + row.getString(row.getColumnIndex("vc_color"));
	}

	@Test
	public void chapterAudioFromTheServerAndItsExplanation() throws Exception {
		TestSupport.church();
		String url = "https://church.example/media/dbBible/01_002.mp3";
		// The URL the test expects for the chapter at row 1, registered as 60 s long with no
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		openBible(R.id.btn_old_testament);
		HolyBibleContent c = openChapter(1);
		page(c).findViewById(R.id.id_btn_audio).performClick();
		idle(); // the stream is prepared in the background
		// mediaPlayer is a static field of HolyBibleContent and is read directly.
		assertTrue(HolyBibleContent.mediaPlayer.isPlaying());
		assertEquals(60000, HolyBibleContent.mediaPlayer.getDuration());
		// A second tap on the same button must pause the playback.
		page(c).findViewById(R.id.id_btn_audio).performClick();
		assertTrue(!HolyBibleContent.mediaPlayer.isPlaying());

		page(c).findViewById(R.id.id_btn_explain).performClick();
		// The explanation arrives asynchronously as a toast, so the test polls for up to 8 s for
		// that exact text.
		TestSupport.idleUntil(() -> "يعود الأصحاح الثاني إلى خلق الإنسان ويصف جنة عدن.".equals(ShadowToast.getTextOfLatestToast()), 8000);
	}

	@Test
	public void chapterAudioPreparedInTheBackgroundOnePlayerAtATime() {
		openBible(R.id.btn_old_testament);
		HolyBibleContent c = openChapter(1);
		View audio = page(c).findViewById(R.id.id_btn_audio);
		audio.performClick(); // no media info: the stream cannot be opened
		assertEquals(c.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		String url = "https://church.example/media/dbBible/01_002.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 3000)); // 3 s to open
		long before = SystemClock.uptimeMillis();
		audio.performClick();
		assertEquals(before, SystemClock.uptimeMillis()); // the UI thread did not wait for the stream
		// The progress dialog shows while the stream is prepared and must be gone once playback
		// starts.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idle(3000);
		MediaPlayer first = HolyBibleContent.mediaPlayer;
		assertTrue(first.isPlaying());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		audio.performClick(); // pause
		audio.performClick(); // play: a new player, the paused one released
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		idle(4000);
		SeekBar seek = page(c).findViewById(R.id.seekBar);
		// Destroying the chapter screen must end the seek bar refresh; the reset progress has to
		// stay at 0.
		content.pause().stop().destroy();
		seek.setProgress(0);
		idle(500);
		assertEquals(0, seek.getProgress()); // leaving the screen ended the seek bar's refresh loop
	}

	@Test
	public void offlineAudioAndExplanationSayNoInternet() {
		openBible(R.id.btn_old_testament);
		HolyBibleContent c = openChapter(0);
		// The network goes away only after the chapter has opened, so just the two button taps
		// meet the offline state.
		TestSupport.offline();
		page(c).findViewById(R.id.id_btn_explain).performClick();
		assertEquals(c.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
		// Cleared between taps so the second assertion sees only the audio button's toast.
		ShadowToast.reset();
		page(c).findViewById(R.id.id_btn_audio).performClick();
		assertEquals(c.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
	}

	/** The action mode the selection menu gets: only finish() is called on it. */
	private static class NoMode extends ActionMode {
		public void setTitle(CharSequence t) { }
		public void setTitle(int r) { }
		public void setSubtitle(CharSequence s) { }
		public void setSubtitle(int r) { }
		public void setCustomView(View v) { }
		public void invalidate() { }
		public void finish() { }
		public Menu getMenu() { return null; }
		public CharSequence getTitle() { return null; }
		public CharSequence getSubtitle() { return null; }
		public View getCustomView() { return null; }
		public MenuInflater getMenuInflater() { return null; }
	}
}
