// Stand-in for Zendesk's core SDK (help-centre service, not rebuilt here): keeps the account settings it is
// given in memory; no network.
package zendesk.core;

import android.content.Context;

public enum Zendesk {
    INSTANCE;

    private String url;
    private String appId;
    private String clientId;
    private AnonymousIdentity identity;

    public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
        url = zendeskUrl;
        appId = applicationId;
        clientId = oauthClientId;
    }

    public void setIdentity(AnonymousIdentity identity) {
        this.identity = identity;
    }
}
