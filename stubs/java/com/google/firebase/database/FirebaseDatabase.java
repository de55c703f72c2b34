/*
 * Unlike the library, path names are not checked for the characters Firebase forbids (. # $ [ ]),
 * and no FirebaseApp has to be set up before getInstance.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Realtime Database: the entry point to a small in-memory tree that lives as
 * long as the process. A node is either null (nothing stored), a leaf value (String, Number,
 * Boolean) or a map of child names to nodes; empty maps are never kept.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private Object root;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    /**
     * Splits a slash separated path into its names, skipping empty ones.
     */
    static List<String> split(String path) {
        List<String> names = new ArrayList<>();
        for (String name : path.split("/")) {
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return names;
    }

    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, value);
    }

    /**
     * Returns a copy of the node at the path, or null when nothing is stored there.
     */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String name : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(name);
        }
        return copy(node);
    }

    /**
     * Returns the node that replaces the given one once value is stored under path[index..].
     * Storing null removes the node, and parents left without children go with it.
     */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        if (!(node instanceof Map)) {
            if (value == null) {
                return node;
            }
            node = new LinkedHashMap<String, Object>();
        }
        Map<String, Object> children = (Map<String, Object>) node;
        String name = path.get(index);
        Object child = put(children.get(name), path, index + 1, value);
        if (child == null) {
            children.remove(name);
        } else {
            children.put(name, child);
        }
        return children.isEmpty() ? null : children;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }
}
