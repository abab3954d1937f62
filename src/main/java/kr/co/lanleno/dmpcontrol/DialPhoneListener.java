/*
 * Confirm-button handler for a phone link. It opens the dialer through ACTION_DIAL with the stored
 * tel link, which fills in the number but does not place the call.
 */
package kr.co.lanleno.dmpcontrol;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DialPhoneListener implements DialogInterface.OnClickListener {
    private final String phone;

    final ActivityWebViewClient parent;

    DialPhoneListener(ActivityWebViewClient activityWebViewClient, String phone) {
        this.parent = activityWebViewClient;
        this.phone = phone;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(this.phone));
        this.parent.activity.startActivity(intent);
    }
}
