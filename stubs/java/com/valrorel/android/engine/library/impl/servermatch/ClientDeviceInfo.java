// Stand-in for the visual-search scanning engine library, which no registry serves: the device's details sent to the matching service.
package com.valrorel.android.engine.library.impl.servermatch;

public class ClientDeviceInfo {
    private String clientId;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
