/*
 * Loads an SRT caption track for the user's chosen language and shows each timed caption in a
 * TextView while a MediaPlayer plays. Callers chain the with... setters and then call load(),
 * which checks that the player, attachment, container and text view are set, wraps the player in
 * MediaPlayerCaptions and registers this object as its timed-text listener. loadCaption maps the
 * stored language name to a code, picks that caption's URL from the attachment, and downloads it
 * through the DownloadSrtFile task into the cache directory, rewriting its timestamps on the way.
 * The file is then added as a subrip source, and onTimedText renders each cue in upper case;
 * failures hide the container and go to the optional error listener.
 */
package com.solvoto.devel.captions;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.model.book.CaptionDataModel;
import com.solvoto.devel.preferences.RetrievePreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

public class NewCaptionManager implements MediaPlayerCaptions.OnTimedTextListener {


    /**
     * Receives caption failures from loadCaption; the throwable may be null when the download
     * simply produced no file.
     */
    public interface OnCaptionErrorListener {
        void onError(String s, Throwable throwable);
    }

    /**
     * Shared instance handed out by getInstance; it is replaced whenever a different activity asks
     * for one, so only the latest activity's manager is kept.
     */
    private static NewCaptionManager instance;
    private final Activity activity;
    private final OkHttpClient httpClient;
    /**
     * Created in load() around the current media player; it stays null until load() runs, which is
     * why unLoad checks it.
     */
    private MediaPlayerCaptions mCaptions = null;
    private MediaPlayer mediaPlayer;
    private AttachmentModel referenceAttachment;
    private NestedScrollView captionsContainer;
    private TextView captionsText;
    private OnCaptionErrorListener onCaptionErrorListener;

    public NewCaptionManager(final Activity activity) {
        this.activity = activity;
        httpClient = new OkHttpClient();
    }

    /**
     * Get a CaptionManager for the given activity
     */
    public static NewCaptionManager getInstance(Activity activity) {
        // if my instance is null, or if it exists, but is tied to a different activity, build a new instance
        if ((instance == null) || (!instance.activity.equals(activity))) {
            instance = new NewCaptionManager(activity);
        }

        return instance;
    }

    /**
     * Maps two-letter codes to the English names that the captions preference stores; loadCaption
     * searches the values to find the code. A new map is built on every call.
     */
    public static HashMap<String, String> getLanguageList() {
        HashMap languages = new HashMap();
        languages.put("en", "English");
        languages.put("fr", "French");
        languages.put("it", "Italian");
        languages.put("es", "Spanish");
        languages.put("de", "German");
        languages.put("pt", "Portuguese");
        languages.put("zh", "Chinese");
        languages.put("pl", "Polish");
        languages.put("ko", "Korean");
        languages.put("ru", "Russian");
        languages.put("hi", "Hindi");
        languages.put("ja", "Japanese");
        return languages;
    }

    /**
     * Each with... setter only stores its argument and returns this for chaining; nothing is
     * checked until load().
     */
    public NewCaptionManager withMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        return this;
    }

    public NewCaptionManager withreferenceAttachment(AttachmentModel referenceAttachment) {
        this.referenceAttachment = referenceAttachment;
        return this;
    }

    public NewCaptionManager withCaptionsContainer(NestedScrollView captionsContainer) {
        this.captionsContainer = captionsContainer;
        return this;
    }

    public NewCaptionManager withCaptionsText(TextView captionsText) {
        this.captionsText = captionsText;
        return this;
    }

    public NewCaptionManager withOnCaptionErrorListener( OnCaptionErrorListener onCaptionErrorListener ) {
        this.onCaptionErrorListener = onCaptionErrorListener;
        return this;
    }

    /**
     * Must run after the four required with... calls, or it throws naming the missing setter. The
     * error listener is optional.
     */
    public NewCaptionManager load() {
        if (mediaPlayer == null) {
            throw new RuntimeException("CaptionManager's mediaPlayer is null, call withMediaPlayer");
        }
        if (referenceAttachment == null) {
            throw new RuntimeException("CaptionManager's referenceAttachment is null, call withreferenceAttachment");
        }
        if (captionsContainer == null) {
            throw new RuntimeException("CaptionManager's captionsContainer is null, call withCaptionsContainer");
        }
        if (captionsText == null) {
            throw new RuntimeException("CaptionManager's captionsText is null, call withCaptionsText");
        }
        // The listener is registered before loadCaption adds a source, so cues from the new track
        // reach onTimedText.
        mCaptions = new MediaPlayerCaptions(mediaPlayer);
        mCaptions.setOnTimedTextListener(this);
        loadCaption();
        return this;
    }

    /**
     * Stops the caption wrapper if load() ran; the manager and its views stay set, so load() can
     * be called again.
     */
    public void unLoad() {
        if (mCaptions != null) {
            mCaptions.stop();
        }
    }

    /**
     * Shows captions unless the stored preference is "OFF" in any letter case; with "OFF" the
     * container is just hidden.
     */
    public void loadCaption() {
        String ccLanguage = RetrievePreferences.getCaptions(activity);
        if (TextUtils.isEmpty(ccLanguage) || (!ccLanguage.equalsIgnoreCase("OFF") && !ccLanguage.equals(""))) {
            String captionLanguage = null;
            // Finds the code whose name matches the preference ignoring case, e.g. "spanish" gives
            // "es". With no match captionLanguage stays null, no caption matches it, and
            // captionUrl stays empty.
            for (Map.Entry<String, String> entry : NewCaptionManager.getLanguageList().entrySet()) {
                if (entry.getValue().equalsIgnoreCase(ccLanguage)) {
                    captionLanguage = entry.getKey();
                    break;
                }
            }
            String captionUrl = "";
            // if file contains no captions but the user has captions set to "ON", just gracefully exit
            if (referenceAttachment.getCaptions() == null) {
                if( onCaptionErrorListener != null ) {
                    onCaptionErrorListener.onError("Track contains no captions", new Throwable("Track contains no captions"));
                }
                return;
            }
            // get the caption for the correct language
            for (CaptionDataModel captionDataModel : referenceAttachment.getCaptions()) {
                if (captionDataModel.getLanguage().equalsIgnoreCase(captionLanguage)) {
                    captionUrl = captionDataModel.getSrtUrl();
                    break;
                }
            }
            // load up the caption for the given track and language
            File captionFile = null;
            // An empty or unusable URL makes the download return null rather than throw, which
            // lands in the captionFile == null branch.
            try {
                captionFile = downloadTimedTextAsSrtOnDevice(captionUrl);
            } catch (Throwable t) {
                Log.e(getClass().getName(), "failed caption file", t);
            }
            // if using captions and we can't download captions, show error that we could not obtain captions
            if (captionFile == null) {
                captionsContainer.setVisibility(View.GONE);
                if( onCaptionErrorListener != null ) {
                    onCaptionErrorListener.onError(String.format("Captions for %s could not be obtained.", ccLanguage), null);
                }
                return;
            } else {
                captionsContainer.setVisibility(View.VISIBLE);
            }

            // add the given caption source
            try {
                Log.i(getClass().getName(), "Adding CC Track: " + captionFile.getAbsolutePath());
                // Registers the downloaded file with the caption wrapper as a SubRip track; an
                // exception here hides the container again.
                mCaptions.addTimedTextSource(captionFile.getAbsolutePath(), "application/x-subrip");
                captionsContainer.setVisibility(View.VISIBLE);
            } catch ( Throwable t ) {
                captionsContainer.setVisibility(View.GONE);
                if( onCaptionErrorListener != null ) {
                    onCaptionErrorListener.onError(String.format("Failed to load captions.", ccLanguage), t);
                }
            }
        } else {
            captionsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Download an SRT file and save it on the device
     */
    private File downloadTimedTextAsSrtOnDevice(String captionUrl) {
        File file = null;
        try {
            DownloadSrtFile download = new DownloadSrtFile(captionUrl, activity);
            // Blocks the calling thread for up to ten seconds waiting for the background task.
            // Interruption, a task failure or a timeout are only logged, and the method returns
            // null.
            file = download.execute().get(TimeUnit.SECONDS.toMillis(10), TimeUnit.MILLISECONDS);

        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "failed to download captions", e);
        } catch (ExecutionException e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "failed to download captions", e);
        } catch (TimeoutException e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "failed to download captions", e);
        }
        return file;
    }

    /**
     * Called for each cue; a null cue or null text clears the view, so the previous caption never
     * lingers.
     */
    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) {
        if (text == null) {
            captionsText.setText("");
            return;
        }
        if (text.getText() == null) {
            captionsText.setText("");
            return;
        }
        // Each run of word characters in the original text gets a BackgroundColorSpan with color
        // value 0 on the upper-cased copy.
        Pattern pattern = Pattern.compile("(\\w+)");
        Matcher matcher = pattern.matcher(text.getText());
        SpannableString span = new SpannableString(text.getText().toUpperCase());
        while (matcher.find()) {
            span.setSpan(new BackgroundColorSpan(0), matcher.start(), matcher.end(), 0);
        }
        captionsText.setText(span);
    }


    /**
     * Background task that fetches the caption URL and writes it as an SRT file, returning null on
     * any failure.
     */
    class DownloadSrtFile extends AsyncTask<Void, Void, File> {

        private final Context context;
        private final String captionUrl;

        public DownloadSrtFile(String captionUrl, Context context) {
            this.captionUrl = captionUrl;
            this.context = context;
        }

        /**
         * Any exception, including a failing close in tryDoInBackground, is logged and turned into
         * a null result.
         */
        @Override
        protected File doInBackground(Void... voids) {
            try {
                return tryDoInBackground();
            } catch (Exception ex) {
                Log.e(getClass().getSimpleName(), "failed to fetch SRT", ex);
            }
            return null;
        }

        private File tryDoInBackground() throws Exception {

            // The same cache file name is used for every download; deleting it first leaves only
            // the newest track on disk.
            File file = new File(activity.getCacheDir(), "captions.srt");
            file.delete();
            file.createNewFile();
            Log.i(getClass().getSimpleName(), String.format("cache dir: %s", context.getCacheDir()));
            Log.i(getClass().getSimpleName(), captionUrl);
            Log.i(getClass().getSimpleName(), file.getAbsolutePath());
            FileOutputStream fos = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(captionUrl);
                InputStream in = url.openConnection().getInputStream();
                reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder out = new StringBuilder();
                String newLine;

                while ((newLine = reader.readLine()) != null) {
                    out.append(newLine);
                    out.append("\n");
                }

                // The first replaceAll turns "00:01:02.500" into "00:01:02,500", the comma form
                // SRT expects. The second collapses a "<br />" with whitespace on both sides into
                // one space, e.g. "hi <br /> there" becomes "hi there".
                String result = out.toString();
                // REGEX to fix the broken timestamps: '(\d{1,2}:\d{1,2}:\d{1,2})\.(\d{1,4})' => '$1,$2'
                result = result.replaceAll("(\\d{1,2}:\\d{1,2}:\\d{1,2})\\.(\\d{1,4})", "$1,$2");
                // REGEX to remove the random '<br />' tags in the text
                result = result.replaceAll("\\s+<br \\/>\\s+", " ");

                // An empty download returns null, leaving the cache file empty, so loadCaption
                // reports that captions could not be obtained.
                if (result == null || result.length() == 0) {
                    return null;
                }
                // Write the SRT file to the device as a temp file on disk
                fos = new FileOutputStream(file);
                // getBytes uses the platform default charset, just as the reader above decoded the
                // stream with it.
                fos.write(result.getBytes());
            } catch (IOException e) {
                Log.e(NewCaptionManager.class.getSimpleName(), "failed to write captions", e);
                return null;
            } finally {
                // Close errors on the reader are swallowed, while a failing close of the output
                // stream propagates to doInBackground.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
                if (fos != null) {
                    fos.close();
                }
            }

            return file;
        }
    }

}
