package app.config;

import app.device.protocol.PlatformType;

import java.util.ArrayList;

/**
 * Global holder for the feature support entry, the platform type and the
 * list of unsupported device models.
 */
public abstract class FeatureRegistry {

    /** Currently selected feature support entry. */
    public static FeatureSupport currentFeature;

    /** Current platform type. */
    public static PlatformType featureHelper;

    /** Device models for which {@link AppSettings#isModelSupported} returns false. */
    public static final ArrayList listeners = new ArrayList<>();
}
