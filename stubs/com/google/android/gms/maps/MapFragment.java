// Stand-in for Google Play services' framework (android.app) map fragment. Layouts declare it as
// <fragment android:name="com.google.android.gms.maps.MapFragment" android:id="@+id/map" .../>
// and the activity finds it through getFragmentManager(); it shows a plain MapView.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private MapView mMapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new MapView(inflater.getContext());
        return mMapView;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mMapView.getMapAsync(callback);
    }
}
