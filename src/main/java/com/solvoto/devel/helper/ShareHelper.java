/*
 * Starts sharing and store-search intents. share loads an HTML email template from the assets and
 * fills its placeholders with the Play Store link for this package. It then offers the result
 * through a chooser as a text/html send. find opens a store search. Both methods swallow their
 * failures.
 */
package com.solvoto.devel.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class ShareHelper {

    public static void share(Context context) {
        try {
            String templateHtml = ShareHelper.readInputStreamToText(context.getAssets().open("library-share-email-html.txt"));

            UrlBuilder builder = new UrlBuilder("https://play.google.com/store/apps/details")
                    .addParameter("id", context.getApplicationContext().getPackageName());

            // Pattern.quote makes the braces match literally. The link target and its visible text
            // both become the same URL.
            String html = templateHtml
                    .replaceAll(Pattern.quote("{{URL}}"), builder.toString())
                    .replaceAll(Pattern.quote("{{URL_TEXT}}"), builder.toString());

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/html");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format("You're invited to check out %s", "Knowledge Apps"));
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(html));
            context.startActivity(Intent.createChooser(emailIntent, "Email:"));
        } catch (Exception ignore) { }
    }

    public static void find(Activity context) {
        try {
            // Without an app that handles the market URI, startActivity throws
            // ActivityNotFoundException, which is ignored.
            context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=pub:Example%20Publisher")));
        } catch (ActivityNotFoundException ignore) { }
    }

    /**
     * Copies the stream one byte at a time and decodes the bytes with the platform default
     * charset; after an IOException it returns whatever was read so far.
     */
    private static String readInputStreamToText(InputStream inputStream) {
        ByteArrayOutputStream dst = new ByteArrayOutputStream();
        try {
            int data = inputStream.read();
            while (data != -1) {
                dst.write(data);
                data = inputStream.read();
            }

            inputStream.close();
        } catch (IOException ignore) { }
        return dst.toString();
    }
}
