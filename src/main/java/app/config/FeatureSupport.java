package app.config;

import app.device.protocol.SupportState;

/**
 * Per-model feature [SupportState] toggles, looked up by name in
 * {@link AppSettings#applyFeatureByName}.
 */
public enum FeatureSupport {
    /**
     * MASTER is the fallback when no constant name exactly matches the requested name.
     */
    MASTER(
            SupportState.Supported,   // Pairing
            SupportState.Supported,   // ScanFeature
            SupportState.Supported,   // WifiFeature
            SupportState.Supported    // MapFeature
    ),
    LFIN20(
            SupportState.Supported,                  // Pairing
            SupportState.Supported,                  // ScanFeature
            SupportState.NotSupported,               // WifiFeature
            SupportState.NotSupported          // MapFeature
    ),
    LYIN20(
            SupportState.Supported,                  // Pairing
            SupportState.Supported,                  // ScanFeature
            SupportState.NotSupported,               // WifiFeature
            SupportState.NotSupported                // MapFeature
    ),
    LCMY20(
            SupportState.Supported,                  // Pairing
            SupportState.Supported,                  // ScanFeature
            SupportState.NotSupported,               // WifiFeature
            SupportState.NotSupported                // MapFeature
    ),
    LTDM20(
            SupportState.Supported,                  // Pairing
            SupportState.Supported,                  // ScanFeature
            SupportState.NotSupported,               // WifiFeature
            SupportState.NotSupported                // MapFeature
    ),
    /**
     * The reverse of the other models: only Wi-Fi and map are supported.
     */
    LYAF20(
            SupportState.NotSupported,               // Pairing
            SupportState.NotSupported,               // ScanFeature
            SupportState.Supported,                  // WifiFeature
            SupportState.Supported                   // MapFeature
    ),
    /**
     * Turns all four features off, but only when requested by this exact name.
     */
    NO_FEATURE(
            SupportState.NotSupported,               // Pairing
            SupportState.NotSupported,               // ScanFeature
            SupportState.NotSupported,               // WifiFeature
            SupportState.NotSupported                // MapFeature
    );

    /** Support level for the pairing feature. */
    public final SupportState pairingSupport;
    /** Support level for the scan feature. */
    public final SupportState scanSupport;
    /** Support level for the Wi-Fi feature. */
    public final SupportState wifiSupport;
    /** Support level for the map feature. */
    public final SupportState mapSupport;

    /**
     * Arguments go in the order pairing, scan, Wi-Fi, map. Swapping them silently changes which
     * preference gets which state.
     */
    FeatureSupport(SupportState pairingSupport, SupportState scanSupport, SupportState wifiSupport, SupportState mapSupport) {
        this.pairingSupport = pairingSupport;
        this.scanSupport = scanSupport;
        this.wifiSupport = wifiSupport;
        this.mapSupport = mapSupport;
    }
}
