// Stands in for Firebase Cloud Storage: the file server is replaced by bytes kept in memory by path.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    /**
     * File contents by path, e.g. "images/uid.jpg".
     */
    final Map<String, byte[]> arquivos = new HashMap<>();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /**
     * Forgets every file. Robolectric keeps statics between tests, so tests call this to start
     * from an empty server.
     */
    public static void reset() {
        synchronized (INSTANCE.arquivos) {
            INSTANCE.arquivos.clear();
        }
    }
}
