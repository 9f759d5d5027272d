package com.drabeza.kiwi.sdk.media.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * The media (campaign) a session came from, as the app gives it.
 */
@Keep
@KeepGettersSetters
public class MediaInfo {
    /**
     * Getter and setter names are the JSON keys used when attributions are stored, so renaming one
     * changes how stored items read back.
     */
    private String source;
    private String medium;
    private String campaign;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }
}
