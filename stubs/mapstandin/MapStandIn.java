/*
 * Stand-in for the map that Google Play services draws (play-services-maps only talks to the Play
 * services app, which the host lacks, so SupportMapFragment.getMapAsync never answers). It hands
 * out a real com.google.android.gms.maps.GoogleMap whose delegate keeps the markers in memory, so
 * the screen's code after onMapReady runs as on a device. Called members only: markers (added,
 * titled, their ids), marker and map click listeners, camera moves (ignored), the ui settings.
 */
package mapstandin;

import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public final class MapStandIn {

    /** The markers on the map, in the order they were added (cleared with the map). */
    public final List<MarkerOptions> markers = new ArrayList<>();
    private final List<Object> markerDelegates = new ArrayList<>();
    private Object markerClickListener;
    private Object mapClickListener;
    private int nextId;

    /** A map as Play services hands it to OnMapReadyCallback.onMapReady. */
    public GoogleMap googleMap() {
        CameraUpdateFactory.zza(stand(ICameraUpdateFactoryDelegate.class, "camera"));
        BitmapDescriptorFactory.zza(stand(com.google.android.gms.internal.maps.zzi.class, "bitmaps"));
        return new GoogleMap(stand(IGoogleMapDelegate.class, "map"));
    }

    /** The user taps the marker at this index: the map's marker click listener is told. */
    public boolean tap(int index) throws android.os.RemoteException {
        return ((com.google.android.gms.maps.internal.zzat) markerClickListener).zzb((zzx) markerDelegates.get(index));
    }

    /** The user taps the map at this point: the map's click listener is told. */
    public void tapMap(com.google.android.gms.maps.model.LatLng point) throws android.os.RemoteException {
        ((com.google.android.gms.maps.internal.zzal) mapClickListener).zzb(point);
    }

    private <T> T stand(Class<T> type, String id) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new Handler(id)));
    }

    private final class Handler implements InvocationHandler {
        private final String id;

        Handler(String id) {
            this.id = id;
        }

        @Override
        public Object invoke(Object self, Method method, Object[] args) {
            String name = method.getName();
            switch (name) {
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "toString":
                    return "MapStandIn:" + id;
                case "clear":
                    markers.clear();
                    markerDelegates.clear();
                    return null;
                case "addMarker":
                    Object marker = stand(method.getReturnType(), "m" + nextId++);
                    markers.add((MarkerOptions) args[0]);
                    markerDelegates.add(marker);
                    return marker;
                case "setOnMarkerClickListener":
                    markerClickListener = args[0];
                    return null;
                case "setOnMapClickListener":
                    mapClickListener = args[0];
                    return null;
                default:
                    break;
            }
            Class<?> type = method.getReturnType();
            if (type == String.class) {
                return id;
            } else if (type == boolean.class) {
                return false;
            } else if (type == int.class) {
                return 0;
            } else if (type == float.class) {
                return 0f;
            } else if (type == double.class) {
                return 0d;
            } else if (type == long.class) {
                return 0L;
            } else if (type.isInterface()) {
                return stand(type, id + "." + name);
            }
            return null;
        }
    }
}
