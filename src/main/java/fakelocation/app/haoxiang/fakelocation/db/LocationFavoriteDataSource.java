/*
 * Reads and writes rows of the favorite table through one shared instance. openWrite or openRead
 * must run before any other method, because the database handle stays null until one of them sets
 * it. Create and update copy a model's fields into ContentValues and stamp the current time. Reads
 * sort by count, highest first, stop after a given number of rows and turn each row into a model
 * in cursorToFavorite.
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

public class LocationFavoriteDataSource {

    /**
     * Created on the first getInstance call and kept for the life of the class, so every caller
     * shares one helper and one database handle.
     */
    private static LocationFavoriteDataSource dataSource;

    // Database fields
    private SQLiteDatabase database;
    private LocationFavoriteDbHelper dbHelper;

    /**
     * Only the context from the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static LocationFavoriteDataSource getInstance(Context context) {
        if (dataSource == null) {
            dataSource = new LocationFavoriteDataSource(context);
        }
        return dataSource;
    }

    private LocationFavoriteDataSource(Context context) {
        dbHelper = new LocationFavoriteDbHelper(context);
    }

    /**
     * Replaces the shared handle, so whichever open call ran last decides what every later
     * operation uses.
     */
    public void openWrite() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void openRead() throws SQLException {
        database = dbHelper.getReadableDatabase();
    }

    /**
     * After this the stored handle belongs to a closed helper, so openWrite or openRead must run
     * again before further use.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 on failure. favorite.id is not
     * written, so SQLite picks the id, and the model's own datetime is ignored in favour of the
     * current time.
     */
    public long createFavorite(LocationFavoriteModel favorite) {
        ContentValues values = new ContentValues();
        values.put(LocationContract.LocationFavorite.COLUMN_NAME_LAT, favorite.latLng.latitude);
        values.put(LocationContract.LocationFavorite.COLUMN_NAME_LONG, favorite.latLng.longitude);
        values.put(LocationContract.LocationFavorite.COLUMN_NAME_TITLE, favorite.title);
        values.put(LocationContract.LocationFavorite.COLUMN_NAME_NAME, favorite.favName);
        values.put(LocationContract.LocationFavorite.COLUMN_NAME_TIME, System.currentTimeMillis());
        values.put(LocationContract.LocationFavorite.COLUMN_NAME_COUNT, favorite.count);

        return database.insert(LocationContract.LocationFavorite.TABLE_NAME, null, values);
    }

    /**
     * Matches on favorite.id alone and returns how many rows were removed. A model never read from
     * the table keeps id 0, which AUTOINCREMENT never assigns, so the result is 0.
     */
    public int deleteFavorite(LocationFavoriteModel favorite) {
        return database.delete(LocationContract.LocationFavorite.TABLE_NAME, LocationContract.LocationFavorite._ID
                + " = " + favorite.id, null);
    }

    /**
     * Overwrites every column of the row whose _id is favorite.id and resets its time to now. The
     * count of updated rows is discarded, so an id with no row changes nothing and gives no sign.
     */
    public void updateFavorite(LocationFavoriteModel favorite) {
        ContentValues values = new ContentValues();
        values.put(LocationContract.LocationFavorite.COLUMN_NAME_LAT, favorite.latLng.latitude);
        values.put(LocationContract.LocationFavorite.COLUMN_NAME_LONG, favorite.latLng.longitude);
        values.put(LocationContract.LocationFavorite.COLUMN_NAME_TITLE, favorite.title);
        values.put(LocationContract.LocationFavorite.COLUMN_NAME_NAME, favorite.favName);
        values.put(LocationContract.LocationFavorite.COLUMN_NAME_TIME, System.currentTimeMillis());
        values.put(LocationContract.LocationFavorite.COLUMN_NAME_COUNT, favorite.count);

        database.update(LocationContract.LocationFavorite.TABLE_NAME, values, LocationContract.LocationFavorite._ID
                + " = " + favorite.id, null);
    }

    /**
     * Empties the table but keeps it. AUTOINCREMENT ids carry on from the highest ever used.
     */
    public void deleteAll() {
        database.delete(LocationContract.LocationFavorite.TABLE_NAME, null, null);
    }

    /**
     * Returns at most numOfFavorites rows, highest count first. Rows with equal counts come back
     * in no fixed order. With 5 rows and numOfFavorites 3 the list holds 3; with 0 or a negative
     * limit it is empty, though the query still runs.
     */
    public List<LocationFavoriteModel> getAllFavorites(int numOfFavorites) {
        List<LocationFavoriteModel> favorites = new ArrayList<LocationFavoriteModel>();

        Cursor cursor = database.query(LocationContract.LocationFavorite.TABLE_NAME,
                LocationContract.LocationFavorite.ALL_COLUMNS, null, null, null, null, LocationContract.LocationFavorite.COLUMN_NAME_COUNT + " DESC");

        // On an empty result this leaves the cursor after the last row, so the loop body never
        // runs.
        cursor.moveToFirst();
        int count = numOfFavorites;
        while (!cursor.isAfterLast()) {
            // The limit is checked before a row is read, so exactly min(limit, rows) models are
            // built.
            if (count <= 0) {
                break;
            }
            count--;
            LocationFavoriteModel favorite = cursorToFavorite(cursor);
            favorites.add(favorite);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return favorites;
    }

    /**
     * Needs the cursor on a valid row whose projection includes every favorite column. The stored
     * millisecond time is turned back into a Calendar by setCalendarWithLong.
     */
    private LocationFavoriteModel cursorToFavorite(Cursor cursor) {
        LocationFavoriteModel favorite = new LocationFavoriteModel();
        favorite.id = cursor.getLong(cursor.getColumnIndex(LocationContract.LocationFavorite._ID));
        favorite.latLng = new LatLng(cursor.getDouble(cursor.getColumnIndex(LocationContract.LocationFavorite.COLUMN_NAME_LAT)),
                cursor.getDouble(cursor.getColumnIndex(LocationContract.LocationFavorite.COLUMN_NAME_LONG)));
        favorite.title = cursor.getString(cursor.getColumnIndex(LocationContract.LocationFavorite.COLUMN_NAME_TITLE));
        favorite.count = cursor.getInt(cursor.getColumnIndex(LocationContract.LocationFavorite.COLUMN_NAME_COUNT));
        favorite.favName = cursor.getString(cursor.getColumnIndex(LocationContract.LocationFavorite.COLUMN_NAME_NAME));
        favorite.setCalendarWithLong(cursor.getLong(cursor.getColumnIndex(LocationContract.LocationFavorite.COLUMN_NAME_TIME)));

        return favorite;
    }
}
