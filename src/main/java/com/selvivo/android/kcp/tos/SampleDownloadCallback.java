/*
 * Receives a sample download's boolean result, or a separate impersonation error.
 */
package com.selvivo.android.kcp.tos;

public interface SampleDownloadCallback {
    public void onSampleResponse(boolean result);
    public void onUserImpersonatingError();
}
