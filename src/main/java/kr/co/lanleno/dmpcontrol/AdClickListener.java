/*
 * On a tap, launches the landing URL of the activity's ad icon through a LaunchAction when that
 * URL is not empty. It then calls the activity's onBackPressed in every case, whether or not a URL
 * was launched.
 */
package kr.co.lanleno.dmpcontrol;

import android.text.TextUtils;
import android.view.View;

import kr.co.lanleno.dmpcontrol.action.LaunchAction;
import kr.co.lanleno.dmpcontrol.main.adContent;

final class AdClickListener implements View.OnClickListener {
    final LGUDMPActivity activity;

    AdClickListener(LGUDMPActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!TextUtils.isEmpty(this.activity.ad.getIcon().url)) {
            adContent adcontent = new adContent();
            adcontent.put("url", this.activity.ad.getIcon().url);
            new LaunchAction(adcontent).performAction(view);
        }
        this.activity.onBackPressed();
    }
}
