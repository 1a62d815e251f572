/*
 * Holds the SQL and the row layout for a two-table cache, and leaves running that SQL to a
 * subclass through executeStatements and the other abstract hooks. Writes go from addResource or
 * addResources through getSqlForAddResource, which turns each resource into a statement pair of
 * SQL text and bound values. executeStatements receives a list that mixes such pairs with plain
 * SQL strings, unpacked by sqlOf and argsOf. After a successful write, vacuum mode trims both
 * tables to their row caps. clear drops the tables, runs initialize to recreate them, and then
 * runs every registered listener; every public write only logs its failures.
 */
package com.amazon.kindle.database;

import com.amazon.ebook.util.log.LogMessage;
import com.amazon.ebook.util.log.PlatformLog;
import com.amazon.kindle.grok.GrokCollection;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.NullResource;

import java.io.File;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Persistent second level of the resource cache: resources in table Resource keyed by uri,
 * collections in table Collection keyed by owner_uri, type and token, both evicted by
 * last_access_time; Metadata holds db_version. Subclasses run the SQL built here,
 * binding the values given with it.
 */
public abstract class GrokDatabase {

    /**
     * Nothing in this class assigns it, so getInstance returns null until a subclass sets it.
     */
    protected static GrokDatabase instance;

    protected static final PlatformLog PLATFORM_LOG = PlatformLog.getInstance("GrokDatabase");
    protected static final LogMessage NO_ROWS_TO_EVICT = new LogMessage("NoRowsToEvict", new String[] {"table"});

    // Single quotes are doubled because MessageFormat treats one quote as an escape.
    public static final MessageFormat SQL_SELECT_FORMAT = new MessageFormat("SELECT {0} FROM {1} WHERE {2}");
    public static final MessageFormat SQL_DELETE_FORMAT = new MessageFormat("DELETE FROM {0} WHERE {1}");
    public static final MessageFormat SQL_DROP_FORMAT = new MessageFormat("DROP TABLE IF EXISTS {0}");
    public static final MessageFormat SQL_ROW_COUNT_FORMAT = new MessageFormat("SELECT COUNT(*) FROM {0}");
    /**
     * Picks the value at zero-based position {3} in descending order of {2}; for example, offset
     * 2000 on last_access_time gives the 2001st most recent access time.
     */
    public static final MessageFormat SQL_SELECT_NTH_MAX_FORMAT = new MessageFormat("SELECT {0} FROM {1} ORDER BY {2} DESC LIMIT 1 OFFSET {3}");
    public static final MessageFormat SQL_LESS_THAN_EQUAL_FORMAT = new MessageFormat("{0} <= {1}");
    /**
     * Example: formatting {"type", "reviews"} gives type = 'reviews'; the value is written into
     * the SQL text rather than bound.
     */
    public static final MessageFormat SQL_COLUMN_EQUALS_TEXT_FORMAT = new MessageFormat("{0} = ''{1}''");

    /**
     * Nine shared columns; getSqlForAddResource builds its positional values in exactly this
     * order.
     */
    private static final String COMMON_COLUMNS = "uri TEXT, json TEXT, etag TEXT, last_modified TEXT, received_time INTEGER,"
            + " last_access_time INTEGER, max_age INTEGER, properties TEXT, asset_location TEXT";
    /**
     * IF NOT EXISTS and INSERT OR IGNORE let initialize run again over existing tables without an
     * error or a duplicate row, and a db_version row already stored is kept. Collection adds eight
     * columns to the nine shared ones, 17 in all.
     */
    private static final List CREATE_STATEMENTS = Arrays.asList(new String[] {
            "CREATE TABLE IF NOT EXISTS Resource (" + COMMON_COLUMNS + ", PRIMARY KEY (uri))",
            "CREATE TABLE IF NOT EXISTS Collection (" + COMMON_COLUMNS + ", owner_uri TEXT, type TEXT, token TEXT,"
                    + " size INTEGER, resources TEXT, next_page_token TEXT, prev_page_token TEXT, total_count INTEGER,"
                    + " PRIMARY KEY (owner_uri, type, token))",
            "CREATE TABLE IF NOT EXISTS Metadata (metadata_key TEXT PRIMARY KEY, metadata_value TEXT)",
            "INSERT OR IGNORE INTO Metadata VALUES ('db_version', 'v1.3')"});

    /**
     * The placeholders are, in order, owner, type and token. getArgsForGetResource, removeResource
     * and getSqlForAddResource all fill them with the same conversions: String.valueOf for the
     * owner and text for the rest. As a result a key that is written matches the key that is
     * looked up.
     */
    private static final String COLLECTION_CONDITION = "owner_uri = ? AND type = ? AND token = ?";

    /**
     * Row caps that vacuum enforces, and only while vacuum mode is on.
     */
    private static final int MAX_RESOURCE_ROWS = 2000;
    private static final int MAX_COLLECTION_ROWS = 200;

    /**
     * False by default, so the tables grow without eviction until setVacuumModeEnabled(true) is
     * called.
     */
    private boolean mVacuumMode;
    /**
     * The Runnables that clear runs; the list is synchronized so that registration and the
     * snapshot taken in clear cannot interleave.
     */
    private final List mListeners = Collections.synchronizedList(new ArrayList());

    public static GrokDatabase getInstance() {
        return instance;
    }

    /**
     * Checks the stored version (a subclass drops and re-initializes a stale database), then
     * creates what is missing.
     */
    public void initialize() {
        // The version check runs first, so whatever validateVersion removes is recreated by the
        // create statements in the same call. Any failure, including one from validateVersion, is
        // only logged.
        try {
            validateVersion();
            executeStatements(CREATE_STATEMENTS);
        } catch (Throwable t) {
            PLATFORM_LOG.error(PlatformLog.SQL_EXCEPTION, null, "initialize", t);
        }
    }

    public abstract GrokResource getResource(String resourceName, String collectionName, String id, Integer highestDependencyVersion);

    /**
     * Null collection name, so the lookup is by uri in the Resource table.
     */
    public GrokResource getResource(String key) {
        return getResource(key, null, null, null);
    }

    /**
     * A collection (collectionName set) is selected by owner, type and token; anything else by uri.
     */
    protected String getSqlForGetResource(String resourceName, String collectionName, String id) {
        // resourceName and id don't change the SQL; only whether collectionName is null does.
        if (collectionName == null) {
            return SQL_SELECT_FORMAT.format(new Object[] {"*", "Resource", "uri = ?"});
        }
        return SQL_SELECT_FORMAT.format(new Object[] {"*", "Collection", COLLECTION_CONDITION});
    }

    /**
     * The values that getSqlForGetResource's query binds, in order.
     */
    protected String[] getArgsForGetResource(String resourceName, String collectionName, String id) {
        if (collectionName == null) {
            return new String[] {resourceName};
        }
        // Example: ("owner", "reviews", null) binds {"owner", "reviews", ""}. A null owner binds
        // the text "null", the same conversion getSqlForAddResource uses when it stores the row.
        return new String[] {String.valueOf(resourceName), text(collectionName), text(id)};
    }

    public void addResource(GrokResource resource) {
        addResources(Collections.singletonList(resource));
    }

    /**
     * Writes the resources in one transaction; negative results are kept in memory only.
     */
    public void addResources(List resources) {
        List statements = new ArrayList();
        for (Iterator it = resources.iterator(); it.hasNext();) {
            GrokResource r = (GrokResource) it.next();
            // NullResource results and resources without a key produce no statement.
            if (!(r instanceof NullResource) && r.getKey() != null) {
                statements.add(getSqlForAddResource(r));
            }
        }
        // With nothing to write, no statements run and no vacuum happens.
        if (statements.isEmpty()) {
            return;
        }
        try {
            executeStatements(statements);
            // In vacuum mode both tables are checked after every write, whichever table the write
            // touched.
            if (mVacuumMode) {
                vacuum("Resource", MAX_RESOURCE_ROWS);
                vacuum("Collection", MAX_COLLECTION_ROWS);
            }
        } catch (Throwable t) {
            // The error is logged and not rethrown, so callers cannot tell that a write failed.
            PLATFORM_LOG.error(PlatformLog.SQL_EXCEPTION, null, "addResources", t);
        }
    }

    private Object[] getSqlForAddResource(GrokResource r) {
        // The values follow COMMON_COLUMNS order: uri, json, etag, last_modified, received_time,
        // last_access_time, max_age, properties, asset_location.
        Object[] values = {r.getURI(), r.getJSON(), r.getETag(), r.getLastModified(), DatabaseUtils.toSqlValue(r.getReceivedTime()),
                DatabaseUtils.toSqlValue(r.getLastAccessTime()), Long.valueOf(r.getMaxAge()), r.getProperties(), r.getAssetLocation()};
        if (!(r instanceof GrokCollection)) {
            return statement("INSERT OR REPLACE INTO Resource VALUES (?,?,?,?,?,?,?,?,?)", values);
        }
        GrokCollection c = (GrokCollection) r;
        // copyOf pads positions 9 to 16 with null, and the arraycopy below fills them with the
        // eight collection values, matching the 17 placeholders.
        Object[] all = Arrays.copyOf(values, 17);
        Object[] more = {String.valueOf(c.getOwnerURI()), text(c.getType()), text(c.getToken()), Integer.valueOf(c.getSize()),
                c.getResources(), c.getNextPageToken(), c.getPrevPageToken(), Integer.valueOf(c.getTotalCount())};
        System.arraycopy(more, 0, all, 9, more.length);
        return statement("INSERT OR REPLACE INTO Collection VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", all);
    }

    public void removeResource(GrokResource resource) {
        // A collection is removed by its composite key and a plain resource by getKey against uri;
        // a null resource removes nothing.
        if (resource instanceof GrokCollection) {
            GrokCollection c = (GrokCollection) resource;
            delete("Collection", COLLECTION_CONDITION, String.valueOf(c.getOwnerURI()), text(c.getType()), text(c.getToken()));
        } else if (resource != null) {
            delete("Resource", "uri = ?", resource.getKey());
        }
    }

    /**
     * like is bound as given as a SQL LIKE pattern, so the caller supplies any wildcards, for
     * example "prefix%".
     */
    public void removeResourcesLike(String like) {
        delete("Resource", "uri LIKE ?", like);
    }

    /**
     * Removes every token row stored for that owner and type.
     */
    public void removeCollection(String ownerURI, String type) {
        delete("Collection", "owner_uri = ? AND type = ?", String.valueOf(ownerURI), text(type));
    }

    private void delete(String table, String condition, Object... args) {
        try {
            // Runs as a one-statement list; a failure is logged and the caller is not told.
            executeStatements(Collections.singletonList(statement(SQL_DELETE_FORMAT.format(new Object[] {table, condition}), args)));
        } catch (Throwable t) {
            PLATFORM_LOG.error(PlatformLog.SQL_EXCEPTION, null, "delete", t);
        }
    }

    /**
     * Keeps the maxRows most recently used rows of the table.
     */
    private void vacuum(String table, int maxRows) throws SQLException {
        // Counts first so that eviction runs only when the table is over its cap; for example,
        // 2001 Resource rows leads to evictRows("Resource", 2001).
        if (getRowCount(table) > maxRows) {
            evictRows(table, maxRows + 1);
        }
    }

    /**
     * Empties every table and tells the listeners (the memory cache) to clear too.
     */
    public void clear() {
        try {
            // A failed drop is only logged, and initialize still runs and recreates whatever
            // tables are missing.
            drop();
        } catch (Throwable t) {
            PLATFORM_LOG.error(PlatformLog.SQL_EXCEPTION, null, "clear", t);
        }
        initialize();
        // Works on a snapshot, so a listener that registers another one during the loop does not
        // disturb it; each entry must be a Runnable.
        Object[] listeners = mListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((Runnable) listeners[i]).run();
        }
    }

    public String getDatabaseStatus() {
        try {
            // Gives, for example, "path: 12 resources, 3 collections"; if a count fails, the
            // result is the path followed by the exception.
            return getDBPath() + ": " + getRowCount("Resource") + " resources, " + getRowCount("Collection") + " collections";
        } catch (Throwable t) {
            return getDBPath() + ": " + t;
        }
    }

    public void setVacuumModeEnabled(boolean enabled) {
        mVacuumMode = enabled;
    }

    public void addListener(Runnable listener) {
        mListeners.add(listener);
    }

    protected void deleteFile(String path) {
        // Null or empty paths are ignored, and the result of File.delete is not checked.
        if (path != null && path.length() > 0) {
            new File(path).delete();
        }
    }

    /**
     * A text value; null becomes the empty text, as in collection keys.
     */
    private static String text(String value) {
        // Example: text(null) gives "" and text("reviews") gives "reviews".
        return value == null ? "" : value;
    }

    /**
     * A statement with the values it binds, as executeStatements runs it; a plain String binds none.
     */
    protected static Object[] statement(String sql, Object[] args) {
        // Pairs SQL with its bound values; executeStatements accepts these pairs and plain strings
        // in one list.
        return new Object[] {sql, args};
    }

    protected static String sqlOf(Object statement) {
        // Index 0 of a pair is the SQL; any other entry is taken to be the SQL string itself.
        return statement instanceof Object[] ? (String) ((Object[]) statement)[0] : (String) statement;
    }

    protected static Object[] argsOf(Object statement) {
        // A plain string has no bound values, so it gets an empty array.
        return statement instanceof Object[] ? (Object[]) ((Object[]) statement)[1] : new Object[0];
    }

    protected abstract String getDBPath();

    protected abstract int executeStatement(String sql) throws SQLException;

    /**
     * Receives Strings and statement pairs, as CREATE_STATEMENTS and addResources pass them; sqlOf
     * and argsOf unpack each entry.
     */
    protected abstract void executeStatements(List statements) throws SQLException;

    protected abstract int evictRows(String table, int maxNumber) throws SQLException;

    protected abstract int getRowCount(String table) throws SQLException;

    protected abstract void drop() throws SQLException;

    /**
     * May throw anything; initialize catches it and logs it.
     */
    protected abstract void validateVersion() throws Throwable;

    public abstract void close() throws Throwable;
}
