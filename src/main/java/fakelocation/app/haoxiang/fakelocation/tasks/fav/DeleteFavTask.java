/*
 * Deletes one saved favorite off the main thread and tells a listener whether it was removed.
 * doInBackground opens the favorites data source for writing, deletes the given model, closes the
 * source and returns the count that deleteFavorite reports. onPostExecute runs on the main thread
 * and turns that count into a boolean for the listener.
 */
package fakelocation.app.haoxiang.fakelocation.tasks.fav;

import android.content.Context;
import android.os.AsyncTask;

import fakelocation.app.haoxiang.fakelocation.db.LocationFavoriteDataSource;
import fakelocation.app.haoxiang.fakelocation.db.LocationFavoriteModel;

public class DeleteFavTask extends AsyncTask<Void, Void, Integer> {

    public interface Listener {
        /**
         * Receives true only when deleteFavorite reported exactly one row.
         */
        void onFavDeleted(boolean deleted);
    }

    private LocationFavoriteModel model;
    private Context context;
    private Listener listener;

    public DeleteFavTask(Context c, LocationFavoriteModel m, Listener l) {
        model = m;
        context = c;
        listener = l;
    }

    @Override
    protected Integer doInBackground(Void... params) {

        LocationFavoriteDataSource dataSource = LocationFavoriteDataSource.getInstance(context);

        dataSource.openWrite();
        int result = dataSource.deleteFavorite(model);
        dataSource.close();
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A count of 0, or any count other than 1, is reported as false.
        listener.onFavDeleted(result == 1);
    }
}
