/*
 * Reads a phone number from the content's url value and shows a cancelable dialog asking to
 * confirm it. The owner's display is paused before the dialog opens.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import kr.co.lanleno.dmpcontrol.main.adContent;

/**
 * Asks the user to confirm a call to the number in the url value of the content.
 */
public final class DialAction extends BaseAction
{
    public DialAction(adContent paramAdContent)
    {
        super(paramAdContent);
    }

    @Override
    public final void doAction(View paramView)
    {
        String phone = getContent().get("url");
        if (TextUtils.isEmpty(phone)) {
            // A null or empty number shows nothing and leaves the owner running.
            return;
        }
        // Pauses the owning display while the dialog is open; each dialog button, and dismissing
        // it, resumes it.
        if (getOwner() != null) {
            getOwner().setPaused(true);
        }
        Context context = paramView.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("전화걸기");
        builder.setMessage(String.format("%s\n\n전화를 거시겠습니까?", phone));
        builder.setPositiveButton("확인", new DialConfirmListener(this, paramView, phone, context));
        // One listener serves both the negative button and cancelling with back, so both paths end
        // the same way.
        DialCancelListener cancel = new DialCancelListener(this);
        builder.setNegativeButton("취소", cancel);
        builder.setOnCancelListener(cancel);
        builder.setCancelable(true);
        builder.create().show();
    }
}
