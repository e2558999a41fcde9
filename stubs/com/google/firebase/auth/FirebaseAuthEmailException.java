// Stands in for the Firebase Authentication exception of the same name:
// a failure to send an e-mail (none is sent here).
package com.google.firebase.auth;

public class FirebaseAuthEmailException extends FirebaseAuthException {
    public FirebaseAuthEmailException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
