/*
 * Plays one bundled video in a fullscreen window with no title bar, starting it as soon as the
 * activity is created. The activity registers itself as the video's completion listener, so it
 * finishes itself when playback ends. The attached media controller is disabled and hidden, so the
 * viewer gets no playback controls.
 */
package com.TelvoVan.AlienAttack.ui.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.TelvoVan.AlienAttack.R;

/**
 * Plays a fullscreen video and closes when it ends.
 */
public class ProductsActivity extends Activity implements MediaPlayer.OnCompletionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, because Android rejects
        // window feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_screen);

        VideoView videoHolder = (VideoView) findViewById(R.id.videoViewIntro);
        videoHolder.setOnCompletionListener(this);
        MediaController mediaController = new MediaController(this);
        videoHolder.setMediaController(mediaController);
        mediaController.setEnabled(false);
        mediaController.setVisibility(View.GONE);
        // The android.resource URI finds the raw video by its generated id inside this app's own
        // package.
        Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.telvovan_promo);
        videoHolder.setVideoURI(video);
        videoHolder.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }
}
