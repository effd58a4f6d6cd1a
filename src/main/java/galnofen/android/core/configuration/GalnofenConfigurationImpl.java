/*
 * Configuration backed by the Android context's metadata. The bundle configuration string and the
 * metadata Bundle are each fetched from the parent class on first use and kept afterwards. The
 * extra API params string comes from the constructor or the setter and is returned unchanged.
 * setBundleConfiguration overrides whatever the parent would supply.
 */
package galnofen.android.core.configuration;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Class implementation of configuration backed by the context metadata.
 * 
 * 
 */
public class GalnofenConfigurationImpl extends ContextMetadataConfiguration {

    private Context context;
    private Bundle metadata;
    private String extraApiParams;

    private AtomicReference<String> bundleConfiguration;

    /**
     * Constructs a {@link GalnofenConfigurationImpl} instance based on the
     * provided context.
     * 
     * @param context The Android application context used by the
     *        {@link GalnofenConfigurationImpl} instance
     */
    public GalnofenConfigurationImpl(Context context) {
        this.context = context;
        this.bundleConfiguration = new AtomicReference<String>();
    }

    public GalnofenConfigurationImpl(Context context, String extraApiParams) {
        this(context);
        this.extraApiParams = extraApiParams;
    }

    @Override
    public String getBundleConfiguration() {
        // The parent is asked only while the stored value is null. A null answer is therefore
        // requested again on the next call, and a non-null value from setBundleConfiguration is
        // returned instead.
        if (bundleConfiguration.get() == null) {
            bundleConfiguration.set(super.getBundleConfiguration());
        }
        return bundleConfiguration.get();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getExtraApiParams() {
        return extraApiParams;
    }

    @Override
    public Bundle getMetadata() {
        // Falls back to an empty Bundle when the parent yields none, so callers get a non-null
        // Bundle and the parent is not asked again.
        if (metadata == null) {
            metadata = super.getMetadata();
            if (metadata == null) {
                metadata = new Bundle();
            }
        }
        return metadata;
    }

    public void setBundleConfiguration(String bundleConfigAsJson) {
        bundleConfiguration.set(bundleConfigAsJson);
    }

    public void setExtraApiParams(String extraApiParams) {
        this.extraApiParams = extraApiParams;
    }

}
