// Stands in for the Firebase Authentication Google provider. Only the ID token identifies the
// account here; the access token is not used.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(null, null, idToken == null ? "" : idToken);
    }
}
