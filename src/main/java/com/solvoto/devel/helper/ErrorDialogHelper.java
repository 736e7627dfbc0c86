/*
 * Reports errors by logging them, tagged with the simple class name of the context passed in. The
 * two-argument form wraps the message in a RuntimeException and sets disableLog, so it returns
 * before logging, and a null throwable is routed to that form as well.
 */
package com.solvoto.devel.helper;

import android.content.Context;
import android.util.Log;

public class ErrorDialogHelper {
	private final Context context;
	
	public ErrorDialogHelper(final Context context) {
		this.context = context;
	}
	
	public void show(final String title, final String message) {
		final Throwable e = new RuntimeException(message);
		show(title, message, e, true);
	}
	
	public void show(final String title, final String message, final Throwable e) {
		show(title, message, e, false);
	}
	
	public void show(final String title, final String message, final Throwable e, final boolean disableLog) {
		if (e == null) {
			show(title, message);
			return;
		}
		
		if (disableLog) {
			return;
		}
		
		// Anything thrown while logging is swallowed, so reporting never throws back to the
		// caller.
		try {
			Log.e(context.getClass().getSimpleName(), message);
			if (e != null) {
				Log.e(context.getClass().getSimpleName(), e.getMessage(), e);
			}
		} catch (final Exception exc) {}
	}
}
