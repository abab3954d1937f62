/*
 * Handles the bind to the ARM service for ArmManager. On connection it queries the service once
 * with the app ID, records the success flag and an error message on the manager, unbinds, and then
 * reports the outcome to the manager's callback.
 */
package com.dravador.license;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * ARM 서비스 컨넥션 클래스
 *
 */
final class ArmServiceConnection implements ServiceConnection
{
	/** ArmManager 객체 */
	final ArmManager manager;

	/**
	 * ARM 서비스 컨넥션 클래스
	 * @param man ArmManager
	 */
    ArmServiceConnection(ArmManager man)
    {
        this.manager = man;
    }

	public final void onServiceConnected(ComponentName name, IBinder binder)
	{
		// The service interface is derived from the binder only when the manager has none;
		// onServiceDisconnected clears it, so the next connection derives it again.
		if (manager.service == null) {
			manager.service = com.skt.arm.aidl.a.a(binder);
		}

		int result;

		try {
			result = manager.service.a(manager.appId);
			// Only a result of 1 counts as connected. If the call throws, connecting and
			// lastErrorMessage keep their earlier values.
			manager.connecting = (result == 1);
			ArmManager.lastErrorMessage = ArmManager.getErrorMessage(result);
		} catch (Exception e) {
			Log.e("TStoreArmManager", "onServiceConnected", e);
		}

		// Unbinds before the callback in every case, so the callback always runs after the
		// connection is released.
		manager.unbindService();

		if(manager.callback != null)
			manager.callback.onResult(manager.connecting);
	}

	public final void onServiceDisconnected(ComponentName name)
	{
		manager.service = null;
	}

}
