// Stands in for the Firebase Realtime Database snapshot: a copy of one node of the in-memory tree,
// with children in the server's key order (integer keys first, by value, then the others).
package com.google.firebase.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Comparator<String> ORDEM_CHAVES = (a, b) -> {
        Integer ia = inteiro(a), ib = inteiro(b);
        if (ia != null && ib != null) return Integer.compare(ia, ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private final String chave;
    /**
     * JsonNull when the node does not exist.
     */
    private final JsonElement valor;

    DataSnapshot(String chave, JsonElement valor) {
        this.chave = chave;
        this.valor = valor;
    }

    public String getKey() {
        return chave;
    }

    /**
     * String, Boolean, Long, Double, Map (objects) or List (arrays); null when the node is absent.
     */
    public Object getValue() {
        return converter(valor);
    }

    public <T> T getValue(Class<T> valueType) {
        // Mapped by gson on fields in this stub; the real client maps through its own class mapper
        // (getters, setters and public fields) and throws DatabaseException when the data does not
        // fit the type.
        return FirebaseDatabase.GSON.fromJson(valor, valueType);
    }

    public DataSnapshot child(String path) {
        JsonElement no = valor;
        String ultima = chave;
        for (String parte : path.split("/")) {
            if (parte.isEmpty()) continue;
            no = filho(no, parte);
            ultima = parte;
        }
        return new DataSnapshot(ultima, no);
    }

    public long getChildrenCount() {
        if (valor.isJsonObject()) return valor.getAsJsonObject().size();
        if (valor.isJsonArray()) return valor.getAsJsonArray().size();
        return 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> filhos = new ArrayList<>();
        if (valor.isJsonObject()) {
            List<String> chaves = new ArrayList<>(valor.getAsJsonObject().keySet());
            chaves.sort(ORDEM_CHAVES);
            for (String k : chaves) filhos.add(new DataSnapshot(k, valor.getAsJsonObject().get(k)));
        } else if (valor.isJsonArray()) {
            JsonArray lista = valor.getAsJsonArray();
            for (int i = 0; i < lista.size(); i++) filhos.add(new DataSnapshot(String.valueOf(i), lista.get(i)));
        }
        return filhos;
    }

    /**
     * The child under one key; arrays are read by index. JsonNull when there is none.
     */
    static JsonElement filho(JsonElement no, String parte) {
        JsonElement f = null;
        if (no.isJsonObject()) {
            f = no.getAsJsonObject().get(parte);
        } else if (no.isJsonArray()) {
            Integer i = inteiro(parte);
            if (i != null && i >= 0 && i < no.getAsJsonArray().size()) f = no.getAsJsonArray().get(i);
        }
        return f == null ? JsonNull.INSTANCE : f;
    }

    private static Integer inteiro(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Object converter(JsonElement e) {
        // An object keyed 0, 1, 2 stays a Map here; Firebase returns such array-like data as a
        // List.
        if (e.isJsonObject()) {
            Map<String, Object> mapa = new LinkedHashMap<>();
            List<String> chaves = new ArrayList<>(e.getAsJsonObject().keySet());
            chaves.sort(ORDEM_CHAVES);
            for (String k : chaves) mapa.put(k, converter(e.getAsJsonObject().get(k)));
            return mapa;
        }
        if (e.isJsonArray()) {
            List<Object> lista = new ArrayList<>();
            for (JsonElement item : e.getAsJsonArray()) lista.add(converter(item));
            return lista;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isString()) return p.getAsString();
            // Stored numbers are already Long or Double (see DatabaseReference).
            Number n = p.getAsNumber();
            return n instanceof Long ? n : (Object) n.doubleValue();
        }
        return null;
    }
}
