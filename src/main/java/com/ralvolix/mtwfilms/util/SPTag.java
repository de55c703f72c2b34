package com.ralvolix.mtwfilms.util;

/**
 * SharedPreferences keys under which question sets are saved.
 */
public class SPTag {

    // Keys for question sets in Serbian.

    public static final String MOVIES_SAVE_SP_RS = "jsonRsMoviesSP";
    /**
     * Rs keys hold the Serbian sets and En keys the English ones. HomeActivity reads the Rs keys
     * only when the locale language is "sr".
     */
    public static final String SERIES_SAVE_SP_RS = "jsonRsSeriesSP";
    public static final String TRIVIA_SAVE_SP_RS = "jsonRsTriviaSP";
    public static final String CHALLENGE_SAVE_SP_RS = "jsonRsChallengeSP";
    public static final String OFFLINE_SAVE_SP_RS = "jsonRsOfflineSP";

    // Keys for question sets in English.
    public static final String MOVIES_SAVE_SP_EN = "jsonEnMoviesSP";
    /**
     * Changing any key value leaves data saved under the old key unread.
     */
    public static final String SERIES_SAVE_SP_EN = "jsonEnSeriesSP";
    public static final String TRIVIA_SAVE_SP_EN = "jsonEnTriviaSP";
    public static final String CHALLENGE_SAVE_SP_EN = "jsonEnChallengeSP";
    public static final String OFFLINE_SAVE_SP_EN = "jsonEnOfflineSP";

}
