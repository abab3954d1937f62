/*
 * Handles OzStoreManager's service binding: on connect it wraps the binder, queries it with the
 * manager's license key, sets ready when the result is 1 and stores the matching message, then
 * unbinds and reports ready to the manager's callback.
 */
package com.dravador.license;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class ArmServiceConnection2 implements ServiceConnection {
    final OzStoreManager manager;

    ArmServiceConnection2(OzStoreManager manager) {
        this.manager = manager;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        if (manager.service == null)
            manager.service = com.a.a.b.a(service);
        try {
            int res = manager.service.a(manager.licenseKey);
            manager.ready = res == 1;
            OzStoreManager.message = OzStoreManager.getMessage(res);
        } catch (Exception e) {
            Log.e("OzStoreArmManager", "onServiceConnected", e);
        }
        // Runs even when the query throws, so ready stays false from connect and the callback
        // still fires.
        manager.unbind();
        if (manager.callback != null)
            manager.callback.onResult(manager.ready);
    }

    public final void onServiceDisconnected(ComponentName name) {
        manager.service = null;
    }

}
