/*
 * A RequestBody that streams a file in chunks of at most 2048 bytes into OkHttp's sink. After each
 * chunk it flushes and reports the running total and the file length to an optional listener,
 * under the given file name.
 */
package com.solvoto.devel.api.request;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A file upload body that reports its progress to a listener as the bytes are written. The
 * listener is called on OkHttp's thread, not the UI thread.
 */
public class CountingFileRequestBody extends RequestBody {

    /**
     * Upper bound per read, so a 5000-byte file reports roughly 2048, 4096 and then 5000 bytes.
     */
    private static final int SEGMENT_SIZE = 2048;

    private final File file;
    private final String fileName;
    private final String contentType;
    private final ProgressListener listener;

    public CountingFileRequestBody(Context context, File file, String fileName, String contentType, ProgressListener listener) {
        this.file = file;
        this.fileName = fileName;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        // File.length returns 0 for a missing file, which becomes the declared length.
        return file.length();
    }

    @Override
    public MediaType contentType() {
        // MediaType.parse returns null for a malformed type string, which leaves the body without
        // a content type.
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = Okio.source(file);
        try {
            long total = 0;
            long read;
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                // Flushing each chunk pushes the bytes on before the progress is reported, so the
                // count follows what has left the buffer.
                sink.flush();
                if (listener != null) {
                    listener.transferred(fileName, total, contentLength());
                }
            }
        } finally {
            // Closing in finally releases the file even when a read or write throws part way
            // through.
            source.close();
        }
    }

    public interface ProgressListener {
        void transferred(String fileName, long numBytes, long totalBytes);
    }
}
