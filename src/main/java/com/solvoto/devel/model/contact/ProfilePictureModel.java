/*
 * Groups a profile picture's full-size image with three rectangles. The getters and setters only
 * store and return references, with no check that the rectangles fit inside the image.
 */
package com.solvoto.devel.model.contact;

import com.solvoto.devel.model.book.ImageModel;

public class ProfilePictureModel {
    private ImageModel fullSizeImage;
    /**
     * The three rectangle fields share one type but are set separately, and nothing keeps them
     * consistent with one another.
     */
    private RectangleModel cropRect;
    private RectangleModel fullSizeCroppedImage;
    private RectangleModel thumbnail;

    public ImageModel getFullSizeImage() {
        return fullSizeImage;
    }

    public void setFullSizeImage(ImageModel fullSizeImage) {
        this.fullSizeImage = fullSizeImage;
    }

    public RectangleModel getCropRect() {
        return cropRect;
    }

    public void setCropRect(RectangleModel cropRect) {
        this.cropRect = cropRect;
    }

    public RectangleModel getFullSizeCroppedImage() {
        return fullSizeCroppedImage;
    }

    public void setFullSizeCroppedImage(RectangleModel fullSizeCroppedImage) {
        this.fullSizeCroppedImage = fullSizeCroppedImage;
    }

    public RectangleModel getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(RectangleModel thumbnail) {
        this.thumbnail = thumbnail;
    }

}
