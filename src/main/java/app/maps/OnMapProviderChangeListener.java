package app.maps;

/**
 * Listener type of MapViewContainer.setOnMapProviderChangeListener, which keeps none.
 */
public interface OnMapProviderChangeListener {
}
