// Stand-in for the device's client-metrics system service, which no registry serves: a metric event with the click-stream fields.
package com.amazon.client.metrics;

import com.amazon.client.metrics.clickstream.UsageInfo;

/**
 * Keeps the click-stream user agent, session id, customer id and usage info as plain fields, each
 * read back as last set, null until then.
 */
public class ClickStreamMetricsEvent extends MetricEvent {
    private String clickstreamUserAgent, nonAnonymousSessionId, nonAnonymousCustomerId;
    private UsageInfo usageInfo;

    public ClickStreamMetricsEvent(String program, String source) {
        super(program, source);
    }

    public String getClickstreamUserAgent() { return clickstreamUserAgent; }
    public void setClickstreamUserAgent(String v) { clickstreamUserAgent = v; }
    public String getNonAnonymousSessionId() { return nonAnonymousSessionId; }
    public void setNonAnonymousSessionId(String v) { nonAnonymousSessionId = v; }
    public String getNonAnonymousCustomerId() { return nonAnonymousCustomerId; }
    public void setNonAnonymousCustomerId(String v) { nonAnonymousCustomerId = v; }
    public UsageInfo getUsageInfo() { return usageInfo; }
    public void setUsageInfo(UsageInfo v) { usageInfo = v; }
}
