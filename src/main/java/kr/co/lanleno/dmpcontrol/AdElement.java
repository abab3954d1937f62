/*
 * Wraps one parsed ad, built only through create, and tracks whether the user has clicked it.
 * create parses the type and data with the inherited parse method and rejects input that fails to
 * parse or yields no content. Those failures, and any other throwable raised during construction,
 * leave create unchecked through sneakyThrow. onAdClick marks the element clicked before opening
 * the landing pages, so isClicked reports taps made through that method.
 */
package kr.co.lanleno.dmpcontrol;

import android.view.View;

import kr.co.lanleno.dmpcontrol.display.BaseDisplay;
import kr.co.lanleno.dmpcontrol.main.AdBase;

public final class AdElement extends AdBase {
    private boolean clicked = false;
    private String adInfo;
    private boolean preview;

    private AdElement(String adInfo, boolean preview) {
        this.adInfo = adInfo;
        this.preview = preview;
        this.clicked = false;
    }

    public static AdElement create(String type, String adInfo, boolean preview, String data) {
        try {
            AdElement adElement = new AdElement(adInfo, preview);
            if (!adElement.parse(type, data)) {
                throw new Exception("createAdElem - adInfo.parse Error, null : " + data);
            }
            if (adElement.getContent() == null) {
                throw new Exception("createAdElem - getContent() : " + data);
            }
            return adElement;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final String getSlotId() {
        return this.slotId;
    }

    public final void onAdClick(View view, BaseDisplay baseDisplay) {
        LogUtils.logDebug("LGUDMPAdElem", "AdElem clicked.");
        this.clicked = true;
        showLandingPages(view, baseDisplay);
    }

    public final int getInterval() {
        return this.interval;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final int getAutoShow() {
        // Returns one of three values: 1 when isFree equals TRUE in any case, 0 for any other text
        // and -1 when isFree is null; "true" gives 1 and "no" gives 0.
        return this.isFree != null ? this.isFree.equalsIgnoreCase("TRUE") ? 1 : 0 : -1;
    }

    public final boolean isClicked() {
        return this.clicked;
    }

    // Rethrows any exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
