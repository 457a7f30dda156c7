/*
 * Writes a new favorite on a background thread and then shows a short "Favorite saved." toast on
 * the main thread. The data source is opened for writing, createFavorite is called and the source
 * is closed before the toast appears.
 */
package fakelocation.app.haoxiang.fakelocation.tasks.fav;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.widget.Toast;

import fakelocation.app.haoxiang.fakelocation.db.LocationFavoriteDataSource;
import fakelocation.app.haoxiang.fakelocation.db.LocationFavoriteModel;

public class SavingFavoriteTask extends AsyncTask<Void, Void, Void> {

    private LocationFavoriteModel model;
    private Context context;

    public SavingFavoriteTask(Context c, LocationFavoriteModel model) {
        this.model = model;
        context = c;
    }

    @Nullable
    @Override
    protected Void doInBackground(Void... params) {
        LocationFavoriteDataSource dataSource = LocationFavoriteDataSource.getInstance(context);
        dataSource.openWrite();
        dataSource.createFavorite(model);
        dataSource.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // No result from createFavorite reaches this method, so the toast appears whenever the
        // task completes.
        Toast.makeText(context, "Favorite saved.", Toast.LENGTH_SHORT).show();
    }
}
