/*
 * Robolectric tests of the answered-question notification, run against the server returned by
 * TestSupport.church(). The first test registers the device through MyFirebaseInstanceIDService
 * and sends a question from SendQues. It then starts MyAlarmService once before and once after the
 * server records an answer; only the second start may post notification 1, and tapping that
 * notification opens Queslist. The second test hands MyAlarmService to
 * TestSupport.oneLoopUntilDestroyed.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import server.ChurchServer;

/** Job 19: MyAlarmService asks CheckQues with the device's MAC and notifies once a question is answered. */
@RunWith(RobolectricTestRunner.class)
public class AnswerCheckTest {

	@Test
	public void notifiesOnceTheDevicesQuestionIsAnswered() throws Exception {
		ChurchServer church = TestSupport.church();
		String token = FirebaseInstanceId.getInstance().getToken();
		// The counts are taken first so the waits below detect the new device and question,
		// whatever the server held before.
		int devices = church.devices().size(), questions = church.questions().size();
		// Building the service does nothing by itself; startCommand runs its start, and the wait
		// then polls for up to 8 s for the device list to grow.
		Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
		TestSupport.idleUntil(() -> church.devices().size() > devices, 8000);

		SendQues s = Robolectric.buildActivity(SendQues.class).setup().get();
		((EditText) s.findViewById(R.id.id_msg)).setText("هل أجاب أبونا؟");
		s.findViewById(R.id.btnsendQues).performClick();
		TestSupport.idleUntil(() -> church.questions().size() > questions, 8000);
		List<String[]> kept = church.questions();
		// The row added after the count must carry this device's Firebase token as its first
		// field.
		assertEquals(token, kept.get(questions)[0]);

		ShadowNotificationManager nm = shadowOf((NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE));
		Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 1);
		Thread.sleep(2000); // CheckQues answers "false" while nothing is answered
		shadowOf(Looper.getMainLooper()).idle();
		// Before any answer exists, notification 1 must not have been posted.
		assertNull(nm.getNotification(1));

		church.answer(questions + 1, "نعم");
		// A fresh service start repeats the check, now with the question answered.
		Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 1);
		TestSupport.idleUntil(() -> nm.getNotification(1) != null, 8000);
		Notification n = nm.getNotification(1);
		// The notification's text is read from its extras and must equal R.string.baredak.
		assertEquals(TestSupport.app().getString(R.string.baredak), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The tap target is compared by the component class of the PendingIntent's saved intent.
		assertEquals(Queslist.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aSecondStartAddsNoLoopAndDestroyEndsIt() throws Exception {
		TestSupport.church();
		TestSupport.oneLoopUntilDestroyed(MyAlarmService.class);
	}
}
