/*
 * Drives the real start path under Robolectric and asserts nothing; its output is the console text
 * and the picture. Control passes from the launch intent to SplashScreen, then through a
 * main-looper polling loop until the splash hands off an intent. That intent is rebuilt into a
 * live activity, whose view tree is printed and then drawn off screen.
 */
package com.solvovel.margergesassiut;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: SplashScreen launched as the launcher does it, run until it moves
 * on, with the church's server stand-in; prints the activity reached and the texts on its screen, and saves target/start.png.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.church();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(SplashScreen.class, launch).setup();
		Intent next;
		// No time limit: if the splash never starts another activity, this loops until the runner
		// stops it. Each pass runs the work posted to the main looper, where background tasks post
		// their results.
		while ((next = shadowOf(app).getNextStartedActivity()) == null) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// Robolectric only records the started intent, so the activity is built here from its
		// component class name.
		Activity reached = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("Activity reached: " + reached.getClass().getSimpleName());
		View root = reached.getWindow().getDecorView();
		printTexts(root);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A visible TextView inside a hidden group is still printed, since the walk below never
		// checks a parent's visibility.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE
				&& ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
