/*
 * Shows a dialog with a short login URL and a progress bar that fills until the link expires.
 * displayMessage configures a GetShortLoginUrlRequest with a chapter id and a library flag.
 * DisplayMessageSuccessHandler reads a response stored under "json" in a message bundle. It
 * decrypts that response with CryptoHelper unless it already looks like JSON, then takes
 * "short-url" and "expires-in-sec" from it. It then shows the dialog and dismisses it when a
 * countdown ends.
 */
package com.solvoto.devel.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvoto.devel.R;
import com.solvoto.devel.auth.encryption.CryptoHelper;
import com.solvoto.devel.communication.book.GetShortLoginUrlRequest;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ViewOnDesktopHelper
{
	private final Activity activity;

	public ViewOnDesktopHelper(final Activity activity)
	{
		this.activity = activity;
	}

	public void displayMessage(final boolean library)
	{
		displayMessage(0, library);
	}

	public void displayMessage(final int chapterId, final boolean library)
	{
		new GetShortLoginUrlRequest()
				.withChapterId(chapterId).withForLibrary(library);
	}

	static class DisplayMessageSuccessHandler extends Handler
	{
		/**
		 * Held weakly so a pending message does not keep a finished activity alive; handleMessage
		 * returns early once it has been collected.
		 */
		private WeakReference<Activity> activityReference;

		public DisplayMessageSuccessHandler(final Activity activity)
		{
			this.activityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			final Activity activity = activityReference.get();
			if (activity == null)
			{
				return;
			}
			String url;
			int expires;
			try
			{
				final String strResponse = msg.getData().getSerializable("json").toString();
				// Text wrapped in brackets or braces is parsed directly; anything else is treated
				// as ciphertext.
				final boolean jsonArray = strResponse.startsWith("[")
						&& strResponse.endsWith("]");
				final boolean jsonObject = strResponse.startsWith("{")
						&& strResponse.endsWith("}");
				String decryptedResponse;
				if (jsonArray || jsonObject)
				{
					decryptedResponse = strResponse;
				}
				else
				{
					final CryptoHelper crypto = new CryptoHelper();
					decryptedResponse = crypto.decrypt(strResponse);
				}
				final JSONObject json = new JSONObject(decryptedResponse);
				url = json.getString("short-url");
				expires = json.getInt("expires-in-sec");

			}
			catch (Exception e)
			{
				// Any decrypt or JSON failure is rethrown unchecked on the handler's thread.
				throw new RuntimeException(e);
			}

			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			final LayoutInflater inflater = activity.getLayoutInflater();

			builder.setView(inflater.inflate(R.layout.dialog_show_on_desktop, null))
					.setNegativeButton("Close", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.dismiss();
						}
					});

			final AlertDialog dialog = builder.create();
			dialog.show();

			final String format = "<font color=\"#95a5a6\">%s</font><font color=\"#16a085\">%s</font><font color=\"#95a5a6\">/</font><font color=\"#16a085\">%s</font>";
			final String amendedUrl = String.format(format, "http://", url.split("/")[0],
					url.split("/")[1]);

			((TextView) dialog.findViewById(R.id.short_url)).setText(Html.fromHtml(amendedUrl),
					TextView.BufferType.SPANNABLE);

			final ProgressBar progressBar = (ProgressBar) dialog
					.findViewById(R.id.short_url_progress);
			progressBar.setIndeterminate(false);
			// The countdown runs 5 seconds shorter than the reported lifetime, e.g. 60 becomes 55.
			expires = expires - 5;

			progressBar.refreshDrawableState();
			progressBar.setProgress(0);
			// The maximum counts 100 ms ticks, e.g. 55 s gives 550 steps, one per onTick below.
			progressBar.setMax(expires * 10); // it's in secs

			// Runs expires*1000 ms with a tick every 100 ms, adding one step per tick, then
			// dismisses the dialog.
			new CountDownTimer(expires * 1000, 100)
			{
				public void onTick(long millisUntilFinished)
				{
					progressBar.setProgress(progressBar.getProgress() + 1);
				}

				public void onFinish()
				{
					dialog.dismiss();
				}
			}.start();
		}
	};
}
