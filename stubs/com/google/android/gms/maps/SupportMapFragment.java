// Stand-in for Google Maps (play-services-maps): an empty map fragment; no map service is reachable, so no map gets ready.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Never calls the callback, unlike the library, which calls onMapReady once the map is ready.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
    }
}
