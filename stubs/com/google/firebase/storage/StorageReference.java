// Stands in for the Firebase Cloud Storage reference: a path into FirebaseStorage's in-memory files.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String caminho;

    StorageReference(FirebaseStorage storage, String caminho) {
        this.storage = storage;
        this.caminho = caminho;
    }

    public StorageReference child(String pathString) {
        String junto = caminho.isEmpty() ? pathString : caminho + "/" + pathString;
        return new StorageReference(storage, junto.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    /**
     * Replaces the file at this path with a copy of the bytes.
     */
    public Task<Void> putBytes(byte[] bytes) {
        synchronized (storage.arquivos) {
            storage.arquivos.put(caminho, bytes.clone());
        }
        return Tasks.forResult(null);
    }

    /**
     * Fails when there is no file at this path or it is larger than maxDownloadSizeBytes.
     */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        byte[] bytes;
        synchronized (storage.arquivos) {
            bytes = storage.arquivos.get(caminho);
        }
        if (bytes == null) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + caminho));
        }
        if (bytes.length > maxDownloadSizeBytes) {
            return Tasks.forException(new IndexOutOfBoundsException("the maximum allowed buffer size was exceeded."));
        }
        return Tasks.forResult(bytes.clone());
    }
}
