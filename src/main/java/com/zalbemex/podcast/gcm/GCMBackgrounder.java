package com.zalbemex.podcast.gcm;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * GCM Backgrounder class
 */
public class GCMBackgrounder extends AsyncTask<Integer, String, String> {


	int userId = 0;
	String uniqId = "";
	Activity c2Activity;

	public GCMBackgrounder(Activity activity) {
		c2Activity = activity;
	}
	// No work is performed in the background
	@Override
	protected String doInBackground(Integer... params) {
		// params[0] is read without a length check, so calling execute() with no arguments throws
		// ArrayIndexOutOfBoundsException; 1 and 0 select the two branches, any other value falls
		// through.
		if (1 == params[0]) {
			// registration: nothing to do
		} else if (0 == params[0]) {
			// unregistration: nothing to do
		}
		// Always null, since neither branch does any work.
		return null;
	}
}
