/*
 * Robolectric tests of SoundcloudMediaPlayer opened with Url, image and title extras. The first
 * test registers the track with ShadowMediaPlayer, checks the title and the downloaded cover, then
 * plays, pauses and steps forward while reading the seek bar and the remaining-time label. The
 * second starts with a source that cannot be opened, expects the nointernet toast and no dialog,
 * then retries with a slow source. It checks that preparation never blocks the UI thread, and that
 * destroying the screen releases every player and stops the seek bar refresh.
 */
package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Job 22: SoundcloudMediaPlayer (host-started) shows title and cover, plays, pauses, steps forward, releases its player. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

	/**
	 * Advances the main looper's clock by millis and runs every posted or delayed task that falls
	 * due, so the player's refresh callbacks run at known times.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void titleCoverPlayPauseAndForward() throws Exception {
		TestSupport.church();
		String url = "https://church.example/media/hymn.mp3";
		// The track is registered as 125000 ms long with no preparation delay; an unregistered
		// source fails to open in ShadowMediaPlayer.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(125000, 0));
		Intent intent = new Intent(TestSupport.app(), SoundcloudMediaPlayer.class).putExtra("Url", url)
				.putExtra("image", "https://church.example/media/cover.png").putExtra("title", "ترنيمة الصباح");
		SoundcloudMediaPlayer player = Robolectric.buildActivity(SoundcloudMediaPlayer.class, intent).setup().get();
		assertEquals("ترنيمة الصباح", ((TextView) player.findViewById(R.id.songName)).getText().toString());
		ImageView cover = player.findViewById(R.id.mp3Image);
		// Polls for up to 10 s until the cover bitmap is the server's 64-pixel-wide image instead
		// of the placeholder.
		TestSupport.idleUntil(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 64, 10000); // the placeholder is 48 wide
		assertEquals(0xFF3F51B5, ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(1, 1)); // the server's cover

		SeekBar seek = player.findViewById(R.id.seekBar);
		TextView left = player.findViewById(R.id.songDuration);
		player.findViewById(R.id.media_play).performClick();
		idle(0); // the source is prepared in the background
		// The seek bar's maximum is the track duration in milliseconds.
		assertEquals(125000, seek.getMax());
		idle(9900);
		player.findViewById(R.id.media_pause).performClick();
		idle(200);
		int at = seek.getProgress();
		// After 9900 ms of play and 200 ms of paused refresh, the position must be close to 10000
		// ms; the range allows for refresh timing.
		assertTrue(at >= 9800 && at <= 10000);
		// 125000 minus about 9900 ms leaves about 115 s, shown in whole minutes and seconds as 1
		// min, 55 sec.
		assertEquals("1 min, 55 sec", left.getText().toString());
		idle(3000); // paused: the position stays
		assertEquals(at, seek.getProgress());

		player.findViewById(R.id.media_forward).performClick();
		idle(200);
		// One forward tap adds exactly 2000 ms, so 113 s remain, shown as 1 min, 53 sec.
		assertEquals(at + 2000, seek.getProgress());
		assertEquals("1 min, 53 sec", left.getText().toString());
		for (int i = 0; i < 60; i++) // steps of 2 s while they stay within the track
			player.findViewById(R.id.media_forward).performClick();
		idle(200);
		// Worked case with at = 9900: 115100 ms remain, so 57 steps of 2000 fit, one before the
		// loop and 56 inside it. That ends at 123900 with 1100 ms left, shown as 0 min, 1 sec; the
		// remaining four taps must change nothing.
		assertEquals(at + 2000 * ((125000 - at) / 2000), seek.getProgress());
		assertEquals("0 min, 1 sec", left.getText().toString());
	}

	@Test
	public void unreachableAudioSaysSoAndLeavingReleasesThePlayers() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Records the shadow of every MediaPlayer created in this test, so the first one and the
		// latest one can both be checked for release.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(shadow));
		String url = "https://church.example/media/missing.mp3"; // no media info: the platform cannot open it
		ActivityController<SoundcloudMediaPlayer> screen = Robolectric.buildActivity(SoundcloudMediaPlayer.class,
				new Intent(TestSupport.app(), SoundcloudMediaPlayer.class).putExtra("Url", url).putExtra("title", "t")).setup();
		SoundcloudMediaPlayer player = screen.get();
		player.findViewById(R.id.media_play).performClick();
		// Without media info, preparing fails: a nointernet toast appears and the progress dialog
		// must be closed again.
		assertEquals(player.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(60000, 3000)); // 3 s to open
		long before = SystemClock.uptimeMillis();
		player.findViewById(R.id.media_play).performClick(); // the next tap tries again
		assertEquals(before, SystemClock.uptimeMillis()); // the UI thread did not wait for the source
		idle(3000);
		// The newest shadow is the player started by the retry.
		ShadowMediaPlayer playing = players.get(players.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
		idle(1000);
		SeekBar seek = player.findViewById(R.id.seekBar);
		// The screen is taken through pause, stop and destroy. Progress is then reset and the
		// looper idled; any refresh still running would move the bar again.
		screen.pause().stop().destroy();
		seek.setProgress(0);
		idle(500);
		assertEquals(0, seek.getProgress()); // the refresh loop ended with the screen
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState()); // the one it started with
		assertEquals(ShadowMediaPlayer.State.END, playing.getState());
	}
}
