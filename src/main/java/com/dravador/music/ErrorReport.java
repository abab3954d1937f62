/*
 * Feedback screen whose layout is built in code: a multi-line text field and a send button.
 * Sending builds a plain-text ACTION_SEND intent, with the app name and version as subject and the
 * message followed by the device details as body, then opens the system chooser and finishes. The
 * activity registers itself with MyApp on create and removes itself on destroy.
 */
package com.dravador.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dravador.common.AppUtils;
import com.dravador.common.DeviceInfo;
import com.dravador.xingplayer.am1.R;

/**
 * Feedback: the user's message, with the app's version and the device's details, handed to the
 * system's send intent.
 */
public class ErrorReport extends Activity {
	private EditText message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered with MyApp before super.onCreate; onDestroy removes it, so the two calls must
		// stay paired.
		MyApp.addActivity(this);
		MyApp.trackActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		setTitle(R.string.feedback_title);
		final LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		message = new EditText(this);
		message.setHint(R.string.feedback_hint);
		message.setMinLines(5);
		final Button send = new Button(this);
		send.setText(R.string.feedback_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		layout.addView(message);
		layout.addView(send);
		setContentView(layout);
	}

	private void send() {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + AppUtils.getAppVersion(this));
		intent.putExtra(Intent.EXTRA_TEXT, message.getText() + "\n\n" + DeviceInfo.getInstance(this));
		startActivity(Intent.createChooser(intent, getString(R.string.feedback_send)));
		// RESULT_OK only means the chooser was opened, not that anything was sent; the screen
		// closes right after.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		MyApp.removeActivity(this);
		super.onDestroy();
	}
}
