/*
 * Positive button of the dial dialog: it sends the optional click log, opens the dialer with the
 * stored number and resumes the owning display.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

final class DialConfirmListener
        implements DialogInterface.OnClickListener
{
    private final Context context;
    final DialAction owner;
    private final String phone;
    private final View view;

    DialConfirmListener(DialAction paramDialAction, View paramView, String paramString, Context paramContext)
    {
        this.owner = paramDialAction;
        this.view = paramView;
        this.phone = paramString;
        this.context = paramContext;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // The log URL is read from the owning action's content, and an empty or missing value
        // skips logging.
        String str = this.owner.getContent().get("logUrl2");
        LogAction localLogAction;
        if (!TextUtils.isEmpty(str))
        {
            localLogAction = new LogAction(str);
            localLogAction.performAction(this.view);
        }
        // ACTION_DIAL only prefills the dialer, so the user still has to place the call.
        Intent localIntent = new Intent(Intent.ACTION_DIAL);
        // The number goes in as given after the "tel:" scheme, with no formatting or checks.
        localIntent.setData(Uri.parse(new StringBuilder("tel:").append(this.phone).toString()));
        try {
            this.context.startActivity(localIntent);
        } catch (ActivityNotFoundException e) {
            // No dialer on this device, such as a tablet without telephony.
        }
        // The display is resumed once the dialer has been asked for.
        if (this.owner.getOwner() != null) {
            this.owner.getOwner().setPaused(false);
        }
    }
}
