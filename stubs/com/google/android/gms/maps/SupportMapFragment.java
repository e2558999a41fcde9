// Stands in for the Google Maps SupportMapFragment: an androidx Fragment whose view is the
// GoogleMap renderer stand-in; getMapAsync hands the map over on the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap mapa;
    private final List<OnMapReadyCallback> aEspera = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapa = new GoogleMap(requireContext());
        for (OnMapReadyCallback callback : aEspera) avisar(callback);
        aEspera.clear();
        return mapa.getView();
    }

    /**
     * Before the view exists the callback waits for it.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapa == null) {
            aEspera.add(callback);
        } else {
            avisar(callback);
        }
    }

    private void avisar(OnMapReadyCallback callback) {
        GoogleMap pronto = mapa;
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(pronto));
    }
}
