package app.maps;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;

/**
 * One action class for three commands, chosen by type. 0 applies a MapUIMode, 1 applies a
 * MapSettingsRequest, and any other value adds the MarkerHolder in data as a marker. data must
 * match type, or the cast throws ClassCastException.
 */
public final class MapCommand implements MapReadyCallback {
    public final Object data;
    public final int type;

    public MapCommand(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        switch (this.type) {
            case 0: {
                MapUIMode mapUIMode = MapUIMode.DEFAULT;
                // A mode other than DEFAULT, PREVIEW or SEGMENT, including null, changes nothing.
                MapUIMode obj = (MapUIMode) this.data;
                UiSettings uiSettings = map.b();
                // DEFAULT passes true to the same delegate calls that PREVIEW passes false to. H1
                // and the two UiSettings calls get false in both modes.
                if (obj == mapUIMode) {
                    uiSettings.getClass();
                    IUiSettingsDelegate delegate = uiSettings.a;
                    try {
                        delegate.b2(true);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    try {
                        delegate.A1(true);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    try {
                        delegate.H1(false);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    uiSettings.a(false);

                    try {
                        delegate.k3(true);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    try {
                        delegate.N2(true);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    try {
                        delegate.t1(true);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    uiSettings.b(false);

                    try {
                        delegate.E1(true);
                        // Returning inside try ends the case only after the last call succeeds.
                        // Any earlier failure leaves some settings applied.
                        return;
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                }
                if (obj == MapUIMode.PREVIEW) {
                    uiSettings.getClass();
                    IUiSettingsDelegate delegate = uiSettings.a;
                    try {
                        delegate.b2(false);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    try {
                        delegate.A1(false);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    try {
                        delegate.H1(false);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    uiSettings.a(false);

                    try {
                        delegate.k3(false);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    try {
                        delegate.N2(false);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    try {
                        delegate.t1(false);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    uiSettings.b(false);

                    try {
                        delegate.E1(false);
                        return;
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                }

                // SEGMENT first makes the same map call as ClearMapAction. It then changes only
                // these three settings and leaves the rest as they were.
                if (obj == MapUIMode.SEGMENT) {
                    try {
                        map.a.I();
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    uiSettings.a(false);
                    uiSettings.b(false);

                    try {
                        uiSettings.a.b2(false);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                }
                return;
            }
            // Pushes each request field to the map in turn. A RemoteException part way leaves the
            // earlier fields applied and the later ones unchanged.
            case 1: {
                UiSettings uiSettings = map.b();
                MapSettingsRequest settings = (MapSettingsRequest)this.data;

                boolean z = settings.compassEnabled;
                uiSettings.getClass();
                IUiSettingsDelegate delegate = uiSettings.a;

                try {
                    delegate.A1(z);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }

                z = settings.myLocationButtonEnabled;
                try {
                    delegate.H1(z);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                z = settings.zoomControlsEnabled;
                try {
                    delegate.r3(z);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }

                z = settings.scrollGesturesEnabled;
                uiSettings.a(z);

                z = settings.zoomGesturesEnabled;
                try {
                    delegate.k3(z);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                z = settings.tiltGesturesEnabled;
                try {
                    delegate.N2(z);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                z = settings.rotateGesturesEnabled;
                try {
                    delegate.t1(z);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                z = settings.tiltGesturesEnabled;
                uiSettings.b(z);

                z = settings.indoorLevelPickerEnabled;
                try {
                    delegate.E1(z);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                return;
            }
            // Builds marker options from the holder's state, adds the marker, and keeps the handle
            // so later MarkerHolder setters reach the live marker.
            default: {
                MarkerHolder marker = (MarkerHolder) this.data;
                MarkerOptions markerOptions = new MarkerOptions();

                LatLng latLng = marker.state.position;
                float infoAnchorV = marker.state.infoAnchorV;
                markerOptions.w = infoAnchorV;

                float infoAnchorU = marker.state.anchorU;
                float anchorV = marker.state.anchorV;
                markerOptions.o = infoAnchorU;
                markerOptions.p = anchorV;

                markerOptions.q = false;
                markerOptions.s = false;

                float z = 0.5f;
                markerOptions.u = z;
                markerOptions.v = 0.0f;

                // A null position throws IllegalArgumentException here, before anything is added
                // to the map. The options built so far are discarded.
                if (latLng == null) {
                    throw new IllegalArgumentException("latlng cannot be null - a position is required.");
                } else {
                    markerOptions.k = latLng;
                    markerOptions.t = marker.state.rotation;
                }
                String str = marker.state.snippet;
                markerOptions.m = str;

                String label = marker.state.title;
                markerOptions.l = label;

                markerOptions.r = true;

                Bitmap bitmap = marker.state.icon;
                // A null icon leaves the icon unset on the options.
                if (bitmap != null) {
                    markerOptions.n = BitmapDescriptorFactory.fromBitmap(bitmap);
                }

                Marker tempMarker;
                try {
                    zzt markerDelegate = map.a.T2(markerOptions);
                    // A null delegate leaves state.marker null, so later setters update MarkerData
                    // only.
                    tempMarker = markerDelegate != null ? new Marker(markerDelegate) : null;
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                // Overwrites any earlier handle. A marker added by an earlier run stays on the
                // map.
                marker.state.marker = tempMarker;
                return;
            }
        }
    }
}
