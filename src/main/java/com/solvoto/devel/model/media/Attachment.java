/*
 * Describes a local file by id, name, path, content type string, attachment type, Android Uri and
 * a video thumbnail path. Each field has a plain getter and setter with no checks, so callers fill
 * it step by step, and any field they skip stays null, or 0 for the id.
 */
package com.solvoto.devel.model.media;

import android.net.Uri;

import com.solvoto.devel.model.book.AttachmentTypeEnum;

/**
 * A file picked or recorded on the device.
 */
public class Attachment {
    private int id;
    private String name;
    /**
     * File system path kept beside uri; nothing here keeps the two in step.
     */
    private String path;
    /**
     * Content type as free text, separate from type; the two are not matched against each other
     * here.
     */
    private String contentType;
    private AttachmentTypeEnum type;
    private Uri uri;
    /**
     * Path of a thumbnail image for a video; it stays null unless set.
     */
    private String videoThumbnailPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public AttachmentTypeEnum getType() {
        return type;
    }

    public void setType(AttachmentTypeEnum type) {
        this.type = type;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getVideoThumbnailPath() {
        return videoThumbnailPath;
    }

    public void setVideoThumbnailPath(String videoThumbnailPath) {
        this.videoThumbnailPath = videoThumbnailPath;
    }
}
