// Stand-in for the device's client-metrics system service, which no registry serves: the page fields of a click-stream event.
package com.amazon.client.metrics.clickstream;

/**
 * The four constructor fields are fixed at creation; the other four stay null until set and read
 * back as last set.
 */
public class UsageInfo {
    public final String pageType, hitType, teamName, siteVariant;
    private String subPageType, pageTypeID, tabID, pageAction;

    public UsageInfo(String pageType, String hitType, String teamName, String siteVariant) {
        this.pageType = pageType;
        this.hitType = hitType;
        this.teamName = teamName;
        this.siteVariant = siteVariant;
    }

    public String getSubPageType() { return subPageType; }
    public void setSubPageType(String v) { subPageType = v; }
    public String getPageTypeID() { return pageTypeID; }
    public void setPageTypeID(String v) { pageTypeID = v; }
    public String getTabID() { return tabID; }
    public void setTabID(String v) { tabID = v; }
    public String getPageAction() { return pageAction; }
    public void setPageAction(String v) { pageAction = v; }
}
