/*
 * Stand-in for the store billing's purchase records. Billing is never supported here, so there is
 * nothing to record: it opens and closes nothing.
 */
package com.zalbemex.podcast.checkout;

import android.content.Context;

public class PurchaseDatabase {

	public PurchaseDatabase(Context context) {
	}

	public void close() {
	}
}
