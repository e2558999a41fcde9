// Stands in for the signed-in Google account: the account chosen on the phone. Its ID token names
// the account by its e-mail, which the Auth stand-in's Google credential accepts.
package com.google.android.gms.auth.api.signin;

import java.util.UUID;

public class GoogleSignInAccount {
    private final String email;
    private final boolean idToken;

    GoogleSignInAccount(String email, boolean idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    /**
     * The same id for the same account, every time.
     */
    public String getId() {
        return UUID.nameUUIDFromBytes(email.getBytes()).toString();
    }

    /**
     * Null unless the options asked for it.
     */
    public String getIdToken() {
        return idToken ? email : null;
    }
}
