/*
 * Shows an about page in a WebView, with an optional window title. The title comes from the launch
 * intent's "about_title" extra or, after recreation, from saved state. The activity registers with
 * MyApp for its lifetime and reapplies the app's screen-on and orientation settings on each
 * resume.
 */
package com.dravador.music;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.dravador.common.AppUtils;
import com.dravador.xingplayer.am1.R;

public class AboutActivity extends Activity {

    private String aboutTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyApp.addActivity(this);
        MyApp.trackActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Intent intent = getIntent();

        // Saved state wins over the intent, so a recreated activity keeps the title stored in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            aboutTitle = savedInstanceState.getString("about_title");
        } else {
            aboutTitle = intent.getStringExtra("about_title");
        }

        if (TextUtils.isEmpty(aboutTitle)) {
            // requestWindowFeature must be called before setContentView, which is why the title is
            // decided first; an empty title hides the title bar.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            this.setTitle(aboutTitle);
        }
        setContentView(R.layout.about);

        String url;
        // The page URL is one of two fixed addresses, chosen by AppUtils.isKorea().
        if (AppUtils.isKorea()) {
            url = "http://app.example/api/about_page_ko.html";
        } else {
            url = "http://app.example/api/about_page.html";
        }

        WebView wv = (WebView) findViewById(R.id.about_notes);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        MyApp.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicActions.applyKeepScreenOn(this, 0);
        MusicActions.applyOrientation(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The title is stored even when it is null, so the empty-title case also survives
        // recreation.
        outState.putString("about_title", aboutTitle);
        super.onSaveInstanceState(outState);
    }
}
