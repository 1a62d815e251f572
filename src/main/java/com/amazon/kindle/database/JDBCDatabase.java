/*
 * Singleton implementation of GrokDatabase that runs updates, queries and cache eviction over one
 * shared JDBC Connection. initInstance must be called once before use; it builds the instance and
 * runs initialize, wrapping any failure in a RuntimeException. Writes, meaning single statements,
 * statement lists, eviction and drop, take one static write lock so they do not interleave, while
 * plain queries run without it. validateVersion drops and rebuilds the schema when the stored
 * db_version is not v1.3, and getResource turns a query row into a GrokResource through
 * GrokResourceUtils.
 */
package com.amazon.kindle.database;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class JDBCDatabase extends GrokDatabase {

    private Connection mDBConnection = null;
    private String mDBPath = null;

    /**
     * Write side of a fresh ReentrantReadWriteLock; the read side is not used here, so it acts as
     * one static reentrant mutex, and reentrancy lets evictRows call executeStatement while
     * holding it.
     */
    private static final Lock WRITE_LOCK = new ReentrantReadWriteLock().writeLock();

    /**
     * private constructor, you should use initInstance to create an instance.
     * 
     * @param dbPath
     *            the path of the database.
     * @param dbConnection
     *            the connection to the database.
     */
    private JDBCDatabase(final String dbPath, final Connection dbConnection) {
        mDBPath = dbPath;
        mDBConnection = dbConnection;
    }

    public static void initInstance(final String dbPath, final Connection dbConnection) {
        // instance is inherited from GrokDatabase; a second call throws instead of replacing it.
        if (instance != null) {
            throw new RuntimeException("JDBCDatabase is already initialized!");
        }
        // The instance is assigned before initialize runs, so it stays set even when
        // initialization fails and the exception is rethrown.
        instance = new JDBCDatabase(dbPath, dbConnection);
        try {
            instance.initialize();
        } catch (Throwable th) {
            throw new RuntimeException("JDBCDatabase failed to initialize", th);
        }
    }

    protected String getDBPath() {
        return mDBPath;
    }

    protected void executeStatements(final List statements) throws SQLException {
        WRITE_LOCK.lock();
        try {
            // Runs each list entry, with the values it binds, as an update in list order; each
            // statement is closed once it has run.
            for (int i = 0; i < statements.size(); i++) {
                try (PreparedStatement statement = prepare(sqlOf(statements.get(i)), argsOf(statements.get(i)))) {
                    statement.executeUpdate();
                }
            }
        } finally {
            WRITE_LOCK.unlock();
        }
    }

    public int executeStatement(final String sqlUpdate) throws SQLException {
        int numRecordsUpdated = 0;
        // A null statement or missing connection is a no-op that returns 0.
        if (sqlUpdate != null && mDBConnection != null) {
            WRITE_LOCK.lock();
            Statement statement = mDBConnection.createStatement();
            try {
                numRecordsUpdated = statement.executeUpdate(sqlUpdate);
            } finally {
                statement.close();
                WRITE_LOCK.unlock();
            }
        }
        return numRecordsUpdated;
    }

    public ResultSet executeQuery(final String sqlQuery) throws SQLException {
        ResultSet retval = null;
        if (sqlQuery != null && mDBConnection != null) {
            // The statement is left open because the returned ResultSet depends on it; the caller
            // closes it through closeQuery. Returns null when the query or connection is missing.
            // The result set scrolls, as isRSEmpty and getRowCount move it with first().
            retval = mDBConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(sqlQuery);
        }
        return retval;
    }

    protected int getRowCount(final String table) throws SQLException {
        int i = 0;
        String sqlQuery = SQL_ROW_COUNT_FORMAT.format(new Object[] { table });
        ResultSet resultSet = executeQuery(sqlQuery);
        if (resultSet != null) {
            try {
                resultSet.first();
                // The count is read from column 1 of the first row.
                i = resultSet.getInt(1);
            } finally {
                closeQuery(resultSet);
            }
        }
        return i;
    }

    protected int evictRows(final String tableName, final int numRowsToBeDeleted) throws SQLException {
        // Fills the nth-value query with the access-time column, the table and the offset
        // numRowsToBeDeleted - 1, for example 9 when 10 rows are to be removed; the access time
        // found becomes the eviction cutoff.
        final String selectAccessTimeToEvict = SQL_SELECT_NTH_MAX_FORMAT.format(new Object[] { "last_access_time",
                tableName,
                "last_access_time",
                Integer.toString(numRowsToBeDeleted - 1) });
        int retval = 0;
        ResultSet assetURLs = null;
        ResultSet accessTimeSet = null;

        // The lock covers the select, the asset lookup and the delete so no other write changes
        // the candidates in between.
        WRITE_LOCK.lock();
        try {
            accessTimeSet = executeQuery(selectAccessTimeToEvict);
            // isRSEmpty also moves the cursor to the first row, which the getString below reads.
            if (accessTimeSet == null || isRSEmpty(accessTimeSet)) {
                PLATFORM_LOG.info(NO_ROWS_TO_EVICT, new String[] { tableName }, "No candidates");
                return retval;
            }
            // Every row at or below the cutoff is evicted, so rows sharing the cutoff time can
            // push the count past numRowsToBeDeleted.
            String evictCondition = SQL_LESS_THAN_EQUAL_FORMAT.format(new Object[] { "last_access_time",
                    accessTimeSet.getString(1) });

            // if tableName is Resource we delete the Asset too.
            if ("Resource".equals(tableName)) {
                // Asset locations are read before the delete so their files can still be found
                // after the rows are gone.
                assetURLs = executeQuery(SQL_SELECT_FORMAT.format(new String[] { "asset_location", tableName, evictCondition }));
            }

            retval = executeStatement(SQL_DELETE_FORMAT.format(new String[] { tableName, evictCondition }));
        } finally {
            WRITE_LOCK.unlock();
            closeQuery(accessTimeSet);
        }

        // File deletion runs outside the lock; isRSEmpty rewinds to the first row and next() walks
        // the rest.
        try {
            if (null != assetURLs && !isRSEmpty(assetURLs)) {
                do {
                    deleteFile(assetURLs.getString(1));
                } while (assetURLs.next());
            }
        } finally {
            closeQuery(assetURLs);
        }
        return retval;
    }

    protected void drop() throws SQLException {
        if (mDBConnection != null) {
            WRITE_LOCK.lock();
            Statement statement = mDBConnection.createStatement();
            try {
                // need to delete each tables one by one..
                String sqlWhere = SQL_COLUMN_EQUALS_TEXT_FORMAT.format(new Object[] { "type", "table" });
                String sqlTableSet = SQL_SELECT_FORMAT.format(new Object[] { "*", "sqlite_master", sqlWhere });
                ResultSet tableSet = executeQuery(sqlTableSet);
                try {
                    if (tableSet != null && !isRSEmpty(tableSet)) {
                        do {
                            statement.addBatch(SQL_DROP_FORMAT.format(new String[] { tableSet.getString(2) }));
                        } while (tableSet.next());
                        // The batch runs only when at least one table was found.
                        statement.executeBatch();
                    }
                } finally {
                    closeQuery(tableSet);
                }
            } finally {
                statement.close();
                WRITE_LOCK.unlock();
            }
        }
    }

    protected void validateVersion() throws Throwable {
        ResultSet resultSet = executeQuery("SELECT metadata_value FROM Metadata WHERE metadata_key =\"db_version\"");
        try {
            if (resultSet != null && !isRSEmpty(resultSet)) {
                // Any stored version other than v1.3 drops every table and runs initialize again;
                // a missing Metadata row leaves the database as it is.
                if (!"v1.3".equals(resultSet.getString("metadata_value"))) {
                    drop();
                    initialize();
                }
            }
        } finally {
            closeQuery(resultSet);
        }
    }

    /**
     * query Resource information. If type is null, the resource is keyed by id;
     * otherwise it is keyed by the collection key built from id, type, value
     * and clientData.
     * 
     * @param id
     *            id of resource.
     * @param type
     *            type of resource or null.
     * @param value
     *            token used for the query or null.
     * @param clientData
     *            limit used for the collection key.
     * @return the resource, or null if none was found or it could not be created
     */
    public GrokResource getResource(String id, final String type, final String value, final Integer clientData) {
        ResultSet rs = null;
        // A null query from getSqlForGetResource skips the lookup, and the method returns null.
        String sqlWhere = getSqlForGetResource(id, type, value);
        GrokResource result = null;
        // The statement, and with it the result set, is closed when the lookup ends.
        try (PreparedStatement statement = sqlWhere != null ? prepare(sqlWhere, getArgsForGetResource(id, type, value)) : null) {
            if (statement != null) {
                rs = statement.executeQuery();
            }
            if (rs != null && !isRSEmpty(rs)) {
                try {
                    String key = type != null ? GrokResourceUtils.getCollectionKey(id, type, value, clientData) : id;
                    // Resource creation errors are logged and yield null, while SQL errors below
                    // become RuntimeException.
                    result = GrokResourceUtils.createResource(key, rs);
                } catch (GrokResourceException ge) {
                    PLATFORM_LOG.error(null, ge);
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    private PreparedStatement prepare(String sql, Object[] args) throws SQLException {
        PreparedStatement statement = mDBConnection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < args.length; i++) {
            statement.setObject(i + 1, args[i]);
        }
        return statement;
    }

    /** Closes the statement that executeQuery left open for this result set, and with it the set. */
    private static void closeQuery(ResultSet rs) throws SQLException {
        if (rs != null) {
            rs.getStatement().close();
        }
    }

    public static boolean isRSEmpty(ResultSet rs) {
        try {
            // first() both tests for rows and moves the cursor to row one, so callers read the
            // first row straight after this check.
            return !rs.first();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void close() throws Throwable {
        if (mDBConnection != null) {
            // Only the connection is closed; instance stays set, so initInstance will still refuse
            // a second call.
            mDBConnection.close();
        }

    }
}
