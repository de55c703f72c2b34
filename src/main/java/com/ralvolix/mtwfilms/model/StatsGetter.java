/*
 * Mutable holder of three display strings, a category, a score and a time, all null after the
 * no-argument constructor.
 */
package com.ralvolix.mtwfilms.model;

public class StatsGetter {
    private String category;
    private String score;
    private String time_score;

    public StatsGetter(){

    }

    public StatsGetter(String category, String score, String time_score){
        this.category = category;
        this.score = score;
        this.time_score = time_score;
    }

    public String getCategory() {
        return category;
    }

    public String getScore() {
        return score;
    }

    /**
     * Reads the time_score field; getTime and setTime are its accessors under a different name.
     */
    public String getTime() {
        return time_score;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTime(String time_score) {
        this.time_score = time_score;
    }

}
