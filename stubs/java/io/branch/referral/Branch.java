// Stand-in for Branch's Android SDK (deep-link attribution service, not served here): keeps the link
// parameters of the last session and the identity in memory; no network.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import io.branch.referral.util.CommerceEvent;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    private static Branch instance;
    private JSONObject latestReferringParams = new JSONObject();
    private String identity;
    public final List<CommerceEvent> commerceEvents = new ArrayList<>();

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) instance = new Branch();
        return instance;
    }

    /** Null until getAutoInstance has run, as in the SDK. */
    public static Branch getInstance() {
        return instance;
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder(getAutoInstance(activity));
    }

    public JSONObject getLatestReferringParams() {
        return latestReferringParams;
    }

    public void setIdentity(String userIdentity) {
        identity = userIdentity;
    }

    public String getIdentity() {
        return identity;
    }

    public void logout() {
        identity = null;
    }

    public void sendCommerceEvent(CommerceEvent event) {
        commerceEvents.add(event);
    }

    public static class InitSessionBuilder {
        private final Branch branch;
        private BranchReferralInitListener callback;
        private Uri data;

        InitSessionBuilder(Branch branch) {
            this.branch = branch;
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        /** The link's query parameters become the session's referring parameters. */
        public void init() {
            JSONObject params = new JSONObject();
            try {
                params.put("+clicked_branch_link", data != null);
                if (data != null && data.isHierarchical()) {
                    for (String name : data.getQueryParameterNames()) params.put(name, data.getQueryParameter(name));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            branch.latestReferringParams = params;
            if (callback != null) callback.onInitFinished(params, null);
        }

        public void reInit() {
            init();
        }
    }
}
