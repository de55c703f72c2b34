/*
 * Holds one user's best game per category, read from the Firebase "scores" node by ScoreSync.
 * Movies, series and trivia each have a short, medium and long slot that pairs a score with a time
 * string, which ScoreRecorder fills for 10, 25 and 50 question games; challenge keeps only its
 * highest score. Field names must equal the keys ScoreRecorder builds, e.g. "series" +
 * "_long_game_score" gives series_long_game_score, or the field keeps its default.
 */
package com.ralvolix.mtwfilms.model;

public class Score {
    public int movies_short_game_score;
    public String movies_short_game_time;
    public int movies_medium_game_score;
    public String movies_medium_game_time;
    public int movies_long_game_score;
    public String movies_long_game_time;
    public int series_short_game_score;
    public String series_short_game_time;
    public int series_medium_game_score;
    public String series_medium_game_time;
    public int series_long_game_score;
    public String series_long_game_time;
    public int trivia_short_game_score;
    public String trivia_short_game_time;
    public int trivia_medium_game_score;
    public String trivia_medium_game_time;
    public int trivia_long_game_score;
    public String trivia_long_game_time;
    /**
     * Has no time partner, matching ScoreRecorder, which writes only the score for challenge
     * bests.
     */
    public int challenge_highest_game_score;

    /**
     * Fields absent from the snapshot keep Java defaults, ints 0 and time strings null, which
     * ScoreSync then never treats as a better score.
     */
    public Score() {
        //Default configuration is required here for Firebase
    }

    /**
     * Arguments follow the field order, score before time for each slot.
     */
    public Score(int movies_short_game_score, String movies_short_game_time, int movies_medium_game_score, String movies_medium_game_time, int movies_long_game_score, String movies_long_game_time, int series_short_game_score, String series_short_game_time, int series_medium_game_score, String series_medium_game_time, int series_long_game_score, String series_long_game_time, int trivia_short_game_score, String trivia_short_game_time, int trivia_medium_game_score, String trivia_medium_game_time, int trivia_long_game_score, String trivia_long_game_time, int challenge_highest_game_score) {
        this.movies_short_game_score = movies_short_game_score;
        this.movies_short_game_time = movies_short_game_time;
        this.movies_medium_game_score = movies_medium_game_score;
        this.movies_medium_game_time = movies_medium_game_time;
        this.movies_long_game_score = movies_long_game_score;
        this.movies_long_game_time = movies_long_game_time;
        this.series_short_game_score = series_short_game_score;
        this.series_short_game_time = series_short_game_time;
        this.series_medium_game_score = series_medium_game_score;
        this.series_medium_game_time = series_medium_game_time;
        this.series_long_game_score = series_long_game_score;
        this.series_long_game_time = series_long_game_time;
        this.trivia_short_game_score = trivia_short_game_score;
        this.trivia_short_game_time = trivia_short_game_time;
        this.trivia_medium_game_score = trivia_medium_game_score;
        this.trivia_medium_game_time = trivia_medium_game_time;
        this.trivia_long_game_score = trivia_long_game_score;
        this.trivia_long_game_time = trivia_long_game_time;
        this.challenge_highest_game_score = challenge_highest_game_score;
    }
}
