// Stand-in for the visual-search scanning engine library, which no registry serves: the settings the host starts the engine with.
package com.valrorel.android.engine.library.fragments;

import com.a9.mobile.api.auth.ClientAccountInfo;

public class FlowStateEngineParameters {
    private ClientAccountInfo credentials;
    private String imageServerUrl;

    public void setCredentials(ClientAccountInfo credentials) {
        this.credentials = credentials;
    }

    public ClientAccountInfo getCredentials() {
        return credentials;
    }

    public void setImageServerUrl(String imageServerUrl) {
        this.imageServerUrl = imageServerUrl;
    }

    public String getImageServerUrl() {
        return imageServerUrl;
    }

    public String getTextServerUrl() {
        return null;
    }

    public String getErrorReportingUrl() {
        return null;
    }

    public String getAmazonSessionId() {
        return null;
    }

    public String getLocale() {
        return null;
    }

    public int getCurrMode() {
        return 0;
    }

    public int getCardsVersion() {
        return 0;
    }

    public int getClientMessageVersion() {
        return 0;
    }
}
