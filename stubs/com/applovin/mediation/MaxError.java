/* Stand-in for the AppLovin MAX SDK (not served here): only the members the app calls; every load fails. */
package com.applovin.mediation;

public class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAdLoadFailureInfo() {
        return code + ": " + message;
    }
}
