// Stand-in for Huawei AppGallery Connect's com.huawei.agconnect.common.api.HaBridge, the bridge to
// HUAWEI Analytics: here events are logged under the bridge's tag and kept in memory.
package com.huawei.agconnect.common.api;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HaBridge {
    private final String tag;
    private final List<String> events = new ArrayList<>();

    public HaBridge(String tag) {
        this.tag = tag;
    }

    public synchronized void onEvent(String eventName, Bundle bundle) {
        events.add(eventName);
        Log.i(tag, "event " + eventName + " " + bundle);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
