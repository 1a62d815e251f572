package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.model.SessionInfo;

import org.json.JSONException;

import java.io.IOException;

/**
 * The JSON backup of FileStorage, read through LazyParser so an assignment is parsed only when it
 * is used.
 */
public class LazyStorage extends FileStorage {
    private final String mWeblabClientIdentifier;

    public LazyStorage(String directory, String filename) {
        super(directory, filename);
        mWeblabClientIdentifier = filename;
    }

    @Override
    public StorageEntity readBackup() throws IOException {
        LazyParser parser = new LazyParser(mWeblabClientIdentifier);
        try {
            parser.parse(mFile);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return new StorageEntity(parser.getAppVersion(),
                new SessionInfo(parser.getSessionId(), parser.getMarketplaceId()), parser.getTreatmentAssignments());
    }
}
