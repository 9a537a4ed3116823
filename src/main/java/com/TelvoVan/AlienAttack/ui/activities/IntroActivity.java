/*
 * Plays the intro video full screen with playback controls hidden, and when it ends chooses the
 * next screen. On the first run that is the blaster ad; later runs get the more-apps page when a
 * connection is available, or the main menu when not. The application's online service
 * initialisation runs at that point, after the video and before leaving.
 */
package com.TelvoVan.AlienAttack.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.TelvoVan.AlienAttack.AlienAttackApplication;
import com.TelvoVan.AlienAttack.Preferences;
import com.TelvoVan.AlienAttack.R;
import com.TelvoVan.AlienAttack.ui.utils.CommonUtils;

public class IntroActivity extends Activity implements MediaPlayer.OnCompletionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.video_screen);

		VideoView videoView = (VideoView)findViewById(R.id.videoViewIntro);
		videoView.setOnCompletionListener(this);

		MediaController mediaController = new MediaController(this);

		videoView.setMediaController(mediaController);
		// The controller is attached but disabled and hidden so touches cannot pause or seek the
		// intro.
		mediaController.setEnabled(false);
		mediaController.setVisibility(View.GONE);

		// Builds an android.resource URI that points at the raw video resource inside this
		// package.
		Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.telvovan_intro);
		videoView.setVideoURI(video);

		videoView.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {		
		//initialize OpenFeint
		AlienAttackApplication.initOpenFeint();
				
		if (!Preferences.isStartupAdShown()) {
			Intent intent = new Intent(this, BlasterAdActivity.class);
			intent.putExtra("START_MAIN_ACTIVITY", true);

			startActivity(intent);
			// The flag is set right after the launch, so later runs skip the ad and follow the
			// connection check instead.
			Preferences.setStartupAdShown();
		} else if (CommonUtils.haveConnection(this))
			startActivity(new Intent(this, MoreAppsActivity.class));
		else
			startActivity(new Intent(this, MainMenuActivity.class));

		// Finishing removes the intro from the back stack, so back from the next screen does not
		// replay it.
		finish();
	}
}
