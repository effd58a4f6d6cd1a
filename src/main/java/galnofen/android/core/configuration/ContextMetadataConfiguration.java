/*
 * Reads configuration from the application's manifest metadata through the Context a subclass
 * gives. getMetadata reads the metadata bundle; getBundleConfiguration uses its
 * galnofen.android.config entry to load an asset's text. Every failure gives null rather than an
 * exception.
 */
package galnofen.android.core.configuration;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import galnofen.android.core.Constants;
import galnofen.android.util.Logger;

/**
 * Configuration read from the application's metadata. The bundle configuration is the asset file
 * that the metadata galnofen.android.config names.
 */
public abstract class ContextMetadataConfiguration {
    private static final Logger log = new Logger(ContextMetadataConfiguration.class);

    /**
     * Every read goes through this Context, so the subclass must return one before any getter is
     * called.
     */
    public abstract Context getContext();

    /**
     * Null when the package has no metadata.
     */
    public Bundle getMetadata() {
        // GET_META_DATA is needed; without it Android leaves metaData null.
        try {
            return getContext().getPackageManager()
                    .getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // The package cannot be found, for example when getPackageName does not match an
            // installed app; this is logged and null returned.
            log.d(e);
            return null;
        }
    }

    /**
     * The text of the named file, or null when none is named or it cannot be read.
     */
    public String getBundleConfiguration() {
        Bundle metadata = getMetadata();
        // No metadata and no galnofen.android.config entry lead to the same null result.
        String name = metadata == null ? null : metadata.getString(Constants.METADATA.KEY_CONF);
        if (name == null) {
            return null;
        }
        try {
            // The name is an asset path relative to the app's assets folder.
            InputStream in = getContext().getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The asset bytes are decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (Exception e) {
            // A missing asset or a failed read is logged as a warning and gives null.
            log.w(e);
            return null;
        }
    }

    /**
     * JSON text merged into the API header; none by default.
     */
    public String getExtraApiParams() {
        // Subclasses override this to give JSON text; the default adds nothing.
        return null;
    }
}
