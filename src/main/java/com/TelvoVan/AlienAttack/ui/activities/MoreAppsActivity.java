/*
 * Shows a web page in a WebView: the find-out-more page when launched with the "FIND_OUT_MORE"
 * extra, otherwise the more-apps list. A cancelable progress dialog covers each page load from
 * start to finish, and cancelling it or any load error sends the user to the main menu. Up and
 * down buttons page the web content, and sensor trigger clicks are forwarded to the WebView as
 * touch events so sensor-driven taps reach the page.
 */
package com.TelvoVan.AlienAttack.ui.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.TelvoVan.AlienAttack.R;
import com.telvovan.sensorui.SensorActivity;

public class MoreAppsActivity extends SensorActivity implements View.OnClickListener,
		SensorActivity.OnTriggerClickListener {

	private static final String FIND_OUT_MORE_URL = "http://links.example/find-out-more";
	private static final String MORE_APPS_URL = "http://links.example/more-apps";
	private static final int PROGRESS_DIALOG = 1;

	private WebView webView;
	/**
	 * Set from the launch intent; BlasterAdActivity's more button passes true.
	 */
	private boolean findOutMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findOutMore = getIntent().getBooleanExtra("FIND_OUT_MORE", false);

		setTriggersVisible(false);
		setOnTriggerClickListener(this);

		setContentView(R.layout.web_screen, R.id.root);

		addSensorAndTouchListeners(R.id.btnBack, this);
		addSensorAndTouchListeners(R.id.btnUp, this);
		addSensorAndTouchListeners(R.id.btnDown, this);

		webView = (WebView)findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// Runs for every navigation, including links followed through
				// shouldOverrideUrlLoading, so each load shows the dialog until onPageFinished or
				// an error removes it.
				showDialog(PROGRESS_DIALOG);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				removeDialog(PROGRESS_DIALOG);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
			        String failingUrl) {
				// The dialog is removed before leaving so it does not stay attached to the
				// finishing activity.
				removeDialog(PROGRESS_DIALOG);
				goToMainMenu();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this WebView and returning true keeps navigation inside the
				// screen instead of handing the URL to another app.
				view.loadUrl(url);
				return true;
			}
		});

		if (findOutMore)
			webView.loadUrl(FIND_OUT_MORE_URL);
		else
			webView.loadUrl(MORE_APPS_URL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			goToMainMenu();
			break;
		case R.id.btnUp:
			// Passing false pages by one screen instead of jumping to the top or bottom.
			webView.pageUp(false);
			break;
		case R.id.btnDown:
			webView.pageDown(false);
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case PROGRESS_DIALOG:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.uiDialogLoading));
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					goToMainMenu();
				}
			});
			dialog = progressDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public void onTriggerClick(MotionEvent e) {
		// The trigger's motion event is passed on as given, with no coordinate translation.
		webView.dispatchTouchEvent(e);
	}

	/**
	 * CLEAR_TOP returns to an existing main menu by clearing the screens above it, this one
	 * included.
	 */
	private void goToMainMenu() {
		Intent intent = new Intent(this, MainMenuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		finish();
	}
}
