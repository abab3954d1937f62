/*
 * Opens the ad icon's link on a tap: the click reads the ad info shared with VideoAdDisplay and,
 * when its icon has a URL, hands that URL to a LaunchAction under the key "url".
 */
package kr.co.lanleno.dmpcontrol.display;

import android.text.TextUtils;
import android.view.View;

import kr.co.lanleno.dmpcontrol.action.LaunchAction;
import kr.co.lanleno.dmpcontrol.main.AdBase;
import kr.co.lanleno.dmpcontrol.main.adContent;

final class AdClickListener implements View.OnClickListener {
	final VideoAdDisplay display;

	AdClickListener(VideoAdDisplay videoadisplay) {
		display = videoadisplay;
	}

	public final void onClick(View view) {
		// adInfoRef is weak, so the ad info may already have been collected; in that case the tap
		// does nothing.
		AdBase adInfo = (AdBase) display.adInfoRef.get();
		if (adInfo != null 
				&& !TextUtils.isEmpty(adInfo.getContent().getIcon().url)) {
			adContent content = new adContent();
			content.put("url", adInfo.getContent().getIcon().url);
			LaunchAction action = new LaunchAction(content);
			action.performAction(view);
		}
	}
}
