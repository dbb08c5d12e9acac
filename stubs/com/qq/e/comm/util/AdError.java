/*
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: only the members the ad
 * adapters call. Every request fills with a placeholder ad (see com.qq.e.ads.Placeholder).
 * This file: why a request got no ad.
 */
package com.qq.e.comm.util;

/**
 * This stub has no getErrorCode or getErrorMsg, unlike the GDT SDK class.
 */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "AdError{" + errorCode + " " + errorMsg + "}";
    }
}
