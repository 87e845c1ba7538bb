package evreto;

/**
 * The install referrer AppGallery reports for this app: the click id with the times of the click
 * and of the install, and the store and referrer versions.
 */
class ReferrerData {
    private final String packageName;
    private final long clickId;
    private final long clickTimestamp;
    private final long installBeginTimestamp;
    private final String appGalleryVersion;
    private final String version;

    ReferrerData(String packageName, long clickId, long clickTimestamp, long installBeginTimestamp,
            String appGalleryVersion, String version) {
        this.packageName = packageName;
        this.clickId = clickId;
        this.clickTimestamp = clickTimestamp;
        this.installBeginTimestamp = installBeginTimestamp;
        this.appGalleryVersion = appGalleryVersion;
        this.version = version;
    }

    /**
     * A referrer URL whose query carries the click id as agc_click_id, the form ReferrerManager
     * reads back.
     */
    String toReferrerString() {
        return "referrer://" + packageName
                + "?agc_click_id=" + clickId
                + "&click_timestamp=" + clickTimestamp
                + "&install_begin_timestamp=" + installBeginTimestamp
                + "&appgallery_version=" + appGalleryVersion
                + "&version=" + version;
    }
}
