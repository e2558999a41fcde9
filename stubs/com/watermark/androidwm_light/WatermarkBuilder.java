// Stands in for the androidwm-light builder: takes the photo and the watermark image and makes the
// Watermark that draws one onto a copy of the other.
package com.watermark.androidwm_light;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.watermark.androidwm_light.bean.WatermarkImage;

public class WatermarkBuilder {
    private final Context context;
    private final Bitmap fundo;
    private WatermarkImage marca;

    private WatermarkBuilder(Context context, Bitmap fundo) {
        this.context = context;
        this.fundo = fundo;
    }

    public static WatermarkBuilder create(Context context, Bitmap backgroundImg) {
        return new WatermarkBuilder(context, backgroundImg);
    }

    public WatermarkBuilder loadWatermarkImage(WatermarkImage watermarkImage) {
        this.marca = watermarkImage;
        return this;
    }

    public Watermark getWatermark() {
        Bitmap logo = marca.getImage() != null ? marca.getImage()
                : BitmapFactory.decodeResource(context.getResources(), marca.getImageDrawable());
        return new Watermark(fundo, logo, marca);
    }
}
