/*
 * Stand-in for the GroMore mediation SDK's error object (com.bytedance.msdk.api.AdError). The
 * stand-in SDK (see GMMediationAdSdk) only ever reports that no ad was filled.
 */
package com.bytedance.msdk.api;

public class AdError {
    /** The SDK's "no ad filled" code. */
    public static final int AD_NO_FILL = 10086;
    public static final String AD_NO_FILL_MSG = "no ad fill";

    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message='" + message + "'}";
    }
}
