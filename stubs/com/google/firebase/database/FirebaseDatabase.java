// Stands in for the Firebase Realtime Database client. The server is replaced by an in-memory
// JSON tree that starts from stubs/firebase-database.json (what the server holds before any user).
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    static final Gson GSON = new Gson();

    /**
     * The whole database. Every read and write locks on it.
     */
    final JsonObject raiz = new JsonObject();

    private FirebaseDatabase() {
        carregar();
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /**
     * Puts the tree back to the starting file. Robolectric keeps statics between tests, so tests
     * call this to start from a fresh server.
     */
    public static void reset() {
        INSTANCE.carregar();
    }

    private void carregar() {
        JsonObject inicial = normalizar(JsonParser.parseString(lerInicial())).getAsJsonObject();
        synchronized (raiz) {
            for (String chave : new ArrayList<>(raiz.keySet())) {
                raiz.remove(chave);
            }
            for (Map.Entry<String, JsonElement> e : inicial.entrySet()) {
                raiz.add(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * Read from the working directory (Maven runs in the project folder), else from the class path.
     */
    private static String lerInicial() {
        try {
            Path arquivo = Paths.get(System.getProperty("user.dir"), "stubs", "firebase-database.json");
            if (Files.exists(arquivo)) {
                return new String(Files.readAllBytes(arquivo), StandardCharsets.UTF_8);
            }
            try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-database.json")) {
                if (in == null) {
                    throw new IllegalStateException("stubs/firebase-database.json not found");
                }
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Drops nulls and empty objects and turns whole numbers into longs, as the server stores them.
     */
    static JsonElement normalizar(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject novo = new JsonObject();
            for (Map.Entry<String, JsonElement> campo : e.getAsJsonObject().entrySet()) {
                JsonElement valor = normalizar(campo.getValue());
                if (!valor.isJsonNull() && !(valor.isJsonObject() && valor.getAsJsonObject().size() == 0)) {
                    novo.add(campo.getKey(), valor);
                }
            }
            return novo;
        }
        if (e.isJsonArray()) {
            JsonArray novo = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) novo.add(normalizar(item));
            return novo;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            BigDecimal numero = e.getAsBigDecimal();
            if (numero.signum() == 0 || numero.stripTrailingZeros().scale() <= 0) {
                try {
                    return new JsonPrimitive(numero.longValueExact());
                } catch (ArithmeticException grande) {
                    return new JsonPrimitive(numero.doubleValue());
                }
            }
            return new JsonPrimitive(numero.doubleValue());
        }
        return e;
    }
}
