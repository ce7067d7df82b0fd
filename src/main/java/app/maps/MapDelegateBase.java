/*
 * Base for map delegates that keeps the listener setMapListener stores.
 */
package app.maps;

import callbacks.ClickCallback;

public abstract class MapDelegateBase implements MapApi {
    public ClickCallback mapListener;

    public ClickCallback getMapListener() {
        return mapListener;
    }
}
