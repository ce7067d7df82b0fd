/*
 * Supplies a value lazily when get() is called, and the kind field picks what is built. Kind 0
 * builds a DataCollectionConfig for an AppInstance held in source, read through the Context held
 * in extra. Any other kind builds a component from the ComponentSpec in extra through its factory,
 * scoped to the ComponentRegistry in source.
 */
package gncs.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import components.ComponentRegistry;
import components.ComponentSpec;
import components.ScopedContainer;
import provider.ValueProvider;
import pubsub.EventPublisher;
import settings.DataCollectionConfig;
import storage.ContextResolver;

public final class DeferredProvider implements ValueProvider {
    /**
     * Decides how source and extra are cast in get(); a mismatched pair fails there with
     * ClassCastException.
     */
    public final int kind;
    public final Object source;
    public final Object extra;

    public DeferredProvider(int kind, Object source, Object extra) {
        this.kind = kind;
        this.source = source;
        this.extra = extra;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                AppInstance app = (AppInstance) this.source;
                String persistenceKey = app.getPersistenceKey();
                EventPublisher publisher = (EventPublisher) app.componentRegistry.getService(EventPublisher.class);
                Context context = (Context) this.extra;
                DataCollectionConfig config = new DataCollectionConfig();
                Context storageContext = ContextResolver.resolve(context);
                // Each persistence key gets its own private preferences file (mode 0), so app
                // instances do not share the flag.
                SharedPreferences sharedPreferences = storageContext.getSharedPreferences("com.google.firebase.common.prefs:" + persistenceKey, 0);
                // Stays true unless a stored preference or manifest meta-data says otherwise.
                boolean enabled = true;
                // A stored preference takes precedence over the manifest value.
                if (sharedPreferences.contains("firebase_data_collection_default_enabled")) {
                    enabled = sharedPreferences.getBoolean("firebase_data_collection_default_enabled", true);
                } else {
                    try {
                        PackageManager packageManager = storageContext.getPackageManager();
                        if (packageManager != null) {
                            // Flag 128 is PackageManager.GET_META_DATA, which is needed for
                            // metaData to be filled in.
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(storageContext.getPackageName(), 128);
                            // Missing info, missing meta-data or an absent key all leave the
                            // default true.
                            if (!(applicationInfo == null || applicationInfo.metaData == null || !applicationInfo.metaData.containsKey("firebase_data_collection_default_enabled"))) {
                                enabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                            }
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
                config.enabled = enabled;
                return config;
            default:
                ComponentRegistry registry = (ComponentRegistry) this.source;
                // Throws NullPointerException here if the registry is null.
                registry.getClass();
                ComponentSpec component = (ComponentSpec) this.extra;
                // Every get() builds a fresh ScopedContainer and calls the factory again.
                return component.factory.create(new ScopedContainer(component, registry));
        }
    }
}
