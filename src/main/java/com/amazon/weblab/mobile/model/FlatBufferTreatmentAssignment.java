package com.amazon.weblab.mobile.model;

import com.amazon.weblab.mobile.model.flatbuffer.Assignment;

/**
 * A treatment assignment read back from the FlatBuffer cache file.
 */
public class FlatBufferTreatmentAssignment extends TreatmentAssignment {
    public FlatBufferTreatmentAssignment(Assignment assignment) {
        super(assignment.name(), assignment.treatment(), assignment.version(), 0L, 0L, assignment.canTrigger(),
                assignment.cacheInsertionSecs());
        setLocked(assignment.isLocked());
    }
}
