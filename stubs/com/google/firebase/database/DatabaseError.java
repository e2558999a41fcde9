// Stands in for the Firebase Realtime Database error. The in-memory tree never refuses a read, so
// no listener is cancelled with one here.
package com.google.firebase.database;

public class DatabaseError {
    private final String mensagem;

    DatabaseError(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getMessage() {
        return mensagem;
    }
}
