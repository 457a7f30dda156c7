/*
 * Writes changes to an existing favorite on a background thread. It opens the data source for
 * writing, calls updateFavorite with the given model and closes the source. No result or callback
 * reaches the caller.
 */
package fakelocation.app.haoxiang.fakelocation.tasks.fav;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import fakelocation.app.haoxiang.fakelocation.db.LocationFavoriteDataSource;
import fakelocation.app.haoxiang.fakelocation.db.LocationFavoriteModel;

public class UpdateFavoriteTask extends AsyncTask<Void, Void, Void> {

    private LocationFavoriteModel model;
    private Context context;

    public UpdateFavoriteTask(Context c, LocationFavoriteModel model) {
        this.model = model;
        context = c;
    }

    @Nullable
    @Override
    protected Void doInBackground(Void... params) {
        LocationFavoriteDataSource dataSource = LocationFavoriteDataSource.getInstance(context);
        dataSource.openWrite();
        dataSource.updateFavorite(model);
        dataSource.close();
        return null;
    }
}
