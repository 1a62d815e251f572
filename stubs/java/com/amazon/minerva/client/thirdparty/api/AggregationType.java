// Stand-in for the Minerva metrics client, which no registry serves: how an aggregated value combines.
package com.amazon.minerva.client.thirdparty.api;

public enum AggregationType { SIMPLE_SUM, SIMPLE_AVG }
