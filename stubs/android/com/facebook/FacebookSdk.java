// Stand-in for the Facebook SDK: Facebook's sign-in and Graph servers can't be reached from here.
// It answers as the service would for the one account set in the settings (system properties
// facebook.account.id, facebook.account.first_name, facebook.account.email; an empty e-mail means
// the account shares none).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }

    /** The account's "me" fields, as the Graph API returns them. */
    public static org.json.JSONObject account() {
        try {
            org.json.JSONObject me = new org.json.JSONObject();
            me.put("id", System.getProperty("facebook.account.id", "10000001"));
            me.put("first_name", System.getProperty("facebook.account.first_name", "Fiona"));
            me.put("name", me.getString("first_name"));
            String email = System.getProperty("facebook.account.email", "fiona@mail.example");
            if (!email.isEmpty()) {
                me.put("email", email);
            }
            return me;
        } catch (org.json.JSONException e) {
            throw new FacebookException(e.toString());
        }
    }
}
