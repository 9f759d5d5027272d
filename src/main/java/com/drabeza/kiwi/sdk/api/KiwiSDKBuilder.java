package com.drabeza.kiwi.sdk.api;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.impl.KiwiSdkImpl;
import com.drabeza.kiwi.sdk.api.impl.NullKiwiSDK;
import com.drabeza.kiwi.sdk.util.log.KLog;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * This class builds an instance of KiwiSDK.
 */
@Keep
public class KiwiSDKBuilder {

    /**
     * Log tag shared by the builder's error message, which also names it so users know which tag
     * to filter.
     */
    public static final String LOGTAG = "KIWI_SDK";
    private KiwiSDK sdk;
    private Context context;

    /**
     * Private constructor.
     */
    private KiwiSDKBuilder() {
    }

    /**
     * Creates a new instance of {@link KiwiSDKBuilder}. Should be the first call for starting
     * configuration and retrieve a KiwiSDK instance.
     * <br />
     * Example code:
     * <pre class="prettify">
     * KiwiSDK kiwi = KiwiSDKBuilder.create()
     * .withContext(context)
     * .build();
     * </pre>
     *
     * @return a builder instance
     * @see #withContext
     * @see #build
     */
    public static synchronized KiwiSDKBuilder create() {
        // Each call returns a fresh builder, so settings never leak between builds.
        return new KiwiSDKBuilder();
    }

    /**
     * This will set a {@link Context} for the KiwiSDK working properly.
     *
     * @param context the context instance; its application context is used
     * @return a builder instance
     * @see #create
     * @see #build
     */
    public KiwiSDKBuilder withContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Return an instance of KiwiSDK; an ineffective instance is used if building fails.
     *
     * @return the instance of KiwiSDK
     * @see #create
     * @see #withContext
     */
    public KiwiSDK build() {
        try {
            // Throws a NullPointerException if withContext was never called or got null; the catch
            // below turns that into a fallback instance.
            sdk = new KiwiSdkImpl(context.getApplicationContext());
        } catch (Exception e) {
            KLog.e(this, LOGTAG, "Error building KiwiSDK! An instance of KiwiSDK ineffective will be used instead. See logs with tag: {0};" +
                    " message={1}", LOGTAG, e.getMessage(), e);
            // Callers always get a usable instance; every call on it is ineffective rather than
            // throwing.
            sdk = new NullKiwiSDK();
        }
        // Registered even when it is the fallback, so the container always holds the last built
        // instance.
        KiwiSDKContainer.put(sdk);

        return sdk;
    }

}
