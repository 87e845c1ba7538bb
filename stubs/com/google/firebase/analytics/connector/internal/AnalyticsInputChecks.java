// Stand-in for the input checks of the analytics connector in play-services-measurement-api
// (obfuscated there, not served by the registry here), as the app's copy of
// AnalyticsConnectorImpl calls them: origins, event names, event parameters and user property names
// reserved for Analytics itself are refused.
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AnalyticsInputChecks {
    /** Origins Analytics uses for its own events. */
    private static final List<String> RESERVED_ORIGINS = Arrays.asList("auto", "app", "am");
    /** Events only Analytics itself logs. */
    private static final List<String> RESERVED_EVENTS = Arrays.asList("_e", "_f", "_iap", "_s", "_au", "_ui", "_cd");
    /** Parameters only Analytics itself sets. */
    private static final List<String> RESERVED_PARAMS = Arrays.asList("_r", "_dbg");
    /** User properties only Analytics itself sets. */
    private static final Set<String> RESERVED_USER_PROPERTIES = new HashSet<>(Arrays.asList(
            "_in", "_xa", "_xu", "_aq", "_aa", "_ai", "_ac", "campaign_details", "_ug", "_iapx",
            "_exp_set", "_exp_clear", "_exp_activate", "_exp_timeout", "_exp_expire"));

    private AnalyticsInputChecks() {
    }

    /** origin is valid */
    public static boolean isValidOrigin(String origin) {
        return origin != null && !RESERVED_ORIGINS.contains(origin);
    }

    /** event name and parameters are valid */
    public static boolean isValidEvent(String name, Bundle params) {
        if (name == null || RESERVED_EVENTS.contains(name)) {
            return false;
        }
        if (params != null) {
            for (String key : RESERVED_PARAMS) {
                if (params.containsKey(key)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** campaign events ("_cmp") come only from messaging, in-app messaging or dynamic links */
    public static boolean isAllowedOriginForEvent(String origin, String name, Bundle params) {
        if (!"_cmp".equals(name)) {
            return true;
        }
        return "fcm".equals(origin) || "fdl".equals(origin) || "fiam".equals(origin);
    }

    /** user property name is valid for the origin */
    public static boolean isValidUserProperty(String origin, String name) {
        if ("_ce1".equals(name) || "_ce2".equals(name)) {
            return "fcm".equals(origin) || "frc".equals(origin);
        }
        if ("_ln".equals(name)) {
            return "fcm".equals(origin) || "fiam".equals(origin);
        }
        return name != null && !RESERVED_USER_PROPERTIES.contains(name);
    }
}
