/*
 * Handles replies for linking a library with a remote site. Each handler holds its dialog and
 * activity through weak references, so a closed dialog or finished activity is not kept alive.
 * Each handler returns early when ActivityHelper.isNull rejects the dereferenced objects. Replies
 * arrive as Messages whose bundle holds a "json" entry or an "exception" entry.
 * GetSitesForAutoCompleteHandler turns a JSON map of names to sites into a list of maps.
 * LinkLibrarySuccessHandler chooses between reopening the form with an error, showing a success
 * alert, or reopening it without dismissing. LinkLibraryFailureHandler reports failures through
 * ErrorDialogHelper.
 */
package com.solvoto.devel.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkToRemoteLibraryHelper {
    private final Activity activity;
    /**
     * Keys under which each site entry stores its display name and its site value.
     */
    private static final String NAME = "name";
    private static final String SITE = "site";

    public LinkToRemoteLibraryHelper(final Activity activity) {
        this.activity = activity;
    }

    public void show() {
        showCompositeLibraryDialog("", "", "", "");
    }

    private void showCompositeLibraryDialog(String site, String email, String password, String message) {
    }

    private void loadSitesIntoSiteAutoComplete(final AutoCompleteTextView siteAutoCompleteTextView) {
    }

    /**
     * A reply of {"Main":"mainsite"} yields one map with name "Main" and site "mainsite". A site
     * containing "retrieve" in any letter case is left out.
     */
    static class GetSitesForAutoCompleteHandler extends Handler {
        private WeakReference<AutoCompleteTextView> siteAutoCompleteReference;
        private WeakReference<Activity> activityReference;

        public GetSitesForAutoCompleteHandler(final AutoCompleteTextView siteAutoCompleteTextView, final Activity activity) {
            this.siteAutoCompleteReference = new WeakReference<AutoCompleteTextView>(siteAutoCompleteTextView);
            this.activityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(final Message message) {
            final AutoCompleteTextView siteAutoCompleteTextView = this.siteAutoCompleteReference.get();
            final Activity activity = this.activityReference.get();

            if (ActivityHelper.isNull(siteAutoCompleteTextView, activity)) {
                return;
            }

            try {
                final String jsonString = message.getData().getSerializable("json").toString();
                final JSONObject json = new JSONObject(jsonString);

                final List<HashMap<String, Object>> sites = new ArrayList<HashMap<String, Object>>();
                // An empty JSON object makes names() return null, so the loop is bounded by
                // length() and never calls names() when there are no keys.
                for (int i = 0; i < json.length(); i++) {
                    // Keys are taken by position from names() and values are looked up by key, so
                    // each pair is visited once.
                    final String name = json.names().get(i).toString();
                    final String site = json.get(name).toString();

                    // Skip entries that point at the app's own sites
                    if (site.toLowerCase().contains("retrieve")) {
                        continue;
                    }

                    sites.add(new HashMap<String, Object>() {{
                        put(NAME, name);
                        put(SITE, site);
                    }});
                }
            } catch (final JSONException e) {
            }
        }
    }

    /**
     * Keeps the entered site, email and password so that a failed attempt can reopen the form
     * prefilled.
     */
    static class LinkLibrarySuccessHandler extends Handler {

        private WeakReference<LinkToRemoteLibraryHelper> linkToRemoteLibraryHelperReference;
        private WeakReference<DialogInterface> dialogReference;
        private WeakReference<CharSequence> siteReference;
        private WeakReference<CharSequence> emailReference;
        private WeakReference<CharSequence> passwordReference;
        private WeakReference<Activity> activityReference;

        public LinkLibrarySuccessHandler(LinkToRemoteLibraryHelper linkToRemoteLibraryHelper, final DialogInterface dialog, CharSequence site, CharSequence email, CharSequence password, Activity activity) {
            this.linkToRemoteLibraryHelperReference = new WeakReference<LinkToRemoteLibraryHelper>(linkToRemoteLibraryHelper);
            this.dialogReference = new WeakReference<DialogInterface>(dialog);
            this.siteReference = new WeakReference<CharSequence>(site);
            this.emailReference = new WeakReference<CharSequence>(email);
            this.passwordReference = new WeakReference<CharSequence>(password);
            this.activityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(final Message message) {
            final LinkToRemoteLibraryHelper linkToRemoteLibraryHelper = this.linkToRemoteLibraryHelperReference.get();
            final DialogInterface dialog = this.dialogReference.get();
            final CharSequence site = this.siteReference.get();
            final CharSequence emailStr = this.emailReference.get();
            final CharSequence password = this.passwordReference.get();
            final Activity activity = this.activityReference.get();

            if (ActivityHelper.isNull(linkToRemoteLibraryHelper, dialog, site, emailStr, password, activity)) {
                return;
            }

            boolean success = false;
            boolean hasError = false;
            String errorMessage = "";

            // A missing "json" entry becomes "", which JSONObject rejects with JSONException, so
            // that case ends in the catch path below.
            final String jsonString = message.getData().getSerializable("json") != null ? message.getData().getSerializable("json").toString() : "";

            try {
                // Absent keys leave success false, hasError false and the error text "".
                final JSONObject json = new JSONObject(jsonString);
                success = json.has("success") && json.getBoolean("success");
                hasError = json.has("hasError") && json.getBoolean("hasError");
                errorMessage = json.has("error") ? json.getString("error") : "";
            } catch (JSONException e) {
                // Because a throwable is passed, ErrorDialogHelper logs this parse error.
                dialog.dismiss();
                new ErrorDialogHelper(activity).show("An error occurred", e.getMessage(), e);
                return;
            }

            // hasError is checked before success, so {"success":true,"hasError":true} reopens the
            // form with the error rather than reporting success.
            if (hasError) {
                dialog.dismiss();
                // The user's entries are passed back together with errorMessage, so nothing has to
                // be retyped.
                linkToRemoteLibraryHelper.showCompositeLibraryDialog(site.toString(), emailStr.toString(), password.toString(), errorMessage);
            } else if (success) {
                dialog.dismiss();
                // The message is built from the site text, so site "Main" reads "Main has been
                // linked with this library."
                new AlertDialog.Builder(activity)
                        .setTitle("Success")
                        .setMessage(site + " has been linked with this library.")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                // Do nothing.
                            }
                        })
                        .create().show();
            } else {
                // When neither flag is set, the form is reopened with whatever error text came
                // back ("" when there is none), and the current dialog is not dismissed on this
                // path.
                linkToRemoteLibraryHelper.showCompositeLibraryDialog(site.toString(), emailStr.toString(), password.toString(), errorMessage);
            }
        }
    }

    static class LinkLibraryFailureHandler extends Handler {
        private WeakReference<DialogInterface> dialogReference;
        private WeakReference<Activity> activityReference;

        public LinkLibraryFailureHandler(final DialogInterface dialog, final Activity activity) {
            this.dialogReference = new WeakReference<DialogInterface>(dialog);
            this.activityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(final Message message) {
            final DialogInterface dialog = this.dialogReference.get();
            final Activity activity = activityReference.get();

            if (ActivityHelper.isNull(dialog, activity)) {
                return;
            }

            Throwable throwable = null;
            // The exception entry is optional; without it, the fixed text is shown and a null
            // throwable reaches ErrorDialogHelper, which then does not log.
            if (message.getData().containsKey("exception")) {
                throwable = (Throwable) message.getData().getSerializable("exception");
            }

            final String errorMessage = throwable == null ? "Unable to connect to remote account." : throwable.getMessage();
            new ErrorDialogHelper(activity).show("Failed to Connect", errorMessage, throwable);
        }
    }

    private class OnCancelLinkLibraries implements DialogInterface.OnClickListener {
        final View dialogView;

        public OnCancelLinkLibraries(final View dialogView) {
            this.dialogView = dialogView;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Cancelling closes the dialog and also fires its cancel listener, if one is set.
            dialogInterface.cancel();
        }
    }

    private class OnSubmitLinkLibraries implements DialogInterface.OnClickListener {
        private final View dialogView;
        private final Activity activity;

        public OnSubmitLinkLibraries(final View dialogView, final Activity activity) {
            this.dialogView = dialogView;
            this.activity = activity;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int id) {
        }
    }
}
