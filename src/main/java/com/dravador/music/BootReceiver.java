/*
 * Starts ScreenOnHandlerService on every broadcast this receiver gets, whatever the intent's
 * action.
 */
package com.dravador.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent arg1) {
        Intent intent = new Intent(context, ScreenOnHandlerService.class);

        context.startService(intent);
    }

}
