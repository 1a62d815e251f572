// Generated-style FlatBuffers accessor for the weblab cache schema:
// table Assignment { name:string; version:string; treatment:string; cache_insertion_secs:long;
//                    can_trigger:bool; sample_trigger:bool; is_locked:bool; }
package com.amazon.weblab.mobile.model.flatbuffer;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * Reads and builds one Assignment table; each accessor finds its field through the vtable and
 * returns the schema default, null, 0 or false, when the field was not stored.
 */
public final class Assignment extends Table {
    /**
     * Repoints this accessor at the table at _i and returns it, so one instance can be reused
     * across tables.
     */
    public Assignment __assign(int _i, ByteBuffer _bb) {
        __reset(_i, _bb);
        return this;
    }

    public String name() {
        // Vtable offsets go 4, 6, 8 and on for slots 0, 1, 2, so slot n is at 4 + 2n; is_locked,
        // slot 6, is at 16.
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String version() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String treatment() {
        int o = __offset(8);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public long cacheInsertionSecs() {
        int o = __offset(10);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public boolean canTrigger() {
        int o = __offset(12);
        // Any stored byte other than 0 reads as true.
        return o != 0 && 0 != bb.get(o + bb_pos);
    }

    public boolean sampleTrigger() {
        int o = __offset(14);
        return o != 0 && 0 != bb.get(o + bb_pos);
    }

    public boolean isLocked() {
        int o = __offset(16);
        return o != 0 && 0 != bb.get(o + bb_pos);
    }

    public static void startAssignment(FlatBufferBuilder builder) {
        // Seven slots, one per field; the add calls go between this and endAssignment, and strings
        // must be created before it since the builder can't nest objects.
        builder.startTable(7);
    }

    public static void addName(FlatBufferBuilder builder, int nameOffset) {
        builder.addOffset(0, nameOffset, 0);
    }

    public static void addVersion(FlatBufferBuilder builder, int versionOffset) {
        builder.addOffset(1, versionOffset, 0);
    }

    public static void addTreatment(FlatBufferBuilder builder, int treatmentOffset) {
        builder.addOffset(2, treatmentOffset, 0);
    }

    public static void addCacheInsertionSecs(FlatBufferBuilder builder, long cacheInsertionSecs) {
        // A value equal to the default 0 may be left out of the buffer and then reads back as 0.
        builder.addLong(3, cacheInsertionSecs, 0L);
    }

    public static void addCanTrigger(FlatBufferBuilder builder, boolean canTrigger) {
        builder.addBoolean(4, canTrigger, false);
    }

    public static void addSampleTrigger(FlatBufferBuilder builder, boolean sampleTrigger) {
        builder.addBoolean(5, sampleTrigger, false);
    }

    public static void addIsLocked(FlatBufferBuilder builder, boolean isLocked) {
        builder.addBoolean(6, isLocked, false);
    }

    public static int endAssignment(FlatBufferBuilder builder) {
        return builder.endTable();
    }
}
