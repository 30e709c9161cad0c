/*
 * Stand-in for the store's in-app billing service, which cannot be had here. It binds to nothing
 * and always answers that billing is not supported (unpaid).
 */
package com.zalbemex.podcast.checkout;

import android.content.Context;

public class BillingService {
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean checkBillingSupported() {
		return false;
	}

	public void unbind() {
		context = null;
	}
}
