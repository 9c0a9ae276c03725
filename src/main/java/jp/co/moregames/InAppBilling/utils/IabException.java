/*
 * Carries an IabResult out of a failed billing query: the exception's message is the result's
 * text, and getResult returns that same result.
 */
package jp.co.moregames.InAppBilling.utils;

/**
 * A billing operation that failed, with its result.
 */
public class IabException extends Exception {
    private final IabResult mResult;

    IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    private IabException(IabResult result) {
        super(result.toString());
        mResult = result;
    }

    IabResult getResult() {
        return mResult;
    }
}
