package com.drabeza.kiwi.sdk.event.model;

import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.context.user.UserContext;
import com.drabeza.kiwi.sdk.media.model.MediaInfo;

import java.util.ArrayList;
import java.util.SortedSet;

/**
 * Fills an {@link EventBundle} from the events, the user, the device and the session media.
 */
public class EventBundleBuilder {
    /**
     * There is one bundle per builder. build() returns this same instance, so calls made after
     * build() still change it.
     */
    private final EventBundle bundle = new EventBundle();

    /**
     * The constructor is private, so start() is the only way to get a builder.
     */
    private EventBundleBuilder() {
    }

    public static EventBundleBuilder start() {
        return new EventBundleBuilder();
    }

    /**
     * The events go out in the order of their sequential ids.
     */
    public EventBundleBuilder setEventInfo(SortedSet<EventInfo> eventInfo) {
        // The set is copied into a list in its iteration order; later changes to the set do not
        // reach the bundle.
        bundle.setEvents(new ArrayList<EventInfo>(eventInfo));
        return this;
    }

    public EventBundleBuilder setUserInfo(UserContext userContext) {
        // getUserId blocks until the id is known and may return null, so this call can wait and
        // can leave userId unset.
        bundle.setUserId(userContext.getUserId());
        bundle.setAppInstallId(userContext.getAppInstallId());
        return this;
    }

    public EventBundleBuilder setDeviceInfo(DeviceInformation deviceInfo) {
        bundle.setDeviceSystemName(deviceInfo.getPlatform());
        bundle.setDeviceSystemVersion(deviceInfo.getOsVersion());
        bundle.setDeviceManufacturer(deviceInfo.getManufacturer());
        bundle.setDeviceModel(deviceInfo.getModel());
        bundle.setDeviceCountry(deviceInfo.getCountryCode());
        bundle.setDeviceLanguage(deviceInfo.getLanguageCode());
        bundle.setDeviceTimezone(deviceInfo.getTimeZoneOffset());
        bundle.setAppVersion(deviceInfo.getAppVersion());
        bundle.setSdkVersion(deviceInfo.getSdkVersion());
        bundle.setScenarioId(deviceInfo.getAppScenarioId());
        return this;
    }

    public EventBundleBuilder setMediaInfo(MediaInfo mediaInfo) {
        bundle.setMediaInfo(mediaInfo);
        return this;
    }

    public EventBundle build() {
        return bundle;
    }
}
