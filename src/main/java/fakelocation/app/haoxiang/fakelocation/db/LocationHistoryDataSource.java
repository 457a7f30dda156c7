/*
 * Reads and writes rows of the history table through one shared instance, in the same way as the
 * favorite data source. openWrite or openRead must run first to set the database handle. Inserts
 * stamp the current time. Reads return every row, newest first, each built by cursorToHistory.
 */
package fakelocation.app.haoxiang.fakelocation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationHistoryDataSource {


    /**
     * Created lazily by getInstance; every caller shares it together with its helper and current
     * database handle.
     */
    private static LocationHistoryDataSource dataSource;

    // Database fields
    private SQLiteDatabase database;
    private LocationHistoryDbHelper dbHelper;

    /**
     * Only the first caller's context is used to build the helper.
     */
    public static LocationHistoryDataSource getInstance(Context context) {
        if (dataSource == null) {
            dataSource = new LocationHistoryDataSource(context);
        }
        return dataSource;
    }

    private LocationHistoryDataSource(Context context) {
        dbHelper = new LocationHistoryDbHelper(context);
    }

    /**
     * The handle set here is used by every later operation until another open call replaces it.
     */
    public void openWrite() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void openRead() throws SQLException {
        database = dbHelper.getReadableDatabase();
    }

    /**
     * Closes the helper; a fresh open call is needed before the handle is used again.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Returns the new row id, or -1 if the insert fails. SQLite assigns _id, and the time is the
     * moment of the call, not history.datetime.
     */
    public long createHistory(LocationHistoryModel history) {
        ContentValues values = new ContentValues();
        values.put(LocationContract.LocationHistory.COLUMN_NAME_LAT, history.latLng.latitude);
        values.put(LocationContract.LocationHistory.COLUMN_NAME_LONG, history.latLng.longitude);
        values.put(LocationContract.LocationHistory.COLUMN_NAME_TITLE, history.title);
        values.put(LocationContract.LocationHistory.COLUMN_NAME_TIME, System.currentTimeMillis());

        return database.insert(LocationContract.LocationHistory.TABLE_NAME, null, values);
    }

    /**
     * Deletes only the row whose _id equals history.id. An unknown id deletes nothing, and the
     * result is not returned.
     */
    public void deleteHistory(LocationHistoryModel history) {
        database.delete(LocationContract.LocationHistory.TABLE_NAME, LocationContract.LocationHistory._ID
                + " = " + history.id, null);
    }

    /**
     * Removes every row but keeps the table.
     */
    public void deleteAll() {
        database.delete(LocationContract.LocationHistory.TABLE_NAME, null, null);
    }

    /**
     * Sorts by the stored millisecond time, so the most recent entry is first. An empty table
     * gives an empty list.
     */
    public List<LocationHistoryModel> getAllHistories() {
        List<LocationHistoryModel> histories = new ArrayList<LocationHistoryModel>();

        Cursor cursor = database.query(LocationContract.LocationHistory.TABLE_NAME,
                LocationContract.LocationHistory.ALL_COLUMNS, null, null, null, null, LocationContract.LocationHistory.COLUMN_NAME_TIME + " DESC");

        // On an empty cursor this leaves isAfterLast true, so the loop is skipped.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            LocationHistoryModel history = cursorToHistory(cursor);
            histories.add(history);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return histories;
    }

    /**
     * Reads the current row by column name and rebuilds the Calendar from the stored milliseconds.
     */
    private LocationHistoryModel cursorToHistory(Cursor cursor) {
        LocationHistoryModel history = new LocationHistoryModel();
        history.id = cursor.getLong(cursor.getColumnIndex(LocationContract.LocationHistory._ID));
        history.latLng = new LatLng(cursor.getDouble(cursor.getColumnIndex(LocationContract.LocationHistory.COLUMN_NAME_LAT)),
                cursor.getDouble(cursor.getColumnIndex(LocationContract.LocationHistory.COLUMN_NAME_LONG)));
        history.title = cursor.getString(cursor.getColumnIndex(LocationContract.LocationHistory.COLUMN_NAME_TITLE));
        history.setCalendarWithLong(cursor.getLong(cursor.getColumnIndex(LocationContract.LocationHistory.COLUMN_NAME_TIME)));
        return history;
    }
}
