/*
 * Holds one final reference to an LGUDMPActivity, set once when it is constructed.
 */
package kr.co.lanleno.dmpcontrol;

final class ActivityHolder {
    final LGUDMPActivity activity;

    ActivityHolder(LGUDMPActivity activity) {
        this.activity = activity;
    }
}
