// Stands in for the Firebase Authentication exception of the same name:
// a malformed e-mail, a wrong or weak password, a bad credential.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
