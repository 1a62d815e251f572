package com.amazon.kindle.fastmetrics.client.model

/**
 * Metrics record.
 *
 * @param userSession Accepted but not stored; [userSession] is always null.
 * @param appSession Optional app session of the record
 * @param readingSession Accepted but not stored; [readingSession] is always null.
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
     * Always null: the constructor argument of the same name is dropped, so equals and toString
     * see null here.
     */
    val userSession: UserSession? = null

    val readingSession: ReadingSession? = null

    // region Generated equality and hashing methods
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is Record) return false
        val that = o as Record
        // Both session fields are null on every instance, so only the remaining fields can make
        // two records differ.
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
     * Not in step with equals: userSession is left out here, though being always null that only
     * changes the result by a constant.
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
