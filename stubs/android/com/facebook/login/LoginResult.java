// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk).
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

/**
 * No getters here, unlike the SDK's LoginResult.
 */
public class LoginResult {
    private final AccessToken accessToken;
    private final Set<String> recentlyGrantedPermissions;

    public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions) {
        this.accessToken = accessToken;
        this.recentlyGrantedPermissions = recentlyGrantedPermissions;
    }
}
