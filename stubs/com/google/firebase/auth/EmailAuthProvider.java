// Stands in for the Firebase Authentication e-mail provider.
package com.google.firebase.auth;

public class EmailAuthProvider {
    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password, null);
    }
}
