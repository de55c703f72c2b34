package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database: receives the data read at a DatabaseReference.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
