package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: Registeration keeps the name and e-mail and opens Home; an empty e-mail is refused. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TestSupport.app());

	private Registeration register(String name, String email) {
		TestSupport.offline();
		Registeration reg = Robolectric.buildActivity(Registeration.class).setup().get();
		((EditText) reg.findViewById(R.id.reg_name)).setText(name);
		((EditText) reg.findViewById(R.id.reg_email)).setText(email);
		reg.findViewById(R.id.reg_save).performClick();
		return reg;
	}

	@Test
	public void nameAndEmailSavedThenHomeOpens() {
		Registeration reg = register("مينا", "mina@example.org");
		assertEquals("مينا", prefs.getString("UserName", null));
		assertEquals("mina@example.org", prefs.getString("EMail", null));
		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(Home.class.getName(), next.getComponent().getClassName());
		assertTrue(reg.isFinishing());
		assertTrue(Robolectric.buildActivity(Home.class, next).setup().get().findViewById(R.id.idBible).isShown());
	}

	@Test
	public void emptyEmailIsRefused() {
		Registeration reg = register("مينا", " ");
		assertEquals(reg.getString(R.string.insert_email), ShadowToast.getTextOfLatestToast());
		assertNull(prefs.getString("EMail", null));
		assertNull(shadowOf(reg).getNextStartedActivity());
	}
}
