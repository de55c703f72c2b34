/*
 * Holds one user's running totals per quiz category, a score and a question count each for movies,
 * series, trivia and challenge, as read back from the Firebase "total" node. Field names must
 * match the child keys ScoreRecorder writes, which are the category plus "score" or "questions",
 * e.g. "movies" + "score" gives moviesscore.
 */
package com.ralvolix.mtwfilms.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Database {
    public int moviesscore;
    public int moviesquestions;
    public int seriesscore;
    public int seriesquestions;
    public int triviascore;
    public int triviaquestions;
    public int challengescore;
    public int challengequestions;

    public Database() {
        //Default configuration is required here for Firebase
    }

    public Database(int moviesscore, int moviesquestions, int seriesscore, int seriesquestions, int triviascore, int triviaquestions, int challengescore, int challengequestions) {
        this.moviesscore = moviesscore;
        this.moviesquestions = moviesquestions;
        this.seriesscore = seriesscore;
        this.seriesquestions = seriesquestions;
        this.triviascore = triviascore;
        this.triviaquestions = triviaquestions;
        this.challengescore = challengescore;
        this.challengequestions = challengequestions;
    }
}
