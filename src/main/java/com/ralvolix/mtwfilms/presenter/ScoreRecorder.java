/*
 * Records one finished game for the current user: it adds the game's score and question count to
 * per-category totals in preferences, mirrors those totals to Firebase under users/<id>/total, and
 * then checks for a new personal best. The result is true only when a new best was stored.
 */
package com.ralvolix.mtwfilms.presenter;

import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class ScoreRecorder {

    public static final String TAG = "ScoreRecorder";

    public static boolean recordScore(int score, int question_count, PrefsHelper prefs, String time, String complexity) {
        // Without a stored userID every key and Firebase path uses "Empty" as the user id.
        String user_id = prefs.getString("userID", "Empty");
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users");
        // Totals accumulate locally first; e.g. a stored movies total of 40 plus a score of 7
        // gives 47, written back to the preference and to total/moviesscore.
        int total_score = prefs.getInt(user_id + complexity + "_total_score", 0) + score;
        prefs.putInt(user_id + complexity + "_total_score", total_score);
        int total_questions = prefs.getInt(user_id + complexity + "_total_questions", 0) + question_count;
        prefs.putInt(user_id + complexity + "_total_questions", total_questions);

        reference.child(user_id).child("total").child(complexity + "score").setValue(total_score);
        reference.child(user_id).child("total").child(complexity + "questions").setValue(total_questions);

        // Challenge games are compared by score alone whatever their length; the question count of
        // a new best is kept only in preferences.
        if (complexity.equals("challenge")) {
            int highest_score = prefs.getInt(user_id + complexity + "_highest_game_score", 0);
            if (score > highest_score) {
                prefs.putInt(user_id + complexity + "_highest_game_score", score);
                prefs.putInt(user_id + complexity + "_highest_game_questions", question_count);
                reference.child(user_id).child("scores").child(complexity + "_highest_game_score").setValue(score);
                return true;
            }
        } else {
            // Other categories track bests only for 10, 25 and 50 question games, the short,
            // medium and long slots; any other count updates totals and returns false.
            if (question_count == 10) {
                int highest_score = prefs.getInt(user_id + complexity + "_short_game_score", 0);
                // A best must be strictly higher, so tying the stored score keeps the earlier
                // time.
                if (score > highest_score) {
                    prefs.putInt(user_id + complexity + "_short_game_score", score);
                    prefs.putString(user_id + complexity + "_short_game_time", time);
                    reference.child(user_id).child("scores").child(complexity + "_short_game_score").setValue(score);
                    reference.child(user_id).child("scores").child(complexity + "_short_game_time").setValue(time);
                    return true;
                }
            } else if (question_count == 25) {
                int highest_score = prefs.getInt(user_id + complexity + "_medium_game_score", 0);
                if (score > highest_score) {
                    prefs.putInt(user_id + complexity + "_medium_game_score", score);
                    prefs.putString(user_id + complexity + "_medium_game_time", time);
                    reference.child(user_id).child("scores").child(complexity + "_medium_game_score").setValue(score);
                    reference.child(user_id).child("scores").child(complexity + "_medium_game_time").setValue(time);
                    return true;
                }
            } else if (question_count == 50) {
                int highest_score = prefs.getInt(user_id + complexity + "_long_game_score", 0);
                if (score > highest_score) {
                    prefs.putInt(user_id + complexity + "_long_game_score", score);
                    prefs.putString(user_id + complexity + "_long_game_time", time);
                    reference.child(user_id).child("scores").child(complexity + "_long_game_score").setValue(score);
                    reference.child(user_id).child("scores").child(complexity + "_long_game_time").setValue(time);
                    return true;
                }
            }
        }

        // Reached when no best was beaten or the game length has no slot.
        return false;
    }
}
