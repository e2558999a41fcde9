// Stands in for the androidwm-light watermark image: the logo and where, how large and how opaque
// it is drawn. Position and size are fractions of the photo (size of its width).
package com.watermark.androidwm_light.bean;

import android.graphics.Bitmap;

public class WatermarkImage {
    private final Bitmap image;
    private int imageDrawable;
    private double positionX;
    private double positionY;
    private double size = 0.2;
    private int imageAlpha = 255;

    public WatermarkImage(Bitmap image) {
        this.image = image;
    }

    public WatermarkImage setPositionX(double positionX) {
        this.positionX = positionX;
        return this;
    }

    public WatermarkImage setPositionY(double positionY) {
        this.positionY = positionY;
        return this;
    }

    public WatermarkImage setSize(double size) {
        this.size = size;
        return this;
    }

    public WatermarkImage setImageAlpha(int imageAlpha) {
        this.imageAlpha = imageAlpha;
        return this;
    }

    /**
     * Drawn only when no bitmap was given.
     */
    public WatermarkImage setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
        return this;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public double getPositionX() {
        return positionX;
    }

    public double getPositionY() {
        return positionY;
    }

    public double getSize() {
        return size;
    }

    public int getImageAlpha() {
        return imageAlpha;
    }
}
