package app.maps;

/**
 * Listener type of MapViewContainer.setOnMapLoadedCallback, which keeps none.
 */
public interface OnMapLoadedListener {
}
