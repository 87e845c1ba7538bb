/*
 * Collects click ids from several referrer providers and picks one. fetchReferrer builds the
 * provider map from AppLinkingConfig, starts each through fetchFromProvider, which turns a
 * provider's URL into the value of its agc_click_id query parameter, and waits for all of them
 * with Tasks.whenAll. A market result wins over the clipboard result, and the winning market's key
 * is kept in referrerSource for getReferrerSource.
 */
package evreto;

import android.content.Context;

import com.huawei.agconnect.applinking.AppLinkingConfig;
import com.huawei.agconnect.applinking.AppLinkingException;
import com.huawei.agconnect.applinking.ReferrerProvider;
import com.huawei.agconnect.common.api.Logger;

import tasks.OnCompleteListener;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;
import tasks.Task;
import tasks.TaskCompletionSource;
import tasks.Tasks;

import urls.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * this class is used to manage referrer. It reads the referrer from the clipboard, AppGallery and the other
 * configured markets; a referrer from a market is preferred over the clipboard.
 */
public class ReferrerManager {

    private final AppGalleryReferrer appGalleryProvider = new AppGalleryReferrer();

    private final ClipboardReferrer clipboardProvider = new ClipboardReferrer();

    /**
     * Set only when a market result is chosen; a clipboard result or a failure leaves the value
     * from any earlier call.
     */
    private String referrerSource;

    /**
     * fetch the referrer from clipboard, huawei app gallery and the other configured markets.
     *
     * @param context The context.
     * @return read referrer result
     */
    public Task<String> fetchReferrer(final Context context) {
        final TaskCompletionSource<String> taskSource = new TaskCompletionSource<>();
        // Keys name the source and decide priority later: "clipboard" is the fallback and every
        // other key counts as a market. A provider from getMarketsProvider keyed "AG" or
        // "clipboard" replaces the one put here.
        final Map<String, ReferrerProvider> referrerProviders = new HashMap<>();

        if (AppLinkingConfig.getInstance().isClipboardCheck()) {
            referrerProviders.put("clipboard", clipboardProvider);
        }

        if (AppLinkingConfig.getInstance().isMarketCheck()) {
            referrerProviders.put("AG", appGalleryProvider);
            referrerProviders.putAll(AppLinkingConfig.getInstance().getMarketsProvider());
        }

        final Map<String, Task<String>> providerResults = new HashMap<>();
        for (Map.Entry<String, ReferrerProvider> entry : referrerProviders.entrySet()) {
            providerResults.put(entry.getKey(), fetchFromProvider(context, entry.getKey(), entry.getValue()));
        }

        // The listener inspects each provider task itself rather than the combined result, so a
        // failed provider is only logged.
        Tasks.whenAll(providerResults.values()).addOnCompleteListener(new OnCompleteListener<List<Task<?>>>() {

            @Override
            public void onComplete(Task<List<Task<?>>> whenHandler) {
                String clipboardUrl = null;
                String refererUrl = null;
                String refererSource = null;
                for (Map.Entry<String, Task<String>> entry : providerResults.entrySet()) {
                    String source = entry.getKey();
                    // url holds the click id produced by fetchFromProvider, not the provider's
                    // full URL.
                    if (entry.getValue().isSuccessful()) {
                        String url = entry.getValue().getResult();
                        if ("clipboard".equals(source)) {
                            clipboardUrl = url;
                        } else {
                            // HashMap iteration has no fixed order, so if several markets succeed,
                            // the last one visited supplies both the id and its source name.
                            refererUrl = url;
                            refererSource = source;
                        }
                        Logger.d("EvreToSDK", "read referrer from " + source + " : " + url);
                    } else {
                        Logger.w("EvreToSDK",
                                "read referrer from " + source + " fail :" + entry.getValue().getException());
                    }
                }
                if (null != refererUrl) {
                    ReferrerManager.this.referrerSource = refererSource;
                    taskSource.setResult(refererUrl);
                } else if (null != clipboardUrl) {
                    taskSource.setResult(clipboardUrl);
                } else {
                    // Reached when neither a market task nor the clipboard task succeeded.
                    taskSource.setException(new AppLinkingException("not find click id", 103));
                }
            }
        });

        return taskSource.getTask();
    }

    public Task<String> fetchFromProvider(final Context context, final String providerName,
            ReferrerProvider provider) {
        final TaskCompletionSource<String> taskSource = new TaskCompletionSource<>();

        if (null != provider) {
            Task<String> task = provider.getCustomReferrer(context);
            task.addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String url) {
                            // Example: a URL ending in ?agc_click_id=abc&x=1 completes with "abc";
                            // a URL without that parameter fails with code 109 naming the
                            // provider.
                            Map queryMap = UrlUtils.parseQueryParameters(url);
                            String clickId = (String) queryMap.get("agc_click_id");
                            if (null != clickId) {
                                taskSource.setResult(clickId);
                            } else {
                                taskSource.setException(
                                        new AppLinkingException("not find refer from " + providerName, 109));
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Provider failures are passed through unchanged, so fetchReferrer
                            // logs the provider's own exception.
                            taskSource.setException(e);
                        }
                    });
        }

        return taskSource.getTask();
    }

    public String getReferrerSource() {
        return referrerSource;
    }
}
