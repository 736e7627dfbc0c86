/*
 * Polls a MediaPlayer's position once a second on the main looper while marked running, counting
 * position changes. start replaces any earlier poller with a new PeriodicalExecutor. stop only
 * clears the flag, and the next tick sees that and ends the executor. RunningLock guards the flag.
 * SuccessCallback acts on JSON replies and can stop an executor or open a redirect URL.
 */
package com.solvoto.devel.helper;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Periodically tracks the playback position of a {@link MediaPlayer} while running.
 */
public class EvmHelper {
	private static final int THRESHOLD = 10;
	private static final int INTERVAL = 1000;
	
	private final Object RunningLock = new Object();
	private static final Object mediaPlayerLock = new Object();
	
	private MediaPlayer mediaPlayer;
	private final Activity activity;
	private PeriodicalExecutor periodicalExecutor;
	
	private int lastTime = 0;
	private int timeSinceLastPost = 0;
	private boolean mRunning = false;
	
	public EvmHelper(final Activity activity, final MediaPlayer mediaPlayer) {
		this.activity = activity;
		SetMediaPlayer(mediaPlayer);
	}
	
	public void SetMediaPlayer(final MediaPlayer mediaPlayer) {
		synchronized (mediaPlayerLock) {
			this.mediaPlayer = mediaPlayer;
		}
	}
	
	//-----------------------------------------------------------------------------------------
	// Functions to start and stop the EVM
	//-----------------------------------------------------------------------------------------		
	
	public void start() {
		synchronized (RunningLock) {
			mRunning = true;
		}
		
		Log.i(getClass().getSimpleName(), "Setting EVM Helper to RUNNING");		
		// Stopping and cancelling the earlier executor keeps a repeated start from leaving two
		// pollers ticking.
		if (periodicalExecutor != null) {
			periodicalExecutor.stopUpdates();
			periodicalExecutor.Cancel();
		}
		// The one-element array lets the Runnable reach the executor built around it, which has no
		// variable yet while the Runnable is being created.
		final PeriodicalExecutor[] self = new PeriodicalExecutor[1];
		self[0] = new PeriodicalExecutor(new Runnable() {
			@Override
			public void run() {
				final boolean running;
				synchronized (RunningLock) {
					running = mRunning;
				}
				
				// A cleared flag, a missing player or a missing activity each end polling.
				if (running && mediaPlayer != null && activity != null) {
					try {
						final int positionMs = Math.round(mediaPlayer.getCurrentPosition());
						// Only a changed position counts, so a paused player leaves the counter
						// untouched.
						if (lastTime != positionMs) {
							timeSinceLastPost++;
							lastTime = positionMs;
						}

						// With THRESHOLD 10, the counter climbs to 11 and is reset to 0 on that
						// same tick.
						if (timeSinceLastPost > THRESHOLD) {
							timeSinceLastPost = 0;
						}
					} catch (final IllegalStateException e) {
						Log.e(getClass().getSimpleName(), "Illegal State Exception in media player");
					}
				} else {
					// stopUpdates drops any queued tick, and Cancel keeps PeriodicalExecutor from
					// re-posting once this run returns.
					self[0].stopUpdates();
					self[0].Cancel();
					Log.v(getClass().getName(), "EVMHELPER STOPPING UPDATES");
				}
			}
		}, INTERVAL);
		periodicalExecutor = self[0];
		// The first tick runs at once on the calling thread.
		periodicalExecutor.startUpdates();
	}
	
	public void stop() {
		synchronized (RunningLock) {
			mRunning = false; 
		}
		Log.i(getClass().getSimpleName(), "Setting EVM Helper to NOT RUNNING");		
	}
	
	//-----------------------------------------------------------------------------------------
	// Handlers
	//-----------------------------------------------------------------------------------------		
	
	static class SuccessCallback extends Handler {
		private final WeakReference<Activity> activityReference;
		private final WeakReference<PeriodicalExecutor> periodicalExecutorReference;
		
		public SuccessCallback(final Activity activity, final PeriodicalExecutor periodicalExecutor) {
			this.activityReference = new WeakReference<Activity>(activity);
			this.periodicalExecutorReference = new WeakReference<PeriodicalExecutor>(periodicalExecutor);
		}
		
		@Override
		public void handleMessage(final Message message) {
			final Activity activity = activityReference.get();
			final PeriodicalExecutor pe = periodicalExecutorReference.get();
			if (ActivityHelper.isNull(activity, pe)) {
				return;
			}
			
			try {
				final String jsonString = message.getData().getSerializable("json").toString();
				final JSONObject json = new JSONObject(jsonString);
				
				// A reply with decremented false stops the ticks and skips the redirect check.
				if (json.has("decremented") && !json.getBoolean("decremented")) {
					pe.stopUpdates();
					return;
				}
				
				// Redirects only when remainingViews is 0 or less and a redirectUrl is present; a
				// reply lacking remainingViews never redirects.
				if (json.has("remainingViews") && json.getInt("remainingViews") <= 0 && json.has("redirectUrl")) {
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					
					intent.setData(Uri.parse(json.getString("redirectUrl")));
					activity.startActivity(intent);
					
					pe.stopUpdates();
				}
			} catch (final JSONException e) {
				Log.w(EvmHelper.class.getSimpleName(), e.getMessage(), e);
			}	
		}
	}
}
