/*
 * Starts MyFcmListenerService with a push's data map as string extras. Each test then reads the
 * notification posted under id 1 and the rows the database adapter returns. A body carrying the
 * question markers is stored as an answered question and opens Queslist. Plain text is stored once
 * as an unread message and opens messages, and a message with no body posts and stores nothing.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 17: a data message delivered to MyFcmListenerService is stored and notified. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private TestAdapter db;

	@Before
	public void database() {
		// Before each test the database is created and opened, so select_Ques and select_msg read
		// the store the service writes to.
		db = new TestAdapter(TestSupport.app()).createDatabase().open();
	}

	/** Starts the service as the push service does, with the data map as string extras. */
	private static Notification deliver(String body) {
		Intent push = new Intent(TestSupport.app(), MyFcmListenerService.class).putExtra("from", "church").putExtra("title", "كواتي");
		if (body != null) push.putExtra("body", body);
		// create followed by startCommand runs the service's start handling with start id 1 on the
		// test thread.
		Robolectric.buildService(MyFcmListenerService.class, push).create().startCommand(0, 1);
		// getNotification(1) returns null when nothing was posted under id 1, and the no-body test
		// relies on that.
		return shadowOf((NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	private static String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	private static String opens(Notification n) {
		// The saved intent is the one the PendingIntent wraps, so its component names the screen
		// that tapping the notification opens.
		return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void answeredQuestionIsStoredAndOpensQueslist() {
		// The body is split on its markers: the question becomes the notification text and the
		// answer goes into answer_text.
		Notification n = deliver(";;;Hpf;;;9;;Hpf;;متى القداس؟;;Hpf;;الأحد الساعة الثامنة");
		assertEquals("متى القداس؟", text(n));
		assertEquals(Queslist.class.getName(), opens(n));
		Cursor c = db.select_Ques("متى القداس؟");
		assertEquals(1, c.getCount());
		assertEquals("الأحد الساعة الثامنة", c.getString(c.getColumnIndex("answer_text")));
	}

	@Test
	public void otherTextIsStoredOnceAsUnreadMessageAndOpensMessages() {
		deliver("اجتماع الشباب الجمعة");
		// The second delivery of identical text must not add a row, so the count checked below
		// stays at 1.
		Notification n = deliver("اجتماع الشباب الجمعة");
		assertEquals("اجتماع الشباب الجمعة", text(n));
		assertEquals(messages.class.getName(), opens(n));
		Cursor c = db.select_msg();
		assertEquals(1, c.getCount());
		assertEquals("اجتماع الشباب الجمعة", c.getString(c.getColumnIndex("message_text")));
		// A read value of 0 marks the stored message as unread.
		assertEquals(0, c.getInt(c.getColumnIndex("read")));
	}

	@Test
	public void messageWithoutBodyIsNeitherShownNorStored() {
		assertNull(deliver(null));
		assertEquals(0, db.select_msg().getCount());
	}
}
