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
 * The start command: launches the app as a launcher would, lets the intro video end and reports
 * the screen reached. Run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("the manifest names no launcher activity", launch);
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity intro = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + launcher.getSimpleName() + ", playing " + shadowOf((VideoView) intro.findViewById(R.id.videoViewIntro)).getVideoURIString());

		ShadowVideoView video = shadowOf((VideoView) intro.findViewById(R.id.videoViewIntro));
		video.getOnCompletionListener().onCompletion(null);
		Intent next = shadowOf(intro).getNextStartedActivity();
		System.out.println("The intro ended; screen reached: " + next.getComponent().getShortClassName()
				+ (next.getExtras() != null ? " " + next.getExtras() : ""));
	}
}
