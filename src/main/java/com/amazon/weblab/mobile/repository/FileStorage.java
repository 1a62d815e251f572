/*
 * Saves a StorageEntity as a JSON object holding the app version, the session and marketplace ids
 * and one object per assignment. It rebuilds the entity from the same keys, keyed by weblab name.
 * hasBackup only checks that the file exists, and JSON errors on both paths are rethrown as
 * IOException.
 */
package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the backup as one JSON file (the keys of LazyJSONKeys) in the cache directory; a write goes
 * to a temporary file that then replaces the backup.
 */
public class FileStorage implements IStorage {
    protected final File mDirectory;
    protected final File mFile;

    public FileStorage(String directory, String filename) {
        mDirectory = new File(directory);
        mFile = new File(mDirectory, filename);
    }

    @Override
    public boolean hasBackup() {
        return mFile.isFile();
    }

    @Override
    public void writeBackup(StorageEntity data) throws IOException {
        if (data == null) {
            throw new IllegalArgumentException("data can't be null");
        }
        try {
            JSONArray assignments = new JSONArray();
            for (Object value : data.getTreatments().values()) {
                TreatmentAssignment a = (TreatmentAssignment) value;
                // Null times are written as 0 through the getters; the allocation-changed flag is
                // not written, so it reads back false.
                assignments.put(new JSONObject()
                        .put("weblab", a.getWeblabName())
                        .put("treatment", a.getTreatment())
                        .put("version", a.getVersion())
                        .put("can_trigger", a.canTrigger())
                        .put("date_modified", a.getDateModified())
                        .put("suggested_expiration", a.getSuggestedExpiration())
                        .put("keep_in_cache_date_in_millis", a.getKeepInCacheDateInMillis())
                        .put("is_locked", a.isLocked()));
            }
            // A null session info throws NullPointerException here.
            JSONObject json = new JSONObject()
                    .put("app_version", data.getApplicationVersion())
                    .put("session_id", data.getSessionInfo().getSessionId())
                    .put("marketplace_id", data.getSessionInfo().getMarketplaceId())
                    .put("treatment_assignments", assignments);
            // The result is ignored; if the directory can't be made, opening the stream below
            // fails instead.
            mDirectory.mkdirs();
            // The millisecond suffix makes the name file + millis + ".tmp", so writes in different
            // milliseconds use separate files.
            File tempFile = new File(mDirectory, mFile.getName() + System.currentTimeMillis() + ".tmp");
            try {
                try (OutputStream out = new FileOutputStream(tempFile)) {
                    out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                }
                // renameTo reports failure by returning false, so it is turned into IOException;
                // whether it replaces an existing file depends on the platform.
                if (!tempFile.renameTo(mFile)) {
                    throw new IOException("Cannot rename the temporary file to backup file.");
                }
            } finally {
                // After a rename succeeds the temporary file is gone, so this only removes what is
                // left of a failed write or rename.
                tempFile.delete();
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    @Override
    public StorageEntity readBackup() throws IOException {
        try {
            // A missing file throws NoSuchFileException, an IOException, from readAllBytes.
            JSONObject json = new JSONObject(new String(Files.readAllBytes(mFile.toPath()), StandardCharsets.UTF_8));
            JSONArray assignments = json.getJSONArray("treatment_assignments");
            Map treatments = new HashMap();
            for (int i = 0; i < assignments.length(); i++) {
                JSONObject a = assignments.getJSONObject(i);
                // Every key is required; a missing one throws JSONException, which becomes
                // IOException.
                TreatmentAssignment assignment = new TreatmentAssignment(a.getString("weblab"),
                        a.getString("treatment"), a.getString("version"), a.getLong("date_modified"),
                        a.getLong("suggested_expiration"), a.getBoolean("can_trigger"),
                        a.getLong("keep_in_cache_date_in_millis"));
                assignment.setLocked(a.getBoolean("is_locked"));
                // A later entry with the same weblab name replaces an earlier one.
                treatments.put(assignment.getWeblabName(), assignment);
            }
            // An empty session or marketplace id throws IllegalArgumentException from SessionInfo,
            // which is not wrapped.
            return new StorageEntity(json.getString("app_version"),
                    new SessionInfo(json.getString("session_id"), json.getString("marketplace_id")), treatments);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
