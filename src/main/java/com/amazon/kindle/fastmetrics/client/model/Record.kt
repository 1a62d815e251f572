package com.amazon.kindle.fastmetrics.client.model

/**
 * Metrics record.
 *
 * @param userSession Optional user session of the record
 * @param appSession Optional app session of the record
 * @param readingSession Optional reading session of the record
 */
class Record(
        userSession: UserSession? = null,
        val appSession: AppSession? = null,
        readingSession: ReadingSession? = null,
        val schemaName: String,
        override val schemaVersion: Int,
        val sequenceNumber: Long,
        val createdTimestamp: Long,
        var sentTimestamp: Long?,
        private val payload: Payload) : BaseRecord {
    /**
     * The user session passed to the constructor, seen by equals and toString.
     */
    val userSession: UserSession? = userSession

    val readingSession: ReadingSession? = readingSession

    // region Generated equality and hashing methods
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is Record) return false
        val that = o as Record
        // All fields, sessions included, take part in the comparison.
        return (userSession == that.userSession
                && appSession == that.appSession
                && readingSession == that.readingSession
                && schemaName == that.schemaName
                && schemaVersion == that.schemaVersion
                && sequenceNumber == that.sequenceNumber
                && createdTimestamp == that.createdTimestamp
                && sentTimestamp == that.sentTimestamp
                && payload == that.payload)
    }

    /**
     * Not in step with equals: userSession is left out here, so records differing only in it
     * share a hash.
     */
    override fun hashCode(): Int {
        var result = if (appSession != null) appSession.hashCode() else 0
        result = 31 * result + (readingSession?.hashCode() ?: 0)
        result = 31 * result + schemaName.hashCode()
        result = 31 * result + schemaVersion
        result = 31 * result + sequenceNumber.hashCode()
        result = 31 * result + createdTimestamp.hashCode()
        // sentTimestamp is a var, so changing it after a record is put in a hash set or map key
        // loses it there.
        result = 31 * result + if (sentTimestamp != null) sentTimestamp.hashCode() else 0
        result = 31 * result + payload.hashCode()
        return result
    }

    // endregion
    override fun toString(): String {
        return "Record(" +
                "userSession=" + userSession +
                ", appSession=" + appSession +
                ", readingSession=" + readingSession +
                ", schemaName=" + schemaName +
                ", schemaVersion=" + schemaVersion +
                ", sequenceNumber=" + sequenceNumber +
                ", createdTimestamp=" + createdTimestamp +
                ", sentTimestamp=" + sentTimestamp +
                ", payload=" + payload +
                ')'
    }
}
