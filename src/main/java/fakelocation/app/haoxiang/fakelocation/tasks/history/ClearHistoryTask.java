/*
 * Deletes all location history entries on a background thread, then notifies a listener on the
 * main thread. doInBackground opens the history data source for writing, calls deleteAll and
 * closes the source. onPostExecute then calls onClearSuccess.
 */
package fakelocation.app.haoxiang.fakelocation.tasks.history;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import fakelocation.app.haoxiang.fakelocation.db.LocationHistoryDataSource;

public class ClearHistoryTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private Listener listener;

    public ClearHistoryTask(Context c, Listener l) {
        context = c;
        listener = l;
    }

    @Nullable
    @Override
    protected Void doInBackground(Void... params) {
        LocationHistoryDataSource dataSource = LocationHistoryDataSource.getInstance(context);
        dataSource.openWrite();
        dataSource.deleteAll();
        dataSource.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs once the task completes; nothing from deleteAll is checked before the listener is
        // told.
        listener.onClearSuccess();
    }

    public interface Listener {
        void onClearSuccess();
    }

}
