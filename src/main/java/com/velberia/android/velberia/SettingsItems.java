/*
 * Carries display flags that Gson reads by key. Every field starts false, so a key missing from
 * the JSON leaves that option off.
 */
package com.velberia.android.velberia;

import com.google.gson.annotations.SerializedName;

public class SettingsItems {
    /**
     * The initializers take effect because Gson can use the implicit no-argument constructor, so
     * false is the value for any missing key.
     */
    @SerializedName("useUTC")
    private boolean useUTC = false;
    @SerializedName("use24HourTime")
    private boolean use24HourTime = false;
    @SerializedName("useCelsius")
    private boolean useCelsius = false;
    @SerializedName("useGoogleMaps")
    private boolean useGoogleMaps = false;
    @SerializedName("showFullDateInLaunchPreview")
    private boolean showFullDateInLaunchPreview = false;
    @SerializedName("showPadNameInLaunchPreview")
    private boolean showPadNameInLaunchPreview = false;
    @SerializedName("showPastLaunchWindows")
    private boolean showPastLaunchWindows = false;

    /**
     * Only getters follow; no method in the class changes a flag after parsing.
     */
    public boolean isShowFullDateInLaunchPreview() {
        return showFullDateInLaunchPreview;
    }

    public boolean isShowPadNameInLaunchPreview() {
        return showPadNameInLaunchPreview;
    }

    public boolean isShowPastLaunchWindows() {
        return showPastLaunchWindows;
    }

    public boolean isUse24HourTime() {
        return use24HourTime;
    }

    public boolean isUseCelsius() {
        return useCelsius;
    }

    public boolean isUseGoogleMaps() {
        return useGoogleMaps;
    }

    public boolean isUseUTC() {
        return useUTC;
    }
}
