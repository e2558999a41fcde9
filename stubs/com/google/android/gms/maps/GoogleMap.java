// Stands in for the Google Maps GoogleMap: a renderer that keeps the camera and the polylines and
// draws the lines (Web Mercator) on a plain background; snapshot returns a bitmap of that view.
// There are no tiles, markers or my-location layer.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    static final int TILE = 256;
    private static final int COR_FUNDO = 0xffe8e4d8;
    private static final float LARGURA_LINHA = 10f;

    private final Context context;
    private final MapaView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition.Builder().zoom(2f).build();
    private CancelableCallback animacao;
    private boolean myLocationEnabled;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;

    private final Runnable fimAnimacao = () -> {
        CancelableCallback callback = animacao;
        animacao = null;
        if (callback != null) callback.onFinish();
    };

    GoogleMap(Context context) {
        this.context = context;
        this.view = new MapaView(context);
    }

    View getView() {
        return view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Kept only: this renderer draws no my-location button.
     */
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    /**
     * Throws SecurityException without a location permission, as the real map does.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    /**
     * True when the style is a JSON array of rules; the plain background does not change.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        try {
            return style == null || JsonParser.parseString(style.getJson()).isJsonArray();
        } catch (JsonParseException e) {
            return false;
        }
    }

    public Polyline addPolyline(PolylineOptions options) {
        // The options carry only a colour here, so the new line has no points until setPoints is
        // called; the real PolylineOptions can also hold points, a width and more.
        Polyline polyline = new Polyline(options, view);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public void clear() {
        polylines.clear();
        view.invalidate();
    }

    /**
     * The camera moves at once; the animation's end is reported on the main looper. A new
     * animation cancels one still pending.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        CameraPosition destino = update.destino(view.getWidth(), view.getHeight());
        CancelableCallback anterior = animacao;
        animacao = null;
        handler.removeCallbacks(fimAnimacao);
        if (anterior != null) anterior.onCancel();
        camera = destino;
        view.invalidate();
        animacao = callback;
        // onFinish comes on the next turn of the main looper, with no animation time between,
        // unlike the real map, which calls it once the camera has moved over the animation's
        // duration.
        handler.post(fimAnimacao);
    }

    /**
     * Null when the view has no size yet.
     */
    public void snapshot(SnapshotReadyCallback callback) {
        handler.post(() -> {
            Bitmap bitmap = null;
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            }
            callback.onSnapshotReady(bitmap);
        });
    }

    /**
     * Web Mercator x and y of a longitude and latitude, from 0 to 1.
     */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double y(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private class MapaView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapaView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(LARGURA_LINHA);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(COR_FUNDO);
            double escala = TILE * Math.pow(2, camera.zoom);
            double cx = x(camera.target.longitude);
            double cy = y(camera.target.latitude);
            for (Polyline polyline : polylines) {
                List<LatLng> pontos = polyline.getPoints();
                if (pontos.size() < 2) continue;
                Path path = new Path();
                for (int i = 0; i < pontos.size(); i++) {
                    float px = (float) ((x(pontos.get(i).longitude) - cx) * escala + getWidth() / 2.0);
                    float py = (float) ((y(pontos.get(i).latitude) - cy) * escala + getHeight() / 2.0);
                    if (i == 0) path.moveTo(px, py);
                    else path.lineTo(px, py);
                }
                paint.setColor(polyline.getColor());
                canvas.drawPath(path, paint);
            }
        }
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
