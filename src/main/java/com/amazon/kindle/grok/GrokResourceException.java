/*
 * Checked exception carrying an int error code that is clamped to 0 or 1.
 */
package com.amazon.kindle.grok;

public class GrokResourceException extends Exception {

    public GrokResourceException(int errorType) {
        setErrorCode(errorType);
    }

    public GrokResourceException(String str, int errorCode) {
        super(str);
        setErrorCode(errorCode);
    }

    private void setErrorCode(int errorCode) {
        // Codes outside 0..1 are stored as 0: both 2 and -1 become 0, while 1 stays 1.
        if (errorCode < 0 || errorCode > 1) {
            errorCode = 0;
        }
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    private int mErrorCode;

}
