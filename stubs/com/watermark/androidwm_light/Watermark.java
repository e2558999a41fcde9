// Stands in for the androidwm-light result: the photo with the logo drawn at the given place
// (fractions of the photo), width (fraction of the photo's width, keeping the logo's shape) and alpha.
package com.watermark.androidwm_light;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.watermark.androidwm_light.bean.WatermarkImage;

public class Watermark {
    private final Bitmap saida;

    Watermark(Bitmap fundo, Bitmap logo, WatermarkImage marca) {
        saida = fundo.copy(Bitmap.Config.ARGB_8888, true);
        float largura = (float) (fundo.getWidth() * marca.getSize());
        float altura = largura * logo.getHeight() / logo.getWidth();
        float x = (float) (fundo.getWidth() * marca.getPositionX());
        float y = (float) (fundo.getHeight() * marca.getPositionY());
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(marca.getImageAlpha());
        new Canvas(saida).drawBitmap(logo, null, new RectF(x, y, x + largura, y + altura), paint);
    }

    public Bitmap getOutputImage() {
        return saida;
    }
}
