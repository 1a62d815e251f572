/*
 * Adapts an Android Cursor to the JDBC ResultSet interface so that code written against ResultSet
 * can read rows from an Android query. The single cursor field is the only state. Each implemented
 * getter takes a 1-based JDBC column index, shifts it to the cursor's 0-based index through
 * jdbcToSqliteColumn, and reads the value at whatever row the cursor currently points to.
 * Positioning is limited to first, beforeFirst and afterLast, which move the cursor directly, so a
 * caller must put the cursor on a row before any getter reads. Name-based getters, all updates,
 * metadata and most navigation throw an unchecked RuntimeException, a few status methods return
 * fixed values, and close hands off to the cursor's own close.
 */
package com.selvivo.android.database;

import android.database.Cursor;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * An adapter class that exposes the result of running an android SQL query via the same API
 * offered by the JDBC ResultSet class. Only the used methods have an implementation, and they simply
 * pass on the call to the actual android {@link Cursor}. Most other methods throw {@link RuntimeException}s.
 */
public class CursorResultSet implements ResultSet {
    /**
     * The query result that every implemented method reads or moves. It is fixed at construction
     * and shared by all calls, so a position set by first, beforeFirst or afterLast is what every
     * later getter reads from.
     */
    private final Cursor cursor;

    /**
     * Stores the given cursor without moving it or checking it for null; a null argument only
     * shows up as a NullPointerException on the first delegated call. The cursor keeps its current
     * position, so until a positioning method runs, getters read whichever row it already points
     * at.
     */
    public CursorResultSet(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public boolean absolute(int i) throws SQLException {
        // Like every unsupported member in this class, throws an unchecked RuntimeException rather
        // than the SQLException the signature declares. A caller that catches only SQLException
        // will not catch it; only a catch of RuntimeException or Exception does.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void afterLast() {
        // Reaching the position after the final row takes two steps: moveToLast lands on the last
        // row, and one more moveToNext steps beyond it. Both boolean results are dropped because
        // the JDBC method returns void, so a caller gets no signal about whether the cursor had
        // any rows.
        cursor.moveToLast();
        cursor.moveToNext();
    }

    @Override
    public void beforeFirst() {
        // Mirror of afterLast: moveToFirst goes to row 0 and moveToPrevious steps one place back,
        // leaving the cursor before the first row. Because next() throws, a caller that uses this
        // must then call first() to land on a row before reading. The booleans from both moves are
        // discarded.
        cursor.moveToFirst();
        cursor.moveToPrevious();
    }

    @Override
    public void cancelRowUpdates() {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void clearWarnings() {
        // Warnings are never collected, so clearing them throws instead of quietly succeeding;
        // getWarnings throws as well.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void close() {
        // Closes the wrapped cursor itself, so the adapter controls the cursor's lifetime once it
        // is built, and any other holder of the same cursor loses access too. isClosed throws, so
        // the closed state cannot be queried afterward.
        cursor.close();
    }

    @Override
    public void deleteRow() {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public int findColumn(String s) {
        // Column names are never resolved to indexes here, which is why every String-keyed
        // accessor throws. Callers must know the 1-based position of each column in the query.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public boolean first() {
        // Returns the cursor's own answer: true when it moved onto row 0, false when the query
        // gave no rows. Callers can use this result as the emptiness test before reading any
        // column.
        return cursor.moveToFirst();
    }

    @Override
    public Array getArray(int i) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Array getArray(String s) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public InputStream getAsciiStream(int i) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public InputStream getAsciiStream(String s) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public BigDecimal getBigDecimal(int i) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public BigDecimal getBigDecimal(String s) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public BigDecimal getBigDecimal(int i, int i1) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public BigDecimal getBigDecimal(String s, int i) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public InputStream getBinaryStream(int colID) {
        // Stream access is not offered even though getBytes reads blob columns; binary data comes
        // back only as a whole byte array.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public InputStream getBinaryStream(String s) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Blob getBlob(int i) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Blob getBlob(String s) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    /**
     * Reads the column as an int and treats any nonzero value as true. For JDBC column 2, the
     * cursor's column 1 is read: a stored 0 gives false, while 1, -1 or 7 all give true.
     */
    @Override
    public boolean getBoolean(int colID) {
        // We store JDBC booleans as ints because there no such thing in SQLITE. As such, inspect the int.
        return cursor.getInt(jdbcToSqliteColumn(colID)) != 0;
    }

    @Override
    public boolean getBoolean(String colName) {
        // This accessor throws like every other name-based one; only the int-index overloads reach
        // the cursor.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    /**
     * Reads the column as a short and then narrows it with a cast that keeps only the low 8 bits.
     * A stored 100 returns 100, but a stored 300 returns 44 and a stored 200 returns -56, so only
     * values from -128 to 127 come back unchanged.
     */
    @Override
    public byte getByte(int colID) {
        // We store bytes as shorts (because there's no such thing as a byte in SQLITE).
        return (byte) cursor.getShort(jdbcToSqliteColumn(colID));
    }

    @Override
    public byte getByte(String colName) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    /**
     * Returns the cursor's blob bytes for the column with no copy or length check made by this
     * adapter. The 1-based index is shifted the same way as in every other getter.
     */
    @Override
    public byte[] getBytes(int colID) throws SQLException {
        return cursor.getBlob(jdbcToSqliteColumn(colID));
    }

    @Override
    public byte[] getBytes(String columnName) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Reader getCharacterStream(int colID) {
        // Text is returned only as a whole String through getString; reader-based access throws.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Reader getCharacterStream(String s) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Clob getClob(int i) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Clob getClob(String s) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public int getConcurrency() {
        // Concurrency mode is not reported, unlike getType, which returns a constant.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public String getCursorName() {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    /**
     * Only getTimestamp turns a column into a time value; every Date and Time getter, with or
     * without a Calendar, throws.
     */
    @Override
    public Date getDate(int i) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Date getDate(String s) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Date getDate(int i, Calendar calendar) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Date getDate(String s, Calendar calendar) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    /**
     * Delegates to the cursor's getDouble on the shifted index. Converting the stored SQLite value
     * to a double is left entirely to the cursor.
     */
    @Override
    public double getDouble(int colID) {
        return cursor.getDouble(jdbcToSqliteColumn(colID));
    }

    @Override
    public double getDouble(String colName) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public int getFetchDirection() {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public int getFetchSize() {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    /**
     * Same shape as getDouble: it returns the cursor's float for the column one place to the left
     * of the JDBC index, so JDBC column 1 reads cursor column 0.
     */
    @Override
    public float getFloat(int colID) {
        return cursor.getFloat(jdbcToSqliteColumn(colID));
    }

    @Override
    public float getFloat(String colName) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    /**
     * Int reads go straight to the cursor. Because wasNull throws, a caller cannot learn from this
     * adapter whether a returned value came from a SQL NULL.
     */
    @Override
    public int getInt(int colID) {
        return cursor.getInt(jdbcToSqliteColumn(colID));
    }

    @Override
    public int getInt(String colName) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    /**
     * Long reads delegate the same way and also back getTimestamp, so any change to the index
     * shift here affects both methods.
     */
    @Override
    public long getLong(int colID) {
        return cursor.getLong(jdbcToSqliteColumn(colID));
    }

    @Override
    public long getLong(String colName) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public ResultSetMetaData getMetaData() {
        // No metadata is available, so column counts and names cannot be learned through this
        // adapter. Callers must know the query's column order in advance.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Object getObject(int colID) {
        // Untyped reads are not supported, so every value must be fetched with a getter that names
        // its type.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Object getObject(String colName) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Object getObject(int i, Map<String, Class<?>> stringClassMap) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Object getObject(String s, Map<String, Class<?>> stringClassMap) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    public <T> T getObject(int i, Class<T> type) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    public <T> T getObject(String s, Class<T> type) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Ref getRef(int colID) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Ref getRef(String colName) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public int getRow() {
        // Row numbers are not tracked; getRow and the isFirst-style queries all throw, so the
        // cursor's position is never reported through this adapter.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public short getShort(int colID) {
        // Returns the cursor's short for the shifted column; getByte makes the same cursor call
        // before narrowing the result.
        return cursor.getShort(jdbcToSqliteColumn(colID));
    }

    @Override
    public short getShort(String colName) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Statement getStatement() {
        // No Statement lies behind this result, because the adapter is built directly from a
        // cursor, so none can be returned.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public String getString(int colID) {
        // Returns the cursor's string for the column at index colID - 1; for example, JDBC column
        // 3 reads cursor column 2.
        return cursor.getString(jdbcToSqliteColumn(colID));
    }

    @Override
    public String getString(String colName) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Time getTime(int i) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Time getTime(String s) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Time getTime(int i, Calendar calendar) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Time getTime(String s, Calendar calendar) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    /**
     * Builds the Timestamp from the column's long value, which the Timestamp constructor reads as
     * milliseconds since the epoch: a stored 1000 gives one second past the epoch and a stored 0
     * gives the epoch itself. The call goes through this class's getLong, so the 1-based index is
     * shifted exactly once.
     */
    @Override
    public Timestamp getTimestamp(int colID) throws SQLException {
        return new Timestamp(getLong(colID));
    }

    @Override
    public Timestamp getTimestamp(String colName) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Timestamp getTimestamp(int i, Calendar calendar) {
        // The Calendar-aware variants throw, so no time-zone adjustment is ever applied to a
        // timestamp read here.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Timestamp getTimestamp(String s, Calendar calendar) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public int getType() {
        // Reports the fixed scroll-sensitive type constant from the ResultSet interface without
        // asking the cursor anything.
        return TYPE_SCROLL_SENSITIVE;
    }

    @Override
    public URL getURL(int i) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public URL getURL(String s) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public InputStream getUnicodeStream(int i) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public InputStream getUnicodeStream(String s) {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public SQLWarning getWarnings() {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void insertRow() {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public boolean isAfterLast() {
        // All position queries throw, so code must rely on the boolean from first() rather than
        // isBeforeFirst, isAfterLast, isFirst or isLast.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public boolean isBeforeFirst() {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public boolean isFirst() {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public boolean isLast() {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public boolean last() {
        // last() throws even though afterLast moves the cursor onto the last row as its first
        // step.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void moveToCurrentRow() {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void moveToInsertRow() {
        // Insert-row navigation throws, in line with every write operation being unsupported.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public boolean next() {
        // Stepping forward one row at a time is not offered through this adapter; the only moves
        // that work are first, beforeFirst and afterLast.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public boolean previous() {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    /**
     * Leaves the cursor untouched and returns normally, so a caller that refreshes before reading
     * sees the values already at the current row.
     */
    @Override
    public void refreshRow() throws SQLException {
        // do nothing
    }

    @Override
    public boolean relative(int i) throws SQLException {
        // Returns false for any offset, including zero, and never moves the cursor.
        return false;
    }

    @Override
    public boolean rowDeleted() throws SQLException {
        // These three row-change checks always return false; every insert, update and delete
        // method in this class throws, so the adapter never changes a row.
        return false;
    }

    @Override
    public boolean rowInserted() throws SQLException {
        return false;
    }

    @Override
    public boolean rowUpdated() throws SQLException {
        return false;
    }

    @Override
    public void setFetchDirection(int i) throws SQLException {
        // Fetch tuning is not passed on to the cursor; both setters throw rather than ignoring the
        // hint.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void setFetchSize(int i) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateArray(int i, Array array) throws SQLException {
        // Every update method from here to the end of the class throws, which makes this adapter
        // read-only.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateArray(String s, Array array) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateAsciiStream(int i, InputStream inputStream, int i1) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateAsciiStream(String s, InputStream inputStream, int i) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateBigDecimal(int i, BigDecimal bigDecimal) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateBigDecimal(String s, BigDecimal bigDecimal) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateBinaryStream(int i, InputStream inputStream, int i1) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateBinaryStream(String s, InputStream inputStream, int i) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateBlob(int i, Blob blob) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateBlob(String s, Blob blob) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateBoolean(int i, boolean b) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateBoolean(String s, boolean b) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateByte(int i, byte b) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateByte(String s, byte b) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateBytes(int i, byte[] bytes) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateBytes(String s, byte[] bytes) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateCharacterStream(int i, Reader reader, int i1) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateCharacterStream(String s, Reader reader, int i) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateClob(int i, Clob clob) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateClob(String s, Clob clob) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateDate(int i, Date date) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateDate(String s, Date date) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateDouble(int i, double v) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateDouble(String s, double v) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateFloat(int i, float v) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateFloat(String s, float v) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateInt(int i, int i1) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateInt(String s, int i) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateLong(int i, long l) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateLong(String s, long l) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateNull(int i) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateNull(String s) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateObject(int i, Object o) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateObject(int i, Object o, int i1) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateObject(String s, Object o) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateObject(String s, Object o, int i) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateRef(int i, Ref ref) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateRef(String s, Ref ref) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateRow() throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateShort(int i, short i1) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateShort(String s, short i) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateString(int i, String s) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateString(String s, String s1) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateTime(int i, Time time) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateTime(String s, Time time) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateTimestamp(int i, Timestamp timestamp) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateTimestamp(String s, Timestamp timestamp) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    /**
     * Throws, so whether the last getter read a SQL NULL cannot be checked here; the numeric
     * getters return whatever the cursor gives for such a column.
     */
    @Override
    public boolean wasNull() throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public RowId getRowId(int columnIndex) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public RowId getRowId(String columnLabel) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public int getHoldability() throws SQLException {
        // Returns a fixed 0 without consulting the cursor.
        return 0;
    }

    @Override
    public boolean isClosed() throws SQLException {
        // The closed state is not reported even though close() works, so callers must track for
        // themselves whether they have closed this adapter.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateNString(int columnIndex, String nString) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateNString(String columnLabel, String nString) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public NClob getNClob(int columnIndex) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public NClob getNClob(String columnLabel) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public String getNString(int columnIndex) throws SQLException {
        // National-character getters throw; getString is the only text reader that reaches the
        // cursor.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public String getNString(String columnLabel) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader reader, long length)
            throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader, long length)
            throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateCharacterStream(int columnIndex,
                                      Reader x,
                                      long length) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateAsciiStream(String columnLabel,
                                  InputStream x,
                                  long length) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateBinaryStream(String columnLabel,
                                   InputStream x,
                                   long length) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateCharacterStream(String columnLabel,
                                      Reader reader,
                                      long length) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream, long length)
            throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream, long length)
            throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateNCharacterStream(String columnLabel,
                                       Reader reader) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateCharacterStream(int columnIndex,
                                      Reader x) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateAsciiStream(String columnLabel,
                                  InputStream x) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateBinaryStream(String columnLabel,
                                   InputStream x) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateCharacterStream(String columnLabel,
                                      Reader reader) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader) {
        // This override leaves out the throws clause, which Java allows when an implementation
        // narrows an interface method; it still throws a RuntimeException like the others.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Returns null for every requested interface instead of the wrapped cursor or this object,
        // so a caller must check for null before using the result.
        return null;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Throws, so callers cannot test for wrapping before calling unwrap; they can only call
        // unwrap and check for a null result.
        throw new RuntimeException("Not supported/needed. This ResultSet ain't a real one!");
    }

    // PRIVATE

    // JDBC columns start at 1, while SQLITE columns start at zero. Convert one into another.
    private int jdbcToSqliteColumn(int colID) {
        // For example, JDBC index 1 becomes cursor column 0 and index 5 becomes 4. An index of 0
        // becomes -1 and is passed to the cursor unchecked, as is any index past the column count.
        return colID - 1;
    }
}
