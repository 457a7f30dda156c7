package fakelocation.app.haoxiang.fakelocation.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the favorite database and creates its table from LocationContract.
 */
public class LocationFavoriteDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "LocationFavorite.db";
    private static final int DATABASE_VERSION = 1;

    public LocationFavoriteDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(LocationContract.SQL_CREATE_FAVORITE_ENTRIES);
    }

    /**
     * An upgrade drops the table and creates it again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(LocationContract.SQL_DELETE_FAVORITES_ENTRIES);
        onCreate(db);
    }
}
