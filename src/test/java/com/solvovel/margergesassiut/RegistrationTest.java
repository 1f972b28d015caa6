/*
 * Fills Registeration's name and e-mail fields and presses save, then checks the default
 * preferences, the service the screen starts, the server's device records and the start of Home. A
 * refused e-mail must leave the preferences untouched and start no activity and no service.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ChurchServer;

/** Job 2: Registeration keeps the name and e-mail, registers them and opens Home; an empty e-mail is refused. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	/**
	 * These are the default shared preferences, which the screen writes to under UserName, EMail
	 * and DeviceID.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TestSupport.app());

	private Registeration register(String name, String email) {
		Registeration reg = Robolectric.buildActivity(Registeration.class).setup().get();
		((EditText) reg.findViewById(R.id.reg_name)).setText(name);
		((EditText) reg.findViewById(R.id.reg_email)).setText(email);
		reg.findViewById(R.id.reg_save).performClick();
		return reg;
	}

	/** Online, after the start registered the device's token without a name or e-mail. */
	@Test
	public void nameAndEmailSavedAndRegisteredThenHomeOpens() throws Exception {
		ChurchServer church = TestSupport.church();
		// The token comes from FirebaseInstanceId, and a device record must carry it under
		// gcm_regid_V.
		String token = FirebaseInstanceId.getInstance().getToken();
		prefs.edit().putString("DeviceID", token).commit();
		Registeration reg = register("مينا", "mina@example.org");
		assertEquals("مينا", prefs.getString("UserName", null));
		assertEquals("mina@example.org", prefs.getString("EMail", null));
		// Robolectric only records the service start, so the test runs that service by hand from
		// the recorded intent.
		Robolectric.buildService(MyFirebaseInstanceIDService.class, shadowOf(reg).getNextStartedService()).create().startCommand(0, 1);
		// Waits up to 8000 ms for a device record in which the token, name and e-mail fields all
		// match.
		TestSupport.idleUntil(() -> church.devices().stream().anyMatch(d -> token.equals(d.get("gcm_regid_V"))
				&& "مينا".equals(d.get("name_V")) && "mina@example.org".equals(d.get("email_V"))), 8000);
		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(Home.class.getName(), next.getComponent().getClassName());
		// isFinishing shows the screen closed itself after starting Home.
		assertTrue(reg.isFinishing());
		// Home built from that same intent shows its Bible button.
		assertTrue(Robolectric.buildActivity(Home.class, next).setup().get().findViewById(R.id.idBible).isShown());
	}

	@Test
	public void emptyEmailIsRefused() {
		// A single space is refused like an empty e-mail, so blank input counts as empty.
		Registeration reg = register("مينا", " ");
		assertEquals(reg.getString(R.string.insert_email), ShadowToast.getTextOfLatestToast());
		assertNull(prefs.getString("EMail", null));
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertNull(shadowOf(reg).getNextStartedService());
	}
}
