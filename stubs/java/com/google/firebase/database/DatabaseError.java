/*
 * Unlike the library, has no code or message.
 */
package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database: a failed read. The in-memory tree never fails, so none
 * is ever made; the type exists for ValueEventListener.onCancelled.
 */
public class DatabaseError {

    private DatabaseError() {
    }
}
