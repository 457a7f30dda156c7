/*
 * Defines the names, column lists and CREATE and DROP statements for two SQLite tables, history
 * and favorite, which the data sources use when they build queries and read cursors. Each table
 * class lists its column names and an ALL_COLUMNS projection. The statements are built by
 * appending type suffixes and separators to those same names, so a renamed column changes both the
 * schema and the queries.
 */
package fakelocation.app.haoxiang.fakelocation.db;

import android.provider.BaseColumns;

/**
 * Define database tables for history and favorites of selected locations.
 */

public class LocationContract {

    /**
     * Each type suffix starts with a space so it can be appended straight after a column name,
     * e.g. "latitude" + REAL_TYPE gives "latitude REAL".
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String REAL_TYPE = " REAL";
    private static final String DATETIME_TYPE = " DATETIME";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";

    // To prevent someone from accidentally instantiating the contract class,
    // make the constructor private.
    private LocationContract() {}

    /* Inner class that defines the table contents */
    public static class LocationHistory implements BaseColumns {
        public static final String TABLE_NAME = "history";
        public static final String COLUMN_NAME_LAT = "latitude";
        public static final String COLUMN_NAME_LONG = "longitude";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_TIME = "time";

        /**
         * Projection passed to the history query; cursorToHistory looks columns up by name, so the
         * order here does not matter to it.
         */
        public static final String[] ALL_COLUMNS = {
                _ID,
                COLUMN_NAME_LAT, COLUMN_NAME_LONG,
                COLUMN_NAME_TITLE, COLUMN_NAME_TIME
        };
    }

    /**
     * Holds the same coordinate, title and time columns as history plus count and name.
     */
    public static class LocationFavorite implements BaseColumns {
        public static final String TABLE_NAME = "favorite";
        public static final String COLUMN_NAME_LAT = "latitude";
        public static final String COLUMN_NAME_LONG = "longitude";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_TIME = "time";
        public static final String COLUMN_NAME_COUNT = "count";
        public static final String COLUMN_NAME_NAME = "name";

        /**
         * Projection for the favorite query; cursorToFavorite also reads each column by name.
         */
        public static final String[] ALL_COLUMNS = {
                _ID,
                COLUMN_NAME_LAT, COLUMN_NAME_LONG,
                COLUMN_NAME_TITLE, COLUMN_NAME_NAME, COLUMN_NAME_TIME, COLUMN_NAME_COUNT
        };
    }

    /**
     * Expands to "CREATE TABLE history (_id INTEGER PRIMARY KEY,latitude REAL,longitude REAL,title
     * TEXT,time DATETIME )". Inserts never supply _id, so SQLite assigns it as the row id; without
     * AUTOINCREMENT the id of a deleted highest row may be handed out again.
     */
    public static final String SQL_CREATE_HISTORY_ENTRIES =
            "CREATE TABLE " + LocationHistory.TABLE_NAME + " (" +
                    LocationHistory._ID + INTEGER_TYPE + " PRIMARY KEY," +
                    LocationHistory.COLUMN_NAME_LAT + REAL_TYPE + COMMA_SEP +
                    LocationHistory.COLUMN_NAME_LONG + REAL_TYPE + COMMA_SEP +
                    LocationHistory.COLUMN_NAME_TITLE + TEXT_TYPE + COMMA_SEP +
                    LocationHistory.COLUMN_NAME_TIME + DATETIME_TYPE +
                    " )";

    /**
     * AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are deleted.
     * The time column receives epoch milliseconds from the data source, and the DATETIME declared
     * type gives it numeric affinity, so they are stored as integers.
     */
    public static final String SQL_CREATE_FAVORITE_ENTRIES =
            "CREATE TABLE " + LocationFavorite.TABLE_NAME + " (" +
                    LocationFavorite._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    LocationFavorite.COLUMN_NAME_LAT + REAL_TYPE + COMMA_SEP +
                    LocationFavorite.COLUMN_NAME_LONG + REAL_TYPE + COMMA_SEP +
                    LocationFavorite.COLUMN_NAME_TITLE + TEXT_TYPE + COMMA_SEP +
                    LocationFavorite.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
                    LocationFavorite.COLUMN_NAME_COUNT + INTEGER_TYPE + COMMA_SEP +
                    LocationFavorite.COLUMN_NAME_TIME + DATETIME_TYPE +
                    " )";

    /**
     * IF EXISTS lets the drop succeed even when the table was never created.
     */
    public static final String SQL_DELETE_FAVORITES_ENTRIES =
            "DROP TABLE IF EXISTS " + LocationFavorite.TABLE_NAME;

    public static final String SQL_DELETE_HISTORY_ENTRIES =
            "DROP TABLE IF EXISTS " + LocationHistory.TABLE_NAME;
}
