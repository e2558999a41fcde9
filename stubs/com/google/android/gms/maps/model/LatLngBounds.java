// Stands in for the Google Maps LatLngBounds: the box around the included points (routes here never
// cross the 180th meridian, so longitudes are not wrapped).
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Private in this stub; the real class also has a public constructor taking the two corners.
     */
    private LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }

    public static final class Builder {
        private double sul = Double.POSITIVE_INFINITY;
        private double norte = Double.NEGATIVE_INFINITY;
        private double oeste = Double.POSITIVE_INFINITY;
        private double leste = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            sul = Math.min(sul, point.latitude);
            norte = Math.max(norte, point.latitude);
            oeste = Math.min(oeste, point.longitude);
            leste = Math.max(leste, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            if (sul > norte) throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(sul, oeste), new LatLng(norte, leste));
        }
    }
}
