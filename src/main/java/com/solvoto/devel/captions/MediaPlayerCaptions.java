/*
 * Parses SubRip-style caption files into timed items and, while a MediaPlayer plays, polls its
 * position every 250 ms to post the matching caption to a listener on the main thread.
 * addTimedTextSource fills mClosedCaptionItems under the list's own lock, the timer thread filters
 * it under the same lock, and a main-looper Handler turns each posted Parcel into a TimedText for
 * the listener. pause and resume only toggle mIsPlaying, while stop clears the captions and
 * cancels the timer.
 */
package com.solvoto.devel.captions;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.servicestack.func.Func;
import net.servicestack.func.Predicate;

public class MediaPlayerCaptions {
    /**
     * Read on the main thread each time a caption message arrives; while it is null, posted
     * captions are dropped.
     */
    private OnTimedTextListener mOnTimedTextListener;


    /**
     * Also the lock shared by the timer task, addTimedTextSource and stop.
     */
    List<ClosedCaptionItem> mClosedCaptionItems = new ArrayList<>();
    /**
     * Used both as the timer's first delay and as its period.
     */
    final long TIMEOUT_IN_MILLISECONDS = 250;
    Handler mHandler = null;
    /**
     * Starts true, so captions flow as soon as the player plays, with no resume call needed.
     */
    boolean mIsPlaying = true;
    Object isPlayingLock = new Object();

    public MediaPlayerCaptions(final MediaPlayer mediaPlayer) {
        if (mHandler == null) {
            // Bound to the main looper, so the listener runs on the UI thread even though the
            // timer task runs on the Timer's own thread.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (mOnTimedTextListener != null && msg.obj instanceof Parcel) {
                        Parcel parcel = (Parcel) msg.obj;
                        TimedText text = new TimedText(parcel);
                        // The parcel is recycled right after TimedText is built from it, returning
                        // it to the pool Parcel.obtain took it from.
                        parcel.recycle();
                        mOnTimedTextListener.onTimedText(mediaPlayer, text);
                    }
                }
            };
        }

        // mTimerTask is static, so constructing a new instance cancels the task of any earlier
        // instance.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        // and make a new.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {

                // While paused, or while the player is not playing, each run does nothing.
                if (mIsPlaying && mediaPlayer.isPlaying()) {

                    final int timePositionInMilliseconds = mediaPlayer.getCurrentPosition();
                    List<ClosedCaptionItem> selectedClosedCaptionItems;
                    // Filtering under the list lock keeps a concurrent addTimedTextSource or stop
                    // from changing the list mid-iteration.
                    synchronized (mClosedCaptionItems) {
                        selectedClosedCaptionItems = Func.filter(mClosedCaptionItems, new Predicate<ClosedCaptionItem>() {
                            @Override
                            public boolean apply(ClosedCaptionItem item) {
                                // Both ends are inclusive: an item spanning 1500 to 3000 matches
                                // at positions 1500 and 3000, and where items overlap the first of
                                // the filtered list is shown.
                                return (timePositionInMilliseconds >= item.mStartTimeInMilliseconds && timePositionInMilliseconds <= item.mEndTimeInMilliseconds);
                            }
                        });
                    }
                    // When no caption covers the position nothing is posted, so the listener gets
                    // no message for the gap.
                    if (selectedClosedCaptionItems != null && selectedClosedCaptionItems.size() > 0) {
                        // Only the position and the first item's text vary here; the other
                        // arguments are fixed.
                        TimedTextParcel timedText = new TimedTextParcel(
                                102,
                                7,
                                timePositionInMilliseconds,
                                16,
                                selectedClosedCaptionItems.get(0).getText());

                        Parcel p = Parcel.obtain();
                        timedText.writeToParcel(p, 0);
                        // The Parcel rides as msg.obj to the main-thread handler.
                        mHandler.obtainMessage(100, p).sendToTarget();

                    }

                }
            }
        };

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timer = new Timer();
        // Fixed-rate scheduling keeps runs 250 ms apart on average, with late runs catching up, so
        // captions change at most about four times a second.
        timer.scheduleAtFixedRate(mTimerTask, TIMEOUT_IN_MILLISECONDS, TIMEOUT_IN_MILLISECONDS);
    }


    /**
     * Throws an IOException carrying the path when the file is missing, replaces any captions
     * loaded before, and closes the stream in finally even if parsing throws.
     */
    public void addTimedTextSource(String path, String mimeType) throws IOException, IllegalArgumentException,
            IllegalStateException {
        File file = new File(path);
        if (!file.exists()) throw new IOException(path);

        InputStream is = new FileInputStream(file);
        try {

        // The lock is held through the whole parse, so the timer task waits instead of seeing a
        // half-filled list.
        synchronized (mClosedCaptionItems) {

            if (mClosedCaptionItems != null && mClosedCaptionItems.size() > 0) {
                mClosedCaptionItems.clear();
            }
            parseFile(is);
        }

        Log.i(getClass().getSimpleName(), "Caption Count: " + mClosedCaptionItems.size());

        } finally {
            is.close();
        }
    }

    /**
     * Expects blocks of lines: index, "HH:MM:SS,mmm --> HH:MM:SS,mmm", one or more text lines,
     * and a blank separator. Read errors are printed and parsing stops.
     */
    protected void parseFile(InputStream inputStream) {

        if (inputStream == null) {
            return;
        }

        // InputStreamReader without a charset uses the platform default, which is UTF-8 on
        // Android.
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        String line = null;
        try {
            // Each pass reads one block, and the loop ends once readLine has returned null.
            do {
                String content = "";
                int startTimeInMilliseconds = 0;
                int endTimeInMilliseconds = 0;

                boolean hasContent = false;

                // Four reads per block: the index, the time line, the first text line, and a
                // fourth that is either the blank separator or the start of more text.
                for (int i = 0; i < 4; i++) {
                    line = bufferedReader.readLine();
                    if (line != null) {

                        switch (i % 4) {
                            case 0:
                                //
                                // subtitle number
                                // skip. ideally check the number is what we expect. 1,2,3...
                                //
                                try {
                                    // The parsed value is discarded; a line that is not a number
                                    // is ignored.
                                    Integer.parseInt(line);
                                } catch (NumberFormatException e) {
                                    // not a number line; skip it.
                                }
                                break;

                            case 1:
                                //
                                // subtitle display time
                                //
                                String[] timeLineElements = line.split(" --> ");
                                // A time line without exactly one " --> " leaves both times at 0.
                                if (timeLineElements != null && timeLineElements.length == 2) {

                                    Pattern pattern = Pattern.compile("(\\d+):(\\d+):(\\d+),(\\d+)");
                                    Matcher matcherStart = pattern.matcher(timeLineElements[0]);
                                    Matcher matcherEnd = pattern.matcher(timeLineElements[1]);
                                    if (matcherStart.groupCount() == 4) {
                                        while (matcherStart.find()) {
                                            //
                                            // tally up milliseconds
                                            //

                                            String hourString = matcherStart.group(1);
                                            String minuteString = matcherStart.group(2);
                                            String secondString = matcherStart.group(3);
                                            String fractionOfASecondString = matcherStart.group(4);

                                            // The digits after the comma are added as milliseconds
                                            // directly: "00:01:02,500" gives 0 + 60000 + 2000 +
                                            // 500 = 62500.
                                            startTimeInMilliseconds = Integer.parseInt(hourString) * 3600 * 1000 +
                                                    Integer.parseInt(minuteString) * 60 * 1000 +
                                                    Integer.parseInt(secondString) * 1000 +
                                                    Integer.parseInt(fractionOfASecondString);
                                        }

                                    }

                                    if (matcherEnd.groupCount() == 4) {
                                        while (matcherEnd.find()) {
                                            //
                                            // tally up milliseconds
                                            //

                                            String hourString = matcherEnd.group(1);
                                            String minuteString = matcherEnd.group(2);
                                            String secondString = matcherEnd.group(3);
                                            String fractionOfASecondString = matcherEnd.group(4);

                                            endTimeInMilliseconds = Integer.parseInt(hourString) * 3600 * 1000 +
                                                    Integer.parseInt(minuteString) * 60 * 1000 +
                                                    Integer.parseInt(secondString) * 1000 +
                                                    Integer.parseInt(fractionOfASecondString);
                                        }
                                    }
                                }
                                break;
                            case 2: {
                                //
                                // subtitle text
                                //
                                content = line;
                                // Set even when the line is empty, so a block whose third line is
                                // blank still yields an item with empty text.
                                hasContent = true;
                            }
                            break;
                            default:
                                // a caption of more lines runs on to the blank line that ends it
                                while (line != null && line.length() > 0) {
                                    content += "\n" + line;
                                    line = bufferedReader.readLine();
                                }
                                break;
                        }
                    }
                }

                // A block that ends before its text line is dropped; one cut off after its text is
                // still kept.
                if (hasContent) {
                    ClosedCaptionItem closedCaptionItem = new ClosedCaptionItem(startTimeInMilliseconds, endTimeInMilliseconds, content);
                    // parseFile adds without locking; addTimedTextSource calls it while holding
                    // the list lock.
                    mClosedCaptionItems.add(closedCaptionItem);
                }

            } while (line != null);

        } catch (IOException e) {
            // A read error leaves the captions parsed so far in the list.
            e.printStackTrace();
        }
    }

    /**
     * Static, so a single slot shared by every instance.
     */
    static TimerTask mTimerTask;
    private Timer timer = null;

    /**
     * After stop, resume only sets the flag again; the timer stays cancelled, so captions do not
     * come back on this instance.
     */
    public void stop() {
        synchronized (isPlayingLock) {
            mIsPlaying = false;
        }

        if (mClosedCaptionItems != null) {
            synchronized (mClosedCaptionItems) {
                mClosedCaptionItems.clear();
            }
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (timer != null) {
            // Timer.cancel stops future runs but lets a run already in progress finish.
            timer.cancel();
            timer = null;
        }

    }

    /**
     * The timer keeps firing every 250 ms, but each run skips its work until resume.
     */
    public void pause() {
        synchronized (isPlayingLock) {
            mIsPlaying = false;
        }
    }

    public void resume() {
        synchronized (isPlayingLock) {
            mIsPlaying = true;
        }
    }

    public void setOnTimedTextListener(OnTimedTextListener listener) {
        mOnTimedTextListener = listener;
    }

    public static interface OnTimedTextListener {

        public void onTimedText(MediaPlayer mp, TimedText text);
    }

    /**
     * One caption: its text and the inclusive millisecond range in which the timer task selects
     * it.
     */
    class ClosedCaptionItem {

        protected int mStartTimeInMilliseconds;
        protected int mEndTimeInMilliseconds;
        protected String mText;


        ClosedCaptionItem(int startTimeInMilliseconds, int endTimeInMilliseconds, String text) {

            mStartTimeInMilliseconds = startTimeInMilliseconds;
            mEndTimeInMilliseconds = endTimeInMilliseconds;
            mText = text;
        }

        public int getStartTimeInMilliseconds() {
            return mStartTimeInMilliseconds;
        }

        public int getEndTimeInMilliseconds() {
            return mEndTimeInMilliseconds;
        }

        public String getText() {
            return mText;
        }
    }
}
