/*
 * Value pair of the bound context and its connection, kept so unbinding uses the same two objects.
 */
package com.dravador.music;

import android.content.ServiceConnection;
import android.content.ContextWrapper;

/**
 * A binding made by AppSettings.bindToService, handed back to unbindFromService.
 */
final class ServiceBinding {
	final ContextWrapper context;
	final ServiceConnection connection;

	ServiceBinding(ContextWrapper context, ServiceConnection connection) {
		this.context = context;
		this.connection = connection;
	}
}
