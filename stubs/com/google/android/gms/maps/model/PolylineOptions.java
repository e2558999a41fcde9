// Stands in for the Google Maps PolylineOptions: the colour of a line to add.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    private int color = 0xff000000;

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }
}
