package app.maps;

/**
 * The host of a map view (MapFragment). MapReadyHandler does the host's map-ready work itself once
 * the map arrives, so this interface only marks who the host is.
 */
public interface MapReadyListener {
}
