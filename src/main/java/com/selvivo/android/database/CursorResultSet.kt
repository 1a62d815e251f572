/*
 * Wraps an Android Cursor so that code written against java.sql.ResultSet can read rows from it.
 * Reads go by 1-based JDBC column index. Each supported getter passes the index through
 * jdbcToSqliteColumn to get the Cursor's 0-based index, then calls the matching Cursor getter,
 * sometimes narrowing or converting the value. The wrapped cursor is the only state. Its row
 * position is moved by first, beforeFirst and afterLast, and close closes it. Every label-based
 * getter, every update method and most navigation and metadata members throw RuntimeException with
 * the shared companion message, so callers are limited to the index-based reads and the few moves
 * that delegate.
 */
package com.selvivo.android.database

import android.database.Cursor
import java.io.InputStream
import java.io.Reader
import java.math.BigDecimal
import java.net.URL
import java.sql.Array
import java.sql.Blob
import java.sql.Clob
import java.sql.Date
import java.sql.NClob
import java.sql.Ref
import java.sql.ResultSet
import java.sql.ResultSetMetaData
import java.sql.RowId
import java.sql.SQLWarning
import java.sql.SQLXML
import java.sql.Statement
import java.sql.Time
import java.sql.Timestamp
import java.util.Calendar

/**
 * Adapts an Android Cursor to the JDBC ResultSet interface. Only a few
 * positional getters and cursor moves are supported; most other members throw.
 */
class CursorResultSet(private val cursor: Cursor) : ResultSet {
    /**
     * Throws instead of returning the cursor or this object. isWrapperFor below throws as well, so
     * neither member of the JDBC wrapper API can be used to reach or probe for the wrapped Cursor.
     */
    override fun <T> unwrap(iface: Class<T>): T {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun isWrapperFor(iface: Class<*>?): Boolean {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Throws, so the usual while (rs.next()) loop fails on its first call. Within this class the
     * row position changes only through first, beforeFirst and afterLast, each of which delegates
     * to the cursor's own move methods.
     */
    override fun next(): Boolean {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Position queries throw here and in the three methods below, even though the cursor tracks
     * its own position, so this object offers no way to ask where it stands.
     */
    override fun isBeforeFirst(): Boolean {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun isAfterLast(): Boolean {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun isFirst(): Boolean {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun isLast(): Boolean {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Reaches the before-first position in two moves: moveToFirst puts the cursor on row 0, and
     * moveToPrevious then steps it back to position -1. The boolean results of both calls are
     * ignored, so nothing reports whether the cursor has rows.
     */
    override fun beforeFirst() {
        cursor.moveToFirst()
        // Order matters here: without first landing on row 0, moveToPrevious would only step back
        // one row from wherever the cursor already was.
        cursor.moveToPrevious()
    }

    /**
     * Mirrors beforeFirst: moveToLast lands on the final row and moveToNext steps past it. For a
     * cursor with 5 rows the position goes to 4 and then to 5, one past the last 0-based row.
     */
    override fun afterLast() {
        cursor.moveToLast()
        // Without the preceding moveToLast, this call would move only one row forward from the
        // current position instead of past the end.
        cursor.moveToNext()
    }

    /**
     * Returns the cursor's own result, so false means there is no first row to move to, as with an
     * empty cursor.
     */
    override fun first(): Boolean {
        return cursor.moveToFirst()
    }

    /**
     * Throws even though afterLast calls moveToLast internally. Among the moves, only first
     * reports a result.
     */
    override fun last(): Boolean {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Throws, so the JDBC 1-based row number is never derived from the cursor's 0-based position
     * in this class.
     */
    override fun getRow(): Int {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun absolute(row: Int): Boolean {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Returns false for any argument without touching the cursor, so relative(0), relative(1) and
     * relative(-1) all leave the row position where it was.
     */
    override fun relative(rows: Int): Boolean {
        return false
    }

    override fun previous(): Boolean {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Fetch direction and size are not tracked. These four members throw rather than store a hint
     * or return one.
     */
    override fun setFetchDirection(direction: Int) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getFetchDirection(): Int {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun setFetchSize(rows: Int) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getFetchSize(): Int {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Reports a constant instead of asking the cursor. The value stays TYPE_SCROLL_SENSITIVE even
     * though next, previous and absolute throw.
     */
    override fun getType(): Int {
        return ResultSet.TYPE_SCROLL_SENSITIVE
    }

    /**
     * Throws, so this object does not tell callers whether updates are allowed. Every update
     * method below throws regardless.
     */
    override fun getConcurrency(): Int {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * These three row-change checks return false without consulting the cursor. That matches the
     * fact that no update, insert or delete method here succeeds.
     */
    override fun rowUpdated(): Boolean {
        return false
    }

    override fun rowInserted(): Boolean {
        return false
    }

    override fun rowDeleted(): Boolean {
        return false
    }

    /**
     * Index-based updates all throw. The index is never passed through jdbcToSqliteColumn on this
     * path because nothing is written back to the cursor.
     */
    override fun updateNull(columnIndex: Int) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateBoolean(columnIndex: Int, x: Boolean) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateByte(columnIndex: Int, x: Byte) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateShort(columnIndex: Int, x: Short) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateInt(columnIndex: Int, x: Int) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateLong(columnIndex: Int, x: Long) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateFloat(columnIndex: Int, x: Float) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateDouble(columnIndex: Int, x: Double) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateBigDecimal(columnIndex: Int, x: BigDecimal) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateString(columnIndex: Int, x: String) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateBytes(columnIndex: Int, x: ByteArray) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateDate(columnIndex: Int, x: Date) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateTime(columnIndex: Int, x: Time) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateTimestamp(columnIndex: Int, x: Timestamp) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateAsciiStream(columnIndex: Int, x: InputStream, length: Int) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateBinaryStream(columnIndex: Int, x: InputStream, length: Int) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateCharacterStream(columnIndex: Int, x: Reader, length: Int) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Both updateObject overloads throw, including the one taking a scale or length, so this class
     * has no conversion from Any to a column value.
     */
    override fun updateObject(columnIndex: Int, x: Any, scaleOrLength: Int) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateObject(columnIndex: Int, x: Any) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Label-based updates throw like the index-based ones. Column names are never resolved in this
     * class, since findColumn also throws.
     */
    override fun updateNull(columnLabel: String) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateBoolean(columnLabel: String, x: Boolean) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateByte(columnLabel: String, x: Byte) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateShort(columnLabel: String, x: Short) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateInt(columnLabel: String, x: Int) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateLong(columnLabel: String, x: Long) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateFloat(columnLabel: String, x: Float) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateDouble(columnLabel: String, x: Double) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateBigDecimal(columnLabel: String, x: BigDecimal) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateString(columnLabel: String, x: String) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateBytes(columnLabel: String, x: ByteArray) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateDate(columnLabel: String, x: Date) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateTime(columnLabel: String, x: Time) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateTimestamp(columnLabel: String, x: Timestamp) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateAsciiStream(columnLabel: String, x: InputStream, length: Int) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateBinaryStream(columnLabel: String, x: InputStream, length: Int) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateCharacterStream(columnLabel: String, reader: Reader, length: Int) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateObject(columnLabel: String, x: Any, scaleOrLength: Int) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateObject(columnLabel: String, x: Any) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Row-level writes throw as well, so this object never writes through the cursor.
     */
    override fun insertRow() {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateRow() {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun deleteRow() {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Does nothing and does not throw. Each getter reads straight from the cursor when called, and
     * no copy of the row is kept here that would need refreshing.
     */
    override fun refreshRow() {
    }

    override fun cancelRowUpdates() {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Insert-row navigation throws in both directions, consistent with insertRow throwing.
     */
    override fun moveToInsertRow() {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun moveToCurrentRow() {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Throws; the wrapper is built from a Cursor alone and holds no Statement.
     */
    override fun getStatement(): Statement {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * The type-mapped object getters throw, so values can only be read through the typed index
     * getters further down.
     */
    override fun getObject(columnIndex: Int, map: Map<String, Class<*>>?): Any {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getRef(columnIndex: Int): Ref {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Blob access throws here. Raw bytes come from getBytes(Int) instead, which returns the
     * cursor's byte array.
     */
    override fun getBlob(columnIndex: Int): Blob {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getClob(columnIndex: Int): Clob {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getArray(columnIndex: Int): Array {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getObject(columnLabel: String, map: Map<String, Class<*>>?): Any {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getRef(columnLabel: String): Ref {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getBlob(columnLabel: String): Blob {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getClob(colName: String): Clob {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getArray(colName: String): Array {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Calendar-aware date, time and timestamp getters throw, so no time-zone adjustment happens
     * anywhere in this class.
     */
    override fun getDate(columnIndex: Int, cal: Calendar): Date {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getDate(columnLabel: String, cal: Calendar): Date {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getTime(columnIndex: Int, cal: Calendar): Time {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getTime(columnLabel: String, cal: Calendar): Time {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Unlike getTimestamp(Int), this calendar overload throws instead of reading the column as a
     * long.
     */
    override fun getTimestamp(columnIndex: Int, cal: Calendar): Timestamp? {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getTimestamp(columnLabel: String, cal: Calendar): Timestamp {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * URL getters throw in both forms; a URL stored as text can still be read as a String through
     * getString(Int).
     */
    override fun getURL(columnIndex: Int): URL {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getURL(columnLabel: String): URL {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateRef(columnIndex: Int, x: Ref) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateRef(columnLabel: String, x: Ref) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Ref, Blob, Clob and Array updates all throw, in both index and label form.
     */
    override fun updateBlob(columnIndex: Int, x: Blob) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateBlob(columnLabel: String, x: Blob) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateClob(columnIndex: Int, x: Clob) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateClob(columnLabel: String, x: Clob) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateArray(columnIndex: Int, x: Array) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateArray(columnLabel: String, x: Array) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Decimal getters throw in every overload. A numeric column can be read only through getInt,
     * getLong, getShort, getByte, getFloat or getDouble.
     */
    override fun getBigDecimal(columnLabel: String, scale: Int): BigDecimal? {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getBigDecimal(columnIndex: Int, scale: Int): BigDecimal? {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Plain date and time getters throw too. getTimestamp(Int) is the only temporal read, and it
     * treats the column as epoch milliseconds.
     */
    override fun getDate(columnIndex: Int): Date {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getDate(columnLabel: String): Date {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getTime(columnIndex: Int): Time {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getTime(columnLabel: String): Time {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getBigDecimal(columnIndex: Int): BigDecimal? {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getBigDecimal(columnLabel: String): BigDecimal? {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Stream getters throw. Text and blob columns are returned whole by getString(Int) and
     * getBytes(Int) instead.
     */
    override fun getAsciiStream(columnIndex: Int): InputStream? {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getUnicodeStream(columnIndex: Int): InputStream? {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getBinaryStream(columnIndex: Int): InputStream? {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getAsciiStream(columnLabel: String): InputStream? {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getUnicodeStream(columnLabel: String): InputStream? {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getBinaryStream(columnLabel: String): InputStream? {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Warnings are not collected. getWarnings and clearWarnings both throw rather than return null
     * or do nothing.
     */
    override fun getWarnings(): SQLWarning {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun clearWarnings() {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getCursorName(): String {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Throws, so this object does not expose column count, names or types.
     */
    override fun getMetaData(): ResultSetMetaData {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getObject(columnIndex: Int): Any {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getObject(columnLabel: String): Any {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Throws, so none of the label-based getters could map a name to an index through it.
     */
    override fun findColumn(columnLabel: String): Int {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getCharacterStream(columnIndex: Int): Reader? {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getCharacterStream(columnLabel: String): Reader? {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Throws. Through this object, a caller cannot tell a SQL NULL from a stored zero after getInt
     * or another primitive getter.
     */
    override fun wasNull(): Boolean {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Reads the text at the shifted index; JDBC column 1 becomes cursor column 0. The return type
     * is nullable, so whatever the cursor returns for a NULL value passes through unchanged.
     */
    override fun getString(columnIndex: Int): String? {
        return cursor.getString(jdbcToSqliteColumn(columnIndex))
    }

    /**
     * Each label overload from here down throws. Only the overloads taking an Int column index
     * read from the cursor.
     */
    override fun getString(columnLabel: String): String {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Closes the wrapped cursor itself, so the cursor passed to the constructor is no longer
     * usable after this call.
     */
    override fun close() {
        cursor.close()
    }

    /**
     * Compares the integer value with zero: 1 gives true, 0 gives false, and any other non-zero
     * value, such as 2 or -3, also gives true.
     */
    override fun getBoolean(columnIndex: Int): Boolean {
        return cursor.getInt(jdbcToSqliteColumn(columnIndex)) != 0
    }

    override fun getBoolean(columnLabel: String): Boolean {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Reads a short and narrows it with toByte, which keeps only the low 8 bits. A stored 100
     * returns 100, 300 returns 44 (300 - 256), and 200 returns -56.
     */
    override fun getByte(columnIndex: Int): Byte {
        return cursor.getShort(jdbcToSqliteColumn(columnIndex)).toByte()
    }

    override fun getByte(columnLabel: String): Byte {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Delegates to Cursor.getInt after the index shift. Any conversion of non-integer or oversized
     * values is left to the cursor.
     */
    override fun getInt(columnIndex: Int): Int {
        return cursor.getInt(jdbcToSqliteColumn(columnIndex))
    }

    override fun getInt(columnLabel: String): Int {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * getTimestamp(Int) also calls this method, so changing how longs are read here changes
     * timestamp values too.
     */
    override fun getLong(columnIndex: Int): Long {
        return cursor.getLong(
            jdbcToSqliteColumn(
                columnIndex
            )
        )
    }

    override fun getLong(columnLabel: String): Long {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Returns the cursor's blob as a byte array. The nullable return type lets a null from the
     * cursor reach the caller.
     */
    override fun getBytes(columnIndex: Int): ByteArray? {
        return cursor.getBlob(jdbcToSqliteColumn(columnIndex))
    }

    override fun getBytes(columnLabel: String): ByteArray {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Double and float reads delegate straight to the cursor after the index shift, with no
     * rounding added here.
     */
    override fun getDouble(columnIndex: Int): Double {
        return cursor.getDouble(jdbcToSqliteColumn(columnIndex))
    }

    override fun getDouble(columnLabel: String): Double {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getFloat(columnIndex: Int): Float {
        return cursor.getFloat(
            jdbcToSqliteColumn(
                columnIndex
            )
        )
    }

    override fun getFloat(columnLabel: String): Float {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Same path as getByte without the narrowing step, so the full 16-bit value is returned.
     */
    override fun getShort(columnIndex: Int): Short {
        return cursor.getShort(jdbcToSqliteColumn(columnIndex))
    }

    override fun getShort(columnLabel: String): Short {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Passes the still 1-based index to getLong, which does the shift once; shifting here as well
     * would read the column to the left. Timestamp(long) takes the value as milliseconds since the
     * epoch, so a stored 1500 becomes 1.5 seconds after it.
     */
    override fun getTimestamp(columnIndex: Int): Timestamp {
        return Timestamp(getLong(columnIndex))
    }

    override fun getTimestamp(columnLabel: String): Timestamp? {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /*
     * Need to translate JDBC column indices from 1-base to 0-base
     */
    private fun jdbcToSqliteColumn(columnIndex: Int): Int {
        // Subtracts one with no range check: JDBC column 1 maps to cursor column 0 and column 3
        // maps to 2. An index of 0 or below passes through as a negative value, and the cursor
        // decides what happens with it.
        return columnIndex - 1
    }

    /**
     * Returns the literal 0 without consulting the cursor.
     */
    override fun getHoldability(): Int {
        return 0
    }

    /**
     * Throws even though close works, so this object cannot report whether the cursor has already
     * been closed.
     */
    override fun isClosed(): Boolean = throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)

    /**
     * National-character updates throw in both index and label form, like the other writers.
     */
    override fun updateNString(columnIndex: Int, nString: String) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateNString(columnLabel: String, nString: String) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateNClob(columnIndex: Int, nClob: NClob) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateNClob(columnLabel: String, nClob: NClob) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * NClob reads throw; getString(Int) is the only supported text read.
     */
    override fun getNClob(columnIndex: Int): NClob {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getNClob(columnLabel: String): NClob {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * SQLXML reads and writes throw in every overload.
     */
    override fun getSQLXML(columnIndex: Int): SQLXML {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getSQLXML(columnLabel: String): SQLXML {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateSQLXML(columnIndex: Int, xmlObject: SQLXML) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateSQLXML(columnLabel: String, xmlObject: SQLXML) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Unlike getString(Int), which reads the cursor, this index overload throws.
     */
    override fun getNString(columnIndex: Int): String {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getNString(columnLabel: String): String {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getNCharacterStream(columnIndex: Int): Reader? {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getNCharacterStream(columnLabel: String): Reader? {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * The stream and large-object updates that take a long length throw the same way as the
     * int-length ones above.
     */
    override fun updateNCharacterStream(columnIndex: Int, x: Reader, length: Long) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateNCharacterStream(columnLabel: String, reader: Reader, length: Long) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateAsciiStream(columnIndex: Int, x: InputStream, length: Long) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateBinaryStream(columnIndex: Int, x: InputStream, length: Long) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateCharacterStream(columnIndex: Int, x: Reader, length: Long) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateAsciiStream(columnLabel: String, x: InputStream, length: Long) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateBinaryStream(columnLabel: String, x: InputStream, length: Long) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateCharacterStream(columnLabel: String, reader: Reader, length: Long) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateBlob(columnIndex: Int, inputStream: InputStream, length: Long) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateBlob(columnLabel: String, inputStream: InputStream, length: Long) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateClob(columnIndex: Int, reader: Reader, length: Long) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateClob(columnLabel: String, reader: Reader, length: Long) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateNClob(columnIndex: Int, reader: Reader, length: Long) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateNClob(columnLabel: String, reader: Reader, length: Long) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Stream and large-object updates without a length throw as well.
     */
    override fun updateNCharacterStream(columnIndex: Int, x: Reader) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateNCharacterStream(columnLabel: String, reader: Reader) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateAsciiStream(columnIndex: Int, x: InputStream) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateBinaryStream(columnIndex: Int, x: InputStream) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateCharacterStream(columnIndex: Int, x: Reader) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateAsciiStream(columnLabel: String, x: InputStream) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateBinaryStream(columnLabel: String, x: InputStream) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateCharacterStream(columnLabel: String, reader: Reader) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateBlob(columnIndex: Int, inputStream: InputStream) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateBlob(columnLabel: String, inputStream: InputStream) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateClob(columnIndex: Int, reader: Reader) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateClob(columnLabel: String, reader: Reader) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateNClob(columnIndex: Int, reader: Reader) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateNClob(columnLabel: String, reader: Reader) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * Row ids are not exposed; both getters and both updaters throw.
     */
    override fun getRowId(columnIndex: Int): RowId {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun getRowId(columnLabel: String): RowId {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateRowId(columnIndex: Int, x: RowId) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    override fun updateRowId(columnLabel: String, x: RowId) {
        throw RuntimeException(ERROR_MESSAGE_NOT_SUPPORTED)
    }

    /**
     * The message below is shared by every throwing member above. Each of them throws
     * RuntimeException rather than SQLException, so a handler that catches only SQLException will
     * not catch it.
     */
    companion object {
        private const val ERROR_MESSAGE_NOT_SUPPORTED = "Not supported/needed. This ResultSet ain't a real one!"
    }
}
