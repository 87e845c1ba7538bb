/*
 * Reports an analytics event through HaBridge when the app is opened from a link. The event name
 * depends on whether this is the first open, and the event carries the link's source, medium and
 * promotion name plus a product URL derived from the deep link. onAppOpen decides whether to
 * report, reportEvent builds the Bundle, and buildProductUrl reduces the link to a host-based URL.
 */
package app.evreto;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.agconnect.common.api.HaBridge;
import com.huawei.agconnect.common.api.Logger;

import java.net.URI;

import app.evreto.data.AppLinkData;
import app.evreto.data.EvreToParams;
import app.evreto.data.LaunchState;

public class EvreToReporter {
    /**
     * Every event from this reporter goes through this one bridge, which is created with a fixed
     * tag.
     */
    private final HaBridge haBridge = new HaBridge("AGC_TAG_EvreTo");

    /**
     * Parses the link twice: Uri for query parameters and path segments, and java.net.URI for the
     * host, which stays null if that parser rejects the syntax. When both deeplink and region_id
     * are present, the result is https, the host and ?long=1. Otherwise a link with exactly one
     * path segment gives https, the host, a slash and that segment, and anything else gives an
     * empty string.
     */
    private static String buildProductUrl(String link) {
        Uri uri = Uri.parse(link);
        String host = null;
        try {
            host = URI.create(link).getHost();
        } catch (IllegalArgumentException e) {
            Logger.e("EvreToSDK", "create uri fail ", e);
        }

        // Android's Uri.getQueryParameter throws UnsupportedOperationException for
        // non-hierarchical URIs, and that case yields an empty string.
        try {
            String homepageUri = uri.getQueryParameter("deeplink");
            String regionCode = uri.getQueryParameter("region_id");
            if (homepageUri != null && regionCode != null && host != null) {
                return "https://" + host + "?long=1";
            }
        } catch (NumberFormatException | UnsupportedOperationException e) {
            return "";
        }

        if (host != null && uri.getPathSegments().size() == 1) {
            return "https://" + host + "/" + uri.getPathSegments().get(0);
        }
        return "";
    }

    /**
     * Each parameter is added only when it is non-empty, so absent values produce no key. A
     * non-empty link always adds $ProductId, which may hold an empty string when buildProductUrl
     * finds no usable form.
     */
    private void reportEvent(String eventName, EvreToParams params, String link) {
        Logger.d("EvreToSDK", "evreto report ha event" + " : " + eventName);
        Bundle bundle = new Bundle();
        if (params != null && !TextUtils.isEmpty(params.getSource())) {
            bundle.putString("$Source", params.getSource());
        }
        if (params != null && !TextUtils.isEmpty(params.getMedium())) {
            bundle.putString("$Medium", params.getMedium());
        }
        if (params != null && !TextUtils.isEmpty(params.getPromotionName())) {
            bundle.putString("$PromotionName", params.getPromotionName());
        }
        if (!TextUtils.isEmpty(link)) {
            bundle.putString("$ProductId", buildProductUrl(link));
        }
        haBridge.onEvent(eventName, bundle);
    }

    /**
     * state and data must be non-null. A first open whose link type is UnifiedLinking is handed to
     * data.onUnifiedLinking instead of being reported. Otherwise, missing link info skips
     * reporting, and the event is $OpenAppFromEvreTo on first open or $ReOpenAppFromEvreTo after
     * that.
     */
    public void onAppOpen(LaunchState state, AppLinkData data) {
        String eventName;
        EvreToParams linkData;
        String link;
        if (state.isFirstOpen()) {
            if ("UnifiedLinking".equals(data.getLinkType())) {
                // Unified links are not reported
                data.onUnifiedLinking();
                return;
            }

            if (data.getLinkInfo() == null) {
                return;
            }
            linkData = data.getLinkInfo().getParams();
            link = data.getDeepLink();
            eventName = "$OpenAppFromEvreTo";
        } else {
            if (data.getLinkInfo() == null) {
                return;
            }
            linkData = data.getLinkInfo().getParams();
            link = data.getDeepLink();
            eventName = "$ReOpenAppFromEvreTo";
        }
        reportEvent(eventName, linkData, link);
    }
}
