// Stands in for the Firebase Realtime Database reference: a path into FirebaseDatabase's in-memory
// tree. Values are mapped by gson; whole numbers are kept as Long, as the server does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> caminho;

    DatabaseReference(FirebaseDatabase database, List<String> caminho) {
        this.database = database;
        this.caminho = caminho;
    }

    /**
     * The path may hold several levels separated by '/'.
     */
    public DatabaseReference child(String pathString) {
        List<String> novo = new ArrayList<>(caminho);
        for (String parte : pathString.split("/")) {
            if (!parte.isEmpty()) novo.add(parte);
        }
        return new DatabaseReference(database, novo);
    }

    /**
     * Replaces everything under this path. Null, or an object with no fields, removes the node.
     */
    public Task<Void> setValue(Object value) {
        JsonElement valor = value == null ? JsonNull.INSTANCE : FirebaseDatabase.normalizar(FirebaseDatabase.GSON.toJsonTree(value));
        synchronized (database.raiz) {
            gravar(valor);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /**
     * The data is read when the listener is called, on the main looper, as the client does after
     * the server answers.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            DataSnapshot snapshot;
            synchronized (database.raiz) {
                JsonElement no = database.raiz;
                for (String parte : caminho) {
                    no = DataSnapshot.filho(no, parte);
                }
                snapshot = new DataSnapshot(caminho.isEmpty() ? null : caminho.get(caminho.size() - 1), no.deepCopy());
            }
            listener.onDataChange(snapshot);
        });
    }

    private void gravar(JsonElement valor) {
        boolean apagar = valor.isJsonNull() || (valor.isJsonObject() && valor.getAsJsonObject().size() == 0);
        if (caminho.isEmpty()) {
            for (String chave : new ArrayList<>(database.raiz.keySet())) database.raiz.remove(chave);
            if (!apagar) {
                for (Map.Entry<String, JsonElement> e : valor.getAsJsonObject().entrySet()) {
                    database.raiz.add(e.getKey(), e.getValue());
                }
            }
            return;
        }
        List<JsonObject> pais = new ArrayList<>();
        JsonObject no = database.raiz;
        for (int i = 0; i < caminho.size() - 1; i++) {
            JsonElement filho = no.get(caminho.get(i));
            if (filho == null || !filho.isJsonObject()) {
                if (apagar) return;
                filho = new JsonObject();
                no.add(caminho.get(i), filho);
            }
            pais.add(no);
            no = filho.getAsJsonObject();
        }
        String chave = caminho.get(caminho.size() - 1);
        if (!apagar) {
            no.add(chave, valor);
            return;
        }
        no.remove(chave);
        // The server keeps no empty node, so parents left empty go too.
        for (int i = pais.size() - 1; i >= 0 && no.size() == 0; i--) {
            pais.get(i).remove(caminho.get(i));
            no = pais.get(i);
        }
    }
}
