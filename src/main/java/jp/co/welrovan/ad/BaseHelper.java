package jp.co.welrovan.ad;

/**
 * Numbers shared by the ad helpers and the game.
 */
public class BaseHelper {
    // initMovieAd: how a movie ad is set up, and which network
    public static final int AD_MOVIE_INIT_DIRECT = 1;
    public static final int AD_MOVIE_TYPE_Admob = 1;

    // getState(): where an ad is
    public static final int AD_STATE_NONE = 0;
    public static final int AD_STATE_LOADING = 1;
    public static final int AD_STATE_READY = 2;
    public static final int AD_STATE_SHOWING = 3;
}
