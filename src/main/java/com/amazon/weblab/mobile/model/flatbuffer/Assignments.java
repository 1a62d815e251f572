// Generated-style FlatBuffers accessor for the weblab cache schema:
// table Assignments { app_version:string; session_id:string; marketplace_id:string;
//                     treatment_assignments:[Assignment]; }  root_type Assignments;
package com.amazon.weblab.mobile.model.flatbuffer;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Assignments extends Table {
    /**
     * The first int at the buffer's position is the little-endian offset to the root table,
     * relative to that position; setting the byte order changes the caller's buffer too.
     */
    public static Assignments getRootAsAssignments(ByteBuffer _bb) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return new Assignments().__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public Assignments __assign(int _i, ByteBuffer _bb) {
        __reset(_i, _bb);
        return this;
    }

    public String appVersion() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String sessionId() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String marketplaceId() {
        int o = __offset(8);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public Assignment treatmentAssignments(int j) {
        int o = __offset(10);
        // Each element is a 4-byte offset, so element j is at the vector start plus 4j and
        // __indirect follows it; keep j below treatmentAssignmentsLength().
        return o != 0 ? new Assignment().__assign(__indirect(__vector(o) + j * 4), bb) : null;
    }

    public int treatmentAssignmentsLength() {
        int o = __offset(10);
        // A buffer without the vector reports 0 assignments.
        return o != 0 ? __vector_len(o) : 0;
    }

    public static int createAssignments(FlatBufferBuilder builder, int appVersionOffset, int sessionIdOffset,
            int marketplaceIdOffset, int treatmentAssignmentsOffset) {
        // The first argument of each addOffset picks the slot, so the call order doesn't change
        // the layout; every offset must be built before startTable.
        builder.startTable(4);
        builder.addOffset(3, treatmentAssignmentsOffset, 0);
        builder.addOffset(2, marketplaceIdOffset, 0);
        builder.addOffset(1, sessionIdOffset, 0);
        builder.addOffset(0, appVersionOffset, 0);
        return builder.endTable();
    }

    public static int createTreatmentAssignmentsVector(FlatBufferBuilder builder, int[] data) {
        // The builder fills back to front, so adding data from last to first leaves data[0] as
        // element 0.
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }
}
