// Stands in for the Google Maps CameraUpdate: a given camera position, or the one that fits a box
// into the map view (Web Mercator, 256-pixel tiles), worked out when the map applies it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private static final double ZOOM_MINIMO = 2;
    private static final double ZOOM_MAXIMO = 21;

    private final CameraPosition posicao;
    private final LatLngBounds limites;
    private final int margem;

    CameraUpdate(CameraPosition posicao, LatLngBounds limites, int margem) {
        this.posicao = posicao;
        this.limites = limites;
        this.margem = margem;
    }

    /**
     * The camera for a map view of this size in pixels; throws as the real map does when the view
     * has no size yet or the padding leaves no room.
     */
    CameraPosition destino(int largura, int altura) {
        if (posicao != null) return posicao;
        if (largura == 0 || altura == 0) {
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
        }
        int w = largura - 2 * margem;
        int h = altura - 2 * margem;
        if (w <= 0 || h <= 0) {
            throw new IllegalStateException("View size is too small after padding is applied.");
        }
        double dx = GoogleMap.x(limites.northeast.longitude) - GoogleMap.x(limites.southwest.longitude);
        double dy = GoogleMap.y(limites.southwest.latitude) - GoogleMap.y(limites.northeast.latitude);
        // The deepest zoom at which the box still fits; a single point gets the maximum.
        double zoom = Math.min(log2(w / (GoogleMap.TILE * dx)), log2(h / (GoogleMap.TILE * dy)));
        zoom = Math.max(ZOOM_MINIMO, Math.min(ZOOM_MAXIMO, zoom));
        return new CameraPosition.Builder().target(limites.getCenter()).zoom((float) zoom).build();
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
