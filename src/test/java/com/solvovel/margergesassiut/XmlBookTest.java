/*
 * Both chapter screens are started with a Chapter, the book name and the book.xml asset as intent
 * extras. readZoomAndBookmark runs the same checks on each: the chapter's verses, the text size
 * after zooming, and BookMarks.txt in the files dir as the bookmark button adds and removes
 * entries. After that, each test checks what differs: ChapterContent picks a chapter from a list
 * dialog, and the sliding-menu screen toggles its drawer.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 9: ChapterContent and Chapter_Content_Sliding_Menu, host-started on the XML book asset. */
@RunWith(RobolectricTestRunner.class)
public class XmlBookTest {

	private static <T extends Activity> T start(Class<T> screen, String chapter) {
		Intent intent = new Intent(TestSupport.app(), screen)
				.putExtra("Chapter", chapter).putExtra("Bible_of", "طوبيا").putExtra("filename", "book.xml");
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int bookmarkIcon(Activity a) {
		// Tells which drawable the bookmark button's background was created from: gold when the
		// chapter is not bookmarked, goldfill when it is, as the asserts below use them.
		return shadowOf(a.findViewById(R.id.btnBMark).getBackground()).getCreatedFromResId();
	}

	private static String bookmarks() throws Exception {
		return new String(Files.readAllBytes(new File(TestSupport.app().getFilesDir(), "BookMarks.txt").toPath()), "UTF-8");
	}

	private static void zoom(Activity a, String button) {
		// The zoom buttons are found by the platform's zoomIn and zoomOut ids inside the
		// ZoomControls, looked up through the system resources.
		a.findViewById(R.id.zoomControlsContent).findViewById(Resources.getSystem().getIdentifier(button, "id", "android")).performClick();
	}

	/** Text, zoom and the bookmark set, kept and removed, on the given screen. */
	private static void readZoomAndBookmark(Class<? extends Activity> screen) throws Exception {
		Activity a = start(screen, "2");
		assertEquals("2", text(a, R.id.Contenttitle));
		assertEquals("1 وفي يوم العيد صنع طوبيا وليمة.\n2 وأرسل ابنه يدعو المساكين.", text(a, R.id.txtcontent));
		float dp = a.getResources().getDisplayMetrics().density;
		zoom(a, "zoomIn");
		// getTextSize is in pixels, hence the density factor: 26 dp after one zoom in, and 6 dp
		// after twelve zoom outs.
		assertEquals(26 * dp, ((TextView) a.findViewById(R.id.txtcontent)).getTextSize(), 0.01);
		for (int i = 0; i < 12; i++) zoom(a, "zoomOut");
		assertEquals(6 * dp, ((TextView) a.findViewById(R.id.txtcontent)).getTextSize(), 0.01);

		assertEquals("", bookmarks());
		assertEquals(R.drawable.gold, bookmarkIcon(a));
		a.findViewById(R.id.btnBMark).performClick();
		// One line per bookmark, book;;chapter.
		assertEquals("طوبيا;;2\n", bookmarks());
		// Chapter 1 is added after 2, then 2 is removed, leaving only طوبيا;;1. A fresh screen on
		// chapter 2 shows goldfill, so the icon follows the file when the screen starts.
		Activity first = start(screen, "1");
		assertEquals(R.drawable.gold, bookmarkIcon(first));
		first.findViewById(R.id.btnBMark).performClick();
		Activity again = start(screen, "2");
		assertEquals(R.drawable.goldfill, bookmarkIcon(again));
		again.findViewById(R.id.btnBMark).performClick();
		assertEquals("طوبيا;;1\n", bookmarks());
		assertEquals(R.drawable.gold, bookmarkIcon(again));
	}

	@Test
	public void chapterContentReadsZoomsBookmarksAndPicksAChapter() throws Exception {
		readZoomAndBookmark(ChapterContent.class);
		ChapterContent a = start(ChapterContent.class, "1");
		a.findViewById(R.id.idline).performClick();
		// Item 2 is the third chapter, so the list is zero-based and the title becomes 3.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("3", text(a, R.id.Contenttitle));
		assertEquals("1 فصلى طوبيا إلى الرب بدموع.\n2 وسمع الرب صلاته.", text(a, R.id.txtcontent));
	}

	@Test
	public void slidingMenuReadsZoomsBookmarksAndTogglesTheDrawer() throws Exception {
		readZoomAndBookmark(Chapter_Content_Sliding_Menu.class);
		Chapter_Content_Sliding_Menu a = start(Chapter_Content_Sliding_Menu.class, "3");
		View drawer = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(View.GONE, drawer.getVisibility());
		a.findViewById(R.id.idline).performClick();
		assertEquals(View.VISIBLE, drawer.getVisibility());
		a.findViewById(R.id.idline).performClick();
		assertEquals(View.GONE, drawer.getVisibility());
	}
}
