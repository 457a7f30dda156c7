/*
 * Loads every saved favorite on a background thread and hands the list to a listener on the main
 * thread. doInBackground opens the data source for reading, fetches the favorites, closes the
 * source and returns the list. onPostExecute forwards that list unchanged.
 */
package fakelocation.app.haoxiang.fakelocation.tasks.fav;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import fakelocation.app.haoxiang.fakelocation.db.LocationFavoriteDataSource;
import fakelocation.app.haoxiang.fakelocation.db.LocationFavoriteModel;

import java.util.List;

public class GetFavoritesTask extends AsyncTask<Void, Void, List<LocationFavoriteModel>> {

    public interface Listener {
        void onFavoritesReturned(@NonNull List<LocationFavoriteModel> favorites);
    }

    private Context context;
    private Listener listener;

    public GetFavoritesTask(Context c, Listener l) {
        context = c;
        listener = l;
    }

    @NonNull
    @Override
    protected List<LocationFavoriteModel> doInBackground(Void... params) {

        LocationFavoriteDataSource dataSource = LocationFavoriteDataSource.getInstance(context);

        dataSource.openRead();
        // Integer.MAX_VALUE as the limit puts no practical cap on how many favorites come back.
        List<LocationFavoriteModel> models = dataSource.getAllFavorites(Integer.MAX_VALUE);
        dataSource.close();
        return models;
    }

    @Override
    protected void onPostExecute(@NonNull List<LocationFavoriteModel> locationFavoriteModels) {
        super.onPostExecute(locationFavoriteModels);
        // The list reaches the listener as the data source returned it, with no copy or filtering.
        listener.onFavoritesReturned(locationFavoriteModels);
    }

}
