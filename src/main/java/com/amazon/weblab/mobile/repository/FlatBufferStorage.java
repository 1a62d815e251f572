/*
 * Persists a StorageEntity as a FlatBuffers Assignments table and reads it back. writeBackup
 * serializes every assignment, plus the app version, session id and marketplace id, into one
 * builder. It writes the bytes to a temporary file in mDirectory and then renames that file onto
 * mFile. readBackup loads the whole of mFile into memory and rebuilds a StorageEntity whose
 * treatments map holds FlatBufferTreatmentAssignment objects keyed by name. Both sides depend on
 * the generated Assignment and Assignments classes sharing one schema, and on the directory and
 * file fields set up by FileStorage.
 */
package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.model.FlatBufferTreatmentAssignment;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.model.flatbuffer.Assignment;
import com.amazon.weblab.mobile.model.flatbuffer.Assignments;
import com.google.flatbuffers.FlatBufferBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FlatBufferStorage extends FileStorage {
    public FlatBufferStorage(String directory, String filename) {
        super(directory, filename);
    }

    @Override
    public void writeBackup(StorageEntity data) throws IOException {
        if (data == null) {
            throw new IllegalArgumentException("data can't be null");
        }

        // The initial capacity is 0; the builder grows its buffer as data is added and fills it
        // from the end backwards.
        FlatBufferBuilder flatBufferBuilder = new FlatBufferBuilder(0);
        // Each slot holds the offset of one finished Assignment table, in the map's iteration
        // order, so the vector written later lists the assignments in that order.
        int [] arr =  new int [data.getTreatments().size()];

        int i = 0;
        for (TreatmentAssignment treatmentAssignment : (Collection<TreatmentAssignment>) data.getTreatments().values()) {
            // The three strings are created before startAssignment because FlatBuffers does not
            // allow other objects to be created while a table is open.
            int name = flatBufferBuilder.createString(treatmentAssignment.getWeblabName());
            int version = flatBufferBuilder.createString(treatmentAssignment.getVersion());
            int treatment = flatBufferBuilder.createString(treatmentAssignment.getTreatment());
            Assignment.startAssignment(flatBufferBuilder);
            Assignment.addName(flatBufferBuilder, name);
            Assignment.addVersion(flatBufferBuilder, version);
            Assignment.addTreatment(flatBufferBuilder, treatment);
            Assignment.addCacheInsertionSecs(flatBufferBuilder, treatmentAssignment.getKeepInCacheDateInMillis());
            Assignment.addCanTrigger(flatBufferBuilder, treatmentAssignment.canTrigger());
            // sampleTrigger is written as true for every assignment, whatever the source data
            // holds.
            Assignment.addSampleTrigger(flatBufferBuilder, true);
            Assignment.addIsLocked(flatBufferBuilder, treatmentAssignment.isLocked());
            arr[i++] = Assignment.endAssignment(flatBufferBuilder);
        }

        // These strings are also created before createAssignments opens the root table. If the
        // session info is null, this throws before any file is touched.
        int app_version = flatBufferBuilder.createString(data.getApplicationVersion());
        int session_id = flatBufferBuilder.createString(data.getSessionInfo().getSessionId());
        int marketplace_id = flatBufferBuilder.createString(data.getSessionInfo().getMarketplaceId());

        flatBufferBuilder.finish(
                Assignments.createAssignments(flatBufferBuilder,
                        app_version, session_id, marketplace_id, Assignments.createTreatmentAssignmentsVector(flatBufferBuilder, arr)));
        // dataBuffer returns the builder's buffer positioned at the start of the finished data, so
        // write copies only the serialized bytes.
        ByteBuffer byteBuffer = flatBufferBuilder.dataBuffer();
        // The current time in the name keeps temp files from successive writes apart: a backup
        // named cache gets a temp file named cache<millis>.tmp.
        File tempFile = new File(mDirectory, mFile.getName() + System.currentTimeMillis() + ".tmp");

        try (FileChannel channel = new FileOutputStream(tempFile).getChannel()) {
            channel.write(byteBuffer);
            // The rename happens only after the whole buffer is written, so a failed write leaves
            // the previous backup in place. If the rename fails, an IOException is thrown and the
            // temp file is deleted.
            if (!tempFile.renameTo(mFile)) {
                throw new IOException("Cannot rename the temporary file to backup file.");
            }
        } finally {
            // After a successful rename the temp path no longer exists, so this delete only
            // removes the file left by a failed write or rename.
            tempFile.delete();
        }
    }

    @Override
    public StorageEntity readBackup() throws IOException {
        // A missing backup is reported as an IOException with no message.
        if (!hasBackup()) {
            throw new IOException();
        }
        try {
            return loadStorageEntityFromFlatBuffers();
        } catch (IndexOutOfBoundsException e) {
            throw new IOException("Error while reading data in flatbuffer format");
        }
    }

    private StorageEntity loadStorageEntityFromFlatBuffers() throws IOException {
        RandomAccessFile reader = new RandomAccessFile(mFile, "r");
        try (FileChannel channel = reader.getChannel()) {
            // Get exact size of file before copying to ByteBuffer
            ByteBuffer byteBuffer = ByteBuffer.allocate((int) channel.size());
            // One read fills the buffer from the file. The flip then sets the limit to the bytes
            // read and the position to 0, so getRootAsAssignments starts from the root offset.
            channel.read(byteBuffer);
            ((Buffer) byteBuffer).flip();
            Assignments assignments = Assignments.getRootAsAssignments(byteBuffer);
            Map treatments = new HashMap();
            // If a name appears twice, the later assignment is kept, because put overwrites the
            // earlier one.
            for (int i = 0; i < assignments.treatmentAssignmentsLength(); i++) {
                Assignment assignment = assignments.treatmentAssignments(i);
                treatments.put(assignment.name(), new FlatBufferTreatmentAssignment(assignment));
            }
            SessionInfo sessionInfo = new SessionInfo(assignments.sessionId(), assignments.marketplaceId());
            return new StorageEntity(assignments.appVersion(),
                sessionInfo, treatments);
        } finally {
            // The file is closed in finally, even when reading or parsing throws.
            reader.close();
        }
    }
}
