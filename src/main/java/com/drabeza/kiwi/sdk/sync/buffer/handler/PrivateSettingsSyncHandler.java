package com.drabeza.kiwi.sdk.sync.buffer.handler;

import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;

import java.util.Map;

/**
 * Sync handler that sends the stored private settings of every namespace, once the user is installed.
 */
public class PrivateSettingsSyncHandler extends SharedSettingsSyncHandler {

    /**
     * Only the endpoint and the settings differ from the shared handler; run is inherited.
     */
    @Override
    protected ApiEndpoint endpoint() {
        return ApiEndpoint.UPDATE_PRIVATE_SETTINGS;
    }

    @Override
    protected Map<String, ?> settings() {
        return userManager.getPrivateSettings();
    }
}
