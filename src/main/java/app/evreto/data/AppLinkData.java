package app.evreto.data;

/**
 * The link the app was opened from: its type, its deep link and the link info with the campaign
 * parameters; a unified link is handed to its own handler instead of being reported.
 */
public class AppLinkData {

    public interface UnifiedLinkingHandler {
        void onUnifiedLinking(AppLinkData data);
    }

    public static class LinkInfo {
        private final EvreToParams params;

        public LinkInfo(EvreToParams params) {
            this.params = params;
        }

        public EvreToParams getParams() {
            return params;
        }
    }

    private final String linkType;
    private final String deepLink;
    private final LinkInfo linkInfo;
    private UnifiedLinkingHandler unifiedLinkingHandler;

    public AppLinkData(String linkType, String deepLink, LinkInfo linkInfo) {
        this.linkType = linkType;
        this.deepLink = deepLink;
        this.linkInfo = linkInfo;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public LinkInfo getLinkInfo() {
        return linkInfo;
    }

    public void setUnifiedLinkingHandler(UnifiedLinkingHandler handler) {
        this.unifiedLinkingHandler = handler;
    }

    public void onUnifiedLinking() {
        if (unifiedLinkingHandler != null) {
            unifiedLinkingHandler.onUnifiedLinking(this);
        }
    }
}
