package com.ce.sdk.util;

import android.app.Service;
import android.os.Binder;

/**
 * The binder every SDK service hands back from onBind: the screen that bound the service reads
 * the service itself from it.
 */
public class LocalBinder<S extends Service> extends Binder {

	private final S service;

	public LocalBinder(S service) {
		this.service = service;
	}

	public S getService() {
		return service;
	}
}
