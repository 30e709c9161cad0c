/*
 * Asks the device's C2DM service to register or unregister this app by starting it with an
 * explicitly addressed Intent. Both requests are built by request(), which targets the service
 * package and attaches a PendingIntent that identifies the app; registration also adds the sender.
 * Nothing is returned from these calls.
 */
package com.zalbemex.podcast.c2dm;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.zalbemex.podcast.utils.Setting;

/**
 * C2DMの登録・解除を端末のC2DMサービスに依頼する<br>
 * 結果はC2DMRegisterReceiverにREGISTRATIONで届く
 */
public class C2DMController {
	private static final String REQUEST_REGISTER_INTENT = "com.google.android.c2dm.intent.REGISTER";
	private static final String REQUEST_UNREGISTER_INTENT = "com.google.android.c2dm.intent.UNREGISTER";
	private static final String C2DM_PACKAGE = "com.google.android.gsf";

	private Activity activity;

	public C2DMController(Activity activity) {
		this.activity = activity;
	}

	public void c2dmRegister() {
		Intent intent = request(REQUEST_REGISTER_INTENT);
		// Only registration carries the sender id; unregistering needs just the app identity.
		intent.putExtra("sender", Setting.vendorId);
		activity.startService(intent);
	}

	public void c2dmRelease() {
		activity.startService(request(REQUEST_UNREGISTER_INTENT));
	}

	private Intent request(String action) {
		Intent intent = new Intent(action);
		intent.setPackage(C2DM_PACKAGE);
		// このアプリを示すPendingIntent
		intent.putExtra("app", PendingIntent.getBroadcast(activity, 0, new Intent(), 0));
		return intent;
	}
}
