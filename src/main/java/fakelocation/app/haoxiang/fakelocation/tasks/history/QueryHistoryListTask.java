/*
 * Reads the full location history on a background thread and delivers it to a listener on the main
 * thread. The history data source is opened for reading, getAllHistories is called and the source
 * is closed. onPostExecute then passes the list on unchanged.
 */
package fakelocation.app.haoxiang.fakelocation.tasks.history;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import fakelocation.app.haoxiang.fakelocation.db.LocationHistoryDataSource;
import fakelocation.app.haoxiang.fakelocation.db.LocationHistoryModel;

import java.util.List;

public class QueryHistoryListTask extends AsyncTask<Void, Void, List<LocationHistoryModel>> {

    public interface Listener {
        /**
         * Called on the main thread; LocationHistoryDialog implements it and replaces its
         * adapter's list with the result.
         */
        void onHistoriesReturned(@NonNull List<LocationHistoryModel> models);
    }

    private Context context;
    private Listener listener;

    public QueryHistoryListTask(Context c, Listener l) {
        context = c;
        listener = l;
    }

    @NonNull
    @Override
    protected List<LocationHistoryModel> doInBackground(Void... params) {

        LocationHistoryDataSource dataSource = LocationHistoryDataSource.getInstance(context);

        dataSource.openRead();
        // No limit is passed here, unlike the favorites query, so every stored entry is returned.
        List<LocationHistoryModel> models = dataSource.getAllHistories();
        dataSource.close();
        return models;
    }

    @Override
    protected void onPostExecute(@NonNull List<LocationHistoryModel> locationHistoryModels) {
        super.onPostExecute(locationHistoryModels);
        listener.onHistoriesReturned(locationHistoryModels);
    }

}
