// Stand-in for Google Play services' map view: a plain view that owns one GoogleMap and turns a tap
// into its click (or marker) event and a long press into its long-click event. Layouts declare it as
// <com.google.android.gms.maps.MapView android:id="@+id/mapView" .../>; the map fragments show one too.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {

    private final GoogleMap mMap = new GoogleMap(this);
    private final GestureDetector mGestureDetector;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE5E3DF);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mMap.onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mMap.onLongPress(e.getX(), e.getY());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    // The plain view keeps no state across the lifecycle.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }
}
