/*
 * Declares the cache operations: filling and clearing assignments, reading one by weblab name,
 * tracking session info and app version, saving to and restoring from a backup, and a failsafe
 * repository. Only save and restore declare MobileWeblabException.
 */
package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Map;

/**
 * The in-memory cache of treatment assignments and its backup on disk.
 */
public interface IRepository {
    void clear();

    void pushAll(Map treatments, CustomerInfo customerInfo);

    void save() throws MobileWeblabException;

    void restore() throws MobileWeblabException;

    TreatmentAssignment getTreatmentAssignment(String weblab);

    void setSessionInfo(SessionInfo sessionInfo);

    SessionInfo getSessionInfo();

    boolean containsValidatedWeblab(String weblabName);

    void setApplicationVersion(String applicationVersion);

    boolean hasBackup();

    IRepository getFailsafeRepository();
}
