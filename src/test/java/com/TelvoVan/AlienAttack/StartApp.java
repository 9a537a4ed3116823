/*
 * A start command rather than a check: it builds the manifest's launcher activity, ends its intro
 * video, builds whatever activity the intro started and prints both steps to standard output.
 */
package com.TelvoVan.AlienAttack;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The start command (mvn -q test -Dtest=StartApp): launches the app as a launcher would, lets the
 * intro video end and reports the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// asSubclass throws if the named class isn't an Activity. setup() takes the activity
		// through create, start and resume.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage gives null when no activity handles the launcher category,
		// hence the assert.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("the manifest names no launcher activity", launcher);
		Activity intro = launch(launcher);
		ShadowVideoView video = shadowOf((VideoView) intro.findViewById(R.id.videoViewIntro));
		System.out.println("Started " + intro.getLocalClassName() + ", playing " + video.getVideoURIString());

		// Fires the completion listener directly, with a null player, to stand for the video
		// ending.
		video.getOnCompletionListener().onCompletion(null);
		Intent next = shadowOf(intro).getNextStartedActivity();
		Activity reached = launch(next);
		// Extras are printed only when the intro's intent carries some.
		System.out.println("The intro ended; screen reached: " + reached.getLocalClassName()
				+ (next.getExtras() != null ? " with " + next.getExtras() : ""));
	}
}
