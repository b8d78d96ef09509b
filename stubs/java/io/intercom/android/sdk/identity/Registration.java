// Stand-in for Intercom's user registration (see Intercom.java): the user id, e-mail and attributes.
package io.intercom.android.sdk.identity;

import io.intercom.android.sdk.UserAttributes;

public class Registration {
    private String userId;
    private String email;
    private UserAttributes userAttributes;

    public static Registration create() { return new Registration(); }
    public Registration withUserId(String userId) { this.userId = userId; return this; }
    public Registration withEmail(String email) { this.email = email; return this; }
    public Registration withUserAttributes(UserAttributes attributes) { this.userAttributes = attributes; return this; }
    public String getUserId() { return userId; }
    public String getEmail() { return email; }
    public UserAttributes getUserAttributes() { return userAttributes; }
}
