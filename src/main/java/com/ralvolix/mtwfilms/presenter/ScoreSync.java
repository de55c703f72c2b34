/*
 * Pulls a user's saved totals and best scores from Firebase into local preferences. Each method
 * reads its node once asynchronously, so preferences change later inside the callback, not before
 * the method returns. For every slot the remote value wins only when its score is strictly higher
 * than the local one, and the paired question count or time is copied along with it. Nothing is
 * written back to Firebase, and read errors are dropped.
 */
package com.ralvolix.mtwfilms.presenter;

import com.ralvolix.mtwfilms.model.Database;
import com.ralvolix.mtwfilms.model.Score;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class ScoreSync {

    public static final String TAG = "ScoreSync";

    /**
     * reference must be the node holding user ids, the same "users" node ScoreRecorder writes to,
     * since the path read is <id>/total.
     */
    public static void syncTotals(final PrefsHelper prefs, DatabaseReference reference) {
        // Read once when the method is called; a userID stored afterwards does not change this
        // pending read.
        final String user_id = prefs.getString("userID", "Empty");
        // addListenerForSingleValueEvent delivers one snapshot and then detaches, so later remote
        // changes are not followed.
        reference.child(user_id).child("total").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Maps keys such as moviesscore onto Database fields; null when the node does not
                // exist, in which case preferences stay untouched.
                Database db = snapshot.getValue(Database.class);
                // Local totals default to 0, so any positive remote total replaces a missing local
                // one.
                int movies_total_score = prefs.getInt(user_id + "movies_total_score", 0);
                int series_total_score = prefs.getInt(user_id + "series_total_score", 0);
                int trivia_total_score = prefs.getInt(user_id + "trivia_total_score", 0);
                int challenge_total_score = prefs.getInt(user_id + "challenge_total_score", 0);
                if (db != null) {
                    // E.g. local movies total 30 and remote 45: both score and question count
                    // become the remote values; with remote 20 nothing changes. The question
                    // counts themselves are never compared.
                    if (db.moviesscore > movies_total_score) {
                        prefs.putInt(user_id + "movies_total_score", db.moviesscore);
                        prefs.putInt(user_id + "movies_total_questions", db.moviesquestions);
                    }

                    if (db.seriesscore > series_total_score) {
                        prefs.putInt(user_id + "series_total_score", db.seriesscore);
                        prefs.putInt(user_id + "series_total_questions", db.seriesquestions);
                    }

                    if (db.triviascore > trivia_total_score) {
                        prefs.putInt(user_id + "trivia_total_score", db.triviascore);
                        prefs.putInt(user_id + "trivia_total_questions", db.triviaquestions);
                    }

                    if (db.challengescore > challenge_total_score) {
                        prefs.putInt(user_id + "challenge_total_score", db.challengescore);
                        prefs.putInt(user_id + "challenge_total_questions", db.challengequestions);
                    }
                }

            }

            // A failed or denied read leaves preferences as they were, and the caller is not told.
            @Override
            public void onCancelled(DatabaseError firebaseError) {
                //Errors are ignored
            }
        });
    }

    /**
     * Same contract as syncTotals, reading <id>/scores into Score instead.
     */
    public static void syncScores(final PrefsHelper prefs, DatabaseReference reference) {
        final String user_id = prefs.getString("userID", "Empty");
        // Keys follow one pattern: user id, category, length, then _game_score or _game_time,
        // matching what ScoreRecorder writes.
        reference.child(user_id).child("scores").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Slots missing from the snapshot come back as 0 and null, so they never beat a
                // local score of 0 or more.
                Score scores = snapshot.getValue(Score.class);
                int movies_short_game_score = prefs.getInt(user_id + "movies_short_game_score", 0);
                int movies_medium_game_score = prefs.getInt(user_id + "movies_medium_game_score", 0);
                int movies_long_game_score = prefs.getInt(user_id + "movies_long_game_score", 0);
                int series_short_game_score = prefs.getInt(user_id + "series_short_game_score", 0);
                int series_medium_game_score = prefs.getInt(user_id + "series_medium_game_score", 0);
                int series_long_game_score = prefs.getInt(user_id + "series_long_game_score", 0);
                int trivia_short_game_score = prefs.getInt(user_id + "trivia_short_game_score", 0);
                int trivia_medium_game_score = prefs.getInt(user_id + "trivia_medium_game_score", 0);
                int trivia_long_game_score = prefs.getInt(user_id + "trivia_long_game_score", 0);
                int challenge_highest_game_score = prefs.getInt(user_id + "challenge_highest_game_score", 0);
                if (scores != null) {
                    // The time is copied only together with a higher score; if the remote time is
                    // absent, null is stored as the local time.
                    if (scores.movies_short_game_score > movies_short_game_score) {
                        prefs.putInt(user_id + "movies_short_game_score", scores.movies_short_game_score);
                        prefs.putString(user_id + "movies_short_game_time", scores.movies_short_game_time);
                    }
                    if (scores.movies_medium_game_score > movies_medium_game_score) {
                        prefs.putInt(user_id + "movies_medium_game_score", scores.movies_medium_game_score);
                        prefs.putString(user_id + "movies_medium_game_time", scores.movies_medium_game_time);
                    }
                    if (scores.movies_long_game_score > movies_long_game_score) {
                        prefs.putInt(user_id + "movies_long_game_score", scores.movies_long_game_score);
                        prefs.putString(user_id + "movies_long_game_time", scores.movies_long_game_time);
                    }
                    if (scores.series_short_game_score > series_short_game_score) {
                        prefs.putInt(user_id + "series_short_game_score", scores.series_short_game_score);
                        prefs.putString(user_id + "series_short_game_time", scores.series_short_game_time);
                    }
                    if (scores.series_medium_game_score > series_medium_game_score) {
                        prefs.putInt(user_id + "series_medium_game_score", scores.series_medium_game_score);
                        prefs.putString(user_id + "series_medium_game_time", scores.series_medium_game_time);
                    }
                    if (scores.series_long_game_score > series_long_game_score) {
                        prefs.putInt(user_id + "series_long_game_score", scores.series_long_game_score);
                        prefs.putString(user_id + "series_long_game_time", scores.series_long_game_time);
                    }
                    if (scores.trivia_short_game_score > trivia_short_game_score) {
                        prefs.putInt(user_id + "trivia_short_game_score", scores.trivia_short_game_score);
                        prefs.putString(user_id + "trivia_short_game_time", scores.trivia_short_game_time);
                    }

                    if (scores.trivia_medium_game_score > trivia_medium_game_score) {
                        prefs.putInt(user_id + "trivia_medium_game_score", scores.trivia_medium_game_score);
                        prefs.putString(user_id + "trivia_medium_game_time", scores.trivia_medium_game_time);
                    }
                    if (scores.trivia_long_game_score > trivia_long_game_score) {
                        prefs.putInt(user_id + "trivia_long_game_score", scores.trivia_long_game_score);
                        prefs.putString(user_id + "trivia_long_game_time", scores.trivia_long_game_time);
                    }
                    // Challenge has only a score; the local highest_game_questions key that
                    // ScoreRecorder keeps is not touched here.
                    if (scores.challenge_highest_game_score > challenge_highest_game_score) {
                        prefs.putInt(user_id + "challenge_highest_game_score", scores.challenge_highest_game_score);
                    }
                }

            }

            // As in syncTotals, nothing is retried or reported.
            @Override
            public void onCancelled(DatabaseError firebaseError) {
                //Errors are ignored
            }
        });
    }
}
