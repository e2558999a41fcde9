// Stands in for the Firebase Authentication user: one account of the in-memory FirebaseAuth.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

/**
 * A concrete class with a package-private constructor here, unlike Firebase's FirebaseUser, which
 * is abstract.
 */
public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        return FirebaseAuth.getInstance().reautenticar(this, credential);
    }

    public Task<Void> updatePassword(String password) {
        return FirebaseAuth.getInstance().trocarSenha(this, password);
    }
}
