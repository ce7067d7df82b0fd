package app.maps;

/**
 * Listener type of MapApi.setOnMapClickListener; the map delegates keep no map-click listener.
 */
public interface OnMapClickListener {
}
