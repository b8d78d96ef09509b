// Stand-in for Branch's event (see io/branch/referral/Branch.java): logged events are kept in memory.
package io.branch.referral.util;

import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BranchEvent {
    public static final List<BranchEvent> LOGGED = new ArrayList<>();
    private final String eventName;
    private final Map<String, String> customData = new HashMap<>();

    public BranchEvent(String eventName) {
        this.eventName = eventName;
    }

    public BranchEvent addCustomDataProperty(String key, String value) {
        customData.put(key, value);
        return this;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, String> getCustomData() {
        return customData;
    }

    public boolean logEvent(Context context) {
        synchronized (LOGGED) {
            LOGGED.add(this);
        }
        return true;
    }
}
