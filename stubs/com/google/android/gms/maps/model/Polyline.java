// Stands in for the Google Maps Polyline: a line on the map, drawn by GoogleMap's view.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final int color;
    private final View mapa;
    private List<LatLng> pontos = new ArrayList<>();

    public Polyline(PolylineOptions options, View mapa) {
        this.color = options.getColor();
        this.mapa = mapa;
    }

    /**
     * The points are copied, as the map keeps its own list.
     */
    public void setPoints(List<LatLng> points) {
        pontos = new ArrayList<>(points);
        mapa.invalidate();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(pontos);
    }

    public int getColor() {
        return color;
    }
}
