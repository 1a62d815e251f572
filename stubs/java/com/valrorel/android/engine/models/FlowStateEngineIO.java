// Stand-in for the visual-search scanning engine library, which no registry serves: the engine's input settings.
package com.valrorel.android.engine.models;

import java.util.HashMap;
import java.util.Map;

public class FlowStateEngineIO {
    private final Map<String, Object> values = new HashMap<>();

    public void setImgServer(String v) { values.put("imgServer", v); }
    public void setTextServer(String v) { values.put("textServer", v); }
    public void setErrorReportingServer(String v) { values.put("errorReportingServer", v); }
    public void setAmazonSessionId(String v) { values.put("sessionId", v); }
    public void setLocale(String v) { values.put("locale", v); }
    public void setSecret(String v) { values.put("secret", v); }
    public void setApplication(String v) { values.put("application", v); }
    public void setUsername(String v) { values.put("username", v); }
    public void setClientDeviceID(String v) { values.put("clientDeviceID", v); }
    public void setClientVersion(String v) { values.put("clientVersion", v); }
    public void setClientSessionID(String v) { values.put("clientSessionID", v); }
    public void setPrintToScreen(boolean v) { values.put("printToScreen", v); }
    public void setUseLogFile(boolean v) { values.put("useLogFile", v); }
    public void setCurrentMode(int v) { values.put("currentMode", v); }
    public void setCardsVersion(int v) { values.put("cardsVersion", v); }
    public void setClientMessageVersion(int v) { values.put("clientMessageVersion", v); }

    public Object get(String key) { return values.get(key); }
}
