/*
 * Tracks one file transfer: its name, a progress count against a total, and the attachment type.
 * The setters fill these fields, and the type can be set but not read back in this class.
 */
package com.solvoto.devel.model.ui;

import com.solvoto.devel.model.book.AttachmentTypeEnum;

/**
 * Progress of a file upload.
 */
public class CountingFileData {
    private String filename;
    /**
     * Counted in the same unit as total, so progress divided by total is the done fraction. For
     * example, 250 of 1000 is 25%. Check that total is above 0 before dividing.
     */
    private long progress;
    private long total;
    private AttachmentTypeEnum type;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setType(AttachmentTypeEnum type) {
        this.type = type;
    }
}
