// Stand-in for Huawei AppGallery Connect's com.huawei.agconnect.applinking.AppLinkingConfig: the
// App Linking settings (which referrer sources to read, clipboard retries, extra market providers).
package com.huawei.agconnect.applinking;

import java.util.HashMap;
import java.util.Map;

public class AppLinkingConfig {
    private static final AppLinkingConfig INSTANCE = new AppLinkingConfig();

    private boolean clipboardCheck = true;
    private boolean marketCheck = true;
    private int clipboardRetryTimes = 3;
    private long clipboardRetryDelayMillis = 500;
    private final Map<String, ReferrerProvider> marketsProvider = new HashMap<>();

    public static AppLinkingConfig getInstance() {
        return INSTANCE;
    }

    public boolean isClipboardCheck() {
        return clipboardCheck;
    }

    public void setClipboardCheck(boolean clipboardCheck) {
        this.clipboardCheck = clipboardCheck;
    }

    public boolean isMarketCheck() {
        return marketCheck;
    }

    public void setMarketCheck(boolean marketCheck) {
        this.marketCheck = marketCheck;
    }

    public int getClipboardRetryTimes() {
        return clipboardRetryTimes;
    }

    public long getClipboardRetryDelayMillis() {
        return clipboardRetryDelayMillis;
    }

    public void setClipboardRetry(int times, long delayMillis) {
        this.clipboardRetryTimes = times;
        this.clipboardRetryDelayMillis = delayMillis;
    }

    public Map<String, ReferrerProvider> getMarketsProvider() {
        return marketsProvider;
    }

    public void addMarketProvider(String name, ReferrerProvider provider) {
        marketsProvider.put(name, provider);
    }
}
