// Stand-in for Huawei AppGallery Connect's com.huawei.agconnect.applinking.ReferrerProvider (the
// AGConnect SDK is not served by a public registry): a source of the install referrer URL.
package com.huawei.agconnect.applinking;

import android.content.Context;

import tasks.Task;

public interface ReferrerProvider {
    Task<String> getCustomReferrer(Context context);
}
