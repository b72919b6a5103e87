package com.welderex.wear;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.SupportMapFragment;
import com.evdevan.mapadapter.MapConstant;

/**
 * Hands out the map pieces of the chosen SDK (AMAP or BDMAP): a map fragment, a map view holder,
 * the phone's location and a distance measure, each talking to the screens through
 * MapController.
 */
public class MapManager {

    private static final MapManager INSTANCE = new MapManager();

    private Context context;

    public static MapManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context for the pieces made later; options are not used. */
    public void init(Context context, Object options, MapConstant.MapProvider provider) {
        this.context = context.getApplicationContext();
    }

    public void init(Context context, MapConstant.MapProvider provider) {
        init(context, null, provider);
    }

    public FragmentProvider getFragmentProvider(MapConstant.MapProvider provider) {
        return provider == MapConstant.MapProvider.BDMAP ? new BaiduFragmentProvider() : new AmapFragmentProvider();
    }

    public ViewHolderFactory createMapView(MapConstant.MapProvider provider) {
        return provider == MapConstant.MapProvider.BDMAP ? new MapViewHolder() : new AmapViewHolder();
    }

    /** createMapView under the names some screens use. */
    public ViewHolderFactory getMapView(MapConstant.MapProvider provider) {
        return createMapView(provider);
    }

    public ViewHolderFactory createViewHolderFactory(MapConstant.MapProvider provider) {
        return createMapView(provider);
    }

    public LocationProvider createLocationProvider(MapConstant.MapProvider provider) {
        return provider == MapConstant.MapProvider.BDMAP ? new BaiduLocationProvider() : new AmapLocationProvider();
    }

    /** Distance in metres between two points. */
    public EntryDistance getDistanceCalculator(MapConstant.MapProvider provider) {
        if (provider == MapConstant.MapProvider.BDMAP) {
            return new MarkerHelper();
        }
        return new EntryDistance() {
            @Override
            public float measure(GeoPoint a, GeoPoint b) {
                return AMapUtils.calculateLineDistance(new LatLng(a.latitude, a.longitude), new LatLng(b.latitude, b.longitude));
            }
        };
    }

    /** The Baidu map in an androidx fragment; the controller is ready once the fragment shows its map. */
    static final class BaiduFragmentProvider implements FragmentProvider {
        private SupportMapFragment fragment;
        private android.app.Fragment legacyFragment;

        @Override
        public void initialize(Context context) {
        }

        @Override
        public void setCallback(final Callback callback) {
            final MapController controller = new BaiduMapAdapter();
            MapController.Action ready = new MapController.Action() {
                @Override
                public void run() {
                    callback.onHostReady(controller);
                }
            };
            if (legacyFragment != null) {
                controller.attachFragment(legacyFragment, ready, 0);
            } else {
                controller.attachSupportFragment(fragment, ready);
            }
        }

        @Override
        public Fragment createFragment(Context context) {
            fragment = new SupportMapFragment();
            return fragment;
        }

        @Override
        public android.app.Fragment createLegacyFragment(Context context) {
            legacyFragment = new com.baidu.mapapi.map.MapFragment();
            return legacyFragment;
        }
    }

    /** The AMap map in an androidx fragment (AmapMapFragment); the controller is ready once its view exists. */
    static final class AmapFragmentProvider implements FragmentProvider {
        private AmapMapFragment fragment;
        private android.app.Fragment legacyFragment;

        @Override
        public void initialize(Context context) {
        }

        @Override
        public void setCallback(final Callback callback) {
            final MapController controller = new AmapMapController();
            if (legacyFragment != null) {
                controller.attachFragment(legacyFragment, new MapController.Action() {
                    @Override
                    public void run() {
                        callback.onHostReady(controller);
                    }
                }, 0);
                return;
            }
            fragment.whenViewReady(new Runnable() {
                @Override
                public void run() {
                    controller.attachSupportFragment(fragment, new MapController.Action() {
                        @Override
                        public void run() {
                            callback.onHostReady(controller);
                        }
                    });
                }
            });
        }

        @Override
        public Fragment createFragment(Context context) {
            fragment = new AmapMapFragment();
            return fragment;
        }

        @Override
        public android.app.Fragment createLegacyFragment(Context context) {
            legacyFragment = new com.amap.api.maps.MapFragment();
            return legacyFragment;
        }
    }

    /** An androidx fragment whose view is an AMap MapView, driven by the fragment's lifecycle. */
    public static class AmapMapFragment extends Fragment {
        private MapView mapView;
        private Runnable onViewReady;

        void whenViewReady(Runnable action) {
            if (mapView != null) {
                action.run();
            } else {
                onViewReady = action;
            }
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mapView = new MapView(requireContext());
            mapView.onCreate(savedInstanceState);
            return mapView;
        }

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (onViewReady != null) {
                Runnable action = onViewReady;
                onViewReady = null;
                action.run();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            mapView.onResume();
        }

        @Override
        public void onPause() {
            mapView.onPause();
            super.onPause();
        }

        @Override
        public void onDestroyView() {
            mapView.onDestroy();
            mapView = null;
            super.onDestroyView();
        }
    }

    /** An AMap MapView for screens that place the map view themselves. */
    static final class AmapViewHolder implements ViewHolderFactory {
        private MapView mapView;

        @Override
        public View createView(Context context) {
            mapView = new MapView(context);
            mapView.onCreate(null);
            return mapView;
        }

        @Override
        public void setListener(final ViewListener listener) {
            final MapController controller = new AmapMapController();
            controller.bindView(mapView, new MapController.Action() {
                @Override
                public void run() {
                    listener.onViewEvent(controller);
                }
            });
        }

        @Override
        public void onResume() {
            mapView.onResume();
        }

        @Override
        public void onPause() {
            mapView.onPause();
        }

        @Override
        public void onDestroy() {
            mapView.onDestroy();
        }
    }

    /** The phone's location from the Baidu location SDK (BD09 coordinates). */
    static final class BaiduLocationProvider implements LocationProvider, BDLocationListener {
        private LocationClient client;
        private Context context;
        private LocationChangeListener listener;

        @Override
        public void init(Context context) {
            this.context = context.getApplicationContext();
            client = new LocationClient(this.context);
            client.registerLocationListener(this);
        }

        @Override
        public void setOnLocationChangeListener(LocationChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void start() {
            client.start();
        }

        @Override
        public void stop() {
            client.stop();
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (listener == null) {
                return;
            }
            boolean ok = location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation);
            listener.onLocationChanged(ok, ok ? new GeoPoint(context, location.getLatitude(), location.getLongitude(),
                    MapConstant.CoordinateType.COORDINATE_BD09) : null);
        }
    }

    /** The phone's location from the AMap location SDK (GCJ02 coordinates). */
    static final class AmapLocationProvider implements LocationProvider, AMapLocationListener {
        private AMapLocationClient client;
        private Context context;
        private LocationChangeListener listener;

        @Override
        public void init(Context context) {
            this.context = context.getApplicationContext();
            client = new AMapLocationClient(this.context);
            client.setLocationListener(this);
        }

        @Override
        public void setOnLocationChangeListener(LocationChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void start() {
            client.startLocation();
        }

        @Override
        public void stop() {
            client.stopLocation();
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (listener == null) {
                return;
            }
            boolean ok = location != null && location.getErrorCode() == 0;
            listener.onLocationChanged(ok, ok ? new GeoPoint(context, location.getLatitude(), location.getLongitude(),
                    MapConstant.CoordinateType.COORDINATE_GCJ02) : null);
        }
    }
}
