package jp.co.welrovan.ad;

/**
 * What a movie ad helper tells the game when its movie ends.
 */
public interface MovieAdFinishListener {
    // isShown: the movie was watched to its reward; req_code: the game's request
    void onAdFinished(boolean isShown, int req_code);

    // the end card after a movie was closed
    void onCloseEndCard();
}
