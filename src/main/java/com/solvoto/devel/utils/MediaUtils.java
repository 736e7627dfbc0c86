package com.solvoto.devel.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Contains utility functionality and helpers to deal with binary content like Videos, Images etc
  */
public class MediaUtils {
    private static final String LOG_TAG = MediaUtils.class.getName();
    /**
     * Returns the content type for an input extension type
     *
     * @param ext the file extension
     * @return the mime type for the file extension
     */
    public static String getMimeType(String ext) {
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1 and the whole
        // string is used. "clip.MOV" yields "MOV", which is matched case-insensitively to
        // "video/quicktime". A null argument throws NullPointerException.
        String extension = ext.substring(ext.lastIndexOf(".")+1);
        // Unrecognized extensions return an empty string, never null.
        String mimeType = "";
        // check for the mime type
        if (   0 == "mov".compareToIgnoreCase(extension)
                || 0 == "moov".compareToIgnoreCase(extension)
                || 0 == "qt".compareToIgnoreCase(extension)) {
            mimeType = "video/quicktime";
        } else if (0 == "mp4".compareToIgnoreCase(extension)) {
            mimeType = "video/mp4";
        } else if (0 == "3gp".compareToIgnoreCase(extension)) {
            mimeType = "video/3gpp";
        } else if (0 == "wmv".compareToIgnoreCase(extension)) {
            mimeType = "video/x-ms-wmv";
        } else if (0 == "png".compareToIgnoreCase(extension)) {
            mimeType = "image/png";
        } else if (0 == "bmp".compareToIgnoreCase(extension)) {
            mimeType = "image/bmp";
        } else if (   0 == "jpg".compareToIgnoreCase(extension)
                || 0 == "jpeg".compareToIgnoreCase(extension)) {
            mimeType = "image/jpeg";
        } else if (   0 == "pic".compareToIgnoreCase(extension)
                || 0 == "pict".compareToIgnoreCase(extension)) {
            mimeType = "image/pict";
        } else if (0 == "pdf".compareToIgnoreCase(extension)) {
            mimeType = "application/pdf";
        } else if (0 == "ppt".compareToIgnoreCase(extension)) {
            mimeType = "application/powerpoint";
        } else if (   0 == "doc".compareToIgnoreCase(extension)
                || 0 == "dot".compareToIgnoreCase(extension)) {
            mimeType = "application/msword";
        } else if (   0 == "zip".compareToIgnoreCase(extension)
                || 0 == "zip".compareToIgnoreCase(extension)) {
            mimeType = "application/octet-stream";
        }
        return mimeType;
    }

    /**
     * To determine the virtual file is present on the device or not
     * @param context context of the activity
     * @param file uri of the file
     * @return true if virtual content, else false
     */
    public static boolean isVirtualFile(Context context, Uri file) {
        // DocumentsContract exists only from KitKat, so older devices are reported as non-virtual
        // without calling it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        if (!DocumentsContract.isDocumentUri(context, file)) {
            return false;
        }
        Cursor cursor = context.getContentResolver().query( file,
                new String[]{DocumentsContract.Document.COLUMN_FLAGS},
                null, null, null);
        // flags stays 0 when the query returns no cursor or no rows, which yields false.
        int flags = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                flags = cursor.getInt(0);
            }
            cursor.close();
        }
        // Virtual documents have no direct byte stream and can only be opened as one of the
        // provider's alternate types.
        return (flags & DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT) != 0;
    }

    /**
     * To write the content of the uri to a file
     * @param context context of the activity
     * @param sourceUri uri of the file
     * @param targetFile file where the content needs to be written
     * @param mimeTypeFilter filter to get the content type
     * @return true if success or false
     */
    public static boolean saveVirtualDocument(Context context, Uri sourceUri,
                                              File targetFile, String mimeTypeFilter) {
        ContentResolver resolver = context.getContentResolver();

        // Asks the provider which types under the filter it can convert the document to. The first
        // type offered is the one copied. No offered type means false.
        String[] streamTypes = resolver.getStreamTypes(sourceUri, mimeTypeFilter);
        if (streamTypes == null || streamTypes.length < 1) {
            return false;
        }
        AssetFileDescriptor descriptor = null;
        try {
            // A typed descriptor is needed here because a virtual document cannot be opened with
            // openInputStream.
            descriptor = resolver.openTypedAssetFileDescriptor(sourceUri,
                    streamTypes[0], null);
            InputStream in = descriptor.createInputStream();
            FileOutputStream out;
            try {
                out = new FileOutputStream(targetFile);
            } catch (IOException e) {
                closeQuietly(in);
                throw e;
            }
            copy(in,out);
            return true;
        } catch (IOException | RuntimeException e) {
            LogUtils.d(LOG_TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Copies the content at uri into dstFile, creating the file if it is absent. Returns false
     * when the copy fails, as saveVirtualDocument does.
     */
    public static boolean saveUri(Context context , Uri uri, File dstFile) {
        try {
            dstFile.createNewFile();
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            FileOutputStream fileOutputStream;
            try {
                fileOutputStream = new FileOutputStream(dstFile);
            } catch (IOException e) {
                closeQuietly(inputStream);
                throw e;
            }
            copy(inputStream,fileOutputStream);
        } catch (Exception e){
            LogUtils.e(LOG_TAG, "unable to save the file: " + context.getFilesDir().getAbsolutePath() + uri.getLastPathSegment(), e);
            return false;
        }
        return true;
    }

    /**
     * To copy data to a file
     * @param in InputStream of the uri
     * @param out Outputstream of the file
     */
    private static void copy(InputStream in, FileOutputStream out) {
        try {
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, which ends the loop. Each pass writes only the
            // bytes actually read into the 1 KB buffer. Both streams are closed after a full copy.
            while((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            LogUtils.e(LOG_TAG, "unable to copy inputstream to outputstream", e);
            throw new RuntimeException(e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

}
