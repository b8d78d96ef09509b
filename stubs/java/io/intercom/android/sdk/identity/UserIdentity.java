// Stand-in for Intercom's anonymous identity (see Intercom.java): one random id per install, kept in
// the app's preferences.
package io.intercom.android.sdk.identity;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

public class UserIdentity {
    private final SharedPreferences prefs;

    public UserIdentity(Context context) {
        prefs = context.getSharedPreferences("intercom_identity", Context.MODE_PRIVATE);
    }

    public String getAnonymousId() {
        String id = prefs.getString("anonymous_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("anonymous_id", id).apply();
        }
        return id;
    }
}
