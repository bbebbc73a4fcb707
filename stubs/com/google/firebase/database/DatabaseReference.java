/*
 * Stand-in for the Firebase Realtime Database client, which the registries here do not serve:
 * a reference is a path of names into the JSON file named by the system property
 * "firebase.database" (default stubs/database.json), read afresh each time its node is read.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(name);
        return new DatabaseReference(childPath);
    }

    /** The node's value now, or null when the node is missing. */
    public JsonElement read() {
        JsonElement node;
        // Reads a local file on each call, whereas the real client syncs with a server.
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("firebase.database", "stubs/database.json")))) {
            node = JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String name : path) {
            if (!node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(name);
            if (node == null) {
                return null;
            }
        }
        return node;
    }
}
