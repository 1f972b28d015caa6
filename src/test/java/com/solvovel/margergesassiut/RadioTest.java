/*
 * Checks that Radio loads a single page from the app's assets into its WebView with JavaScript
 * turned on, and that this asset contains an audio element whose source is under the server's
 * media path.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 21: Radio (host-started) loads its asset page, which plays the radio stream. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

	@Test
	public void loadsTheRadioPageFromTheAssets() throws Exception {
		Radio radio = Robolectric.buildActivity(Radio.class).setup().get();
		WebView web = radio.findViewById(R.id.myRadio);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("file:///android_asset/issliveradio.html", url);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		try (InputStream in = radio.getAssets().open(url.substring("file:///android_asset/".length()))) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<audio controls src=\"https://church.example/media/"));
		}
	}
}
