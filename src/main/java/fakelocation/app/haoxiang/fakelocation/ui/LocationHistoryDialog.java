/*
 * Dialog that lists location history entries and lets the user pick one or clear them all. Each
 * show starts QueryHistoryListTask, and onHistoriesReturned puts the list into the adapter. Row
 * clicks go straight to the caller's Listener. The clear control starts ClearHistoryTask with the
 * dialog as its listener, and onClearSuccess empties the adapter locally instead of querying
 * again.
 */
package fakelocation.app.haoxiang.fakelocation.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fakelocation.app.haoxiang.fakelocation.R;
import fakelocation.app.haoxiang.fakelocation.db.LocationHistoryModel;
import fakelocation.app.haoxiang.fakelocation.tasks.history.ClearHistoryTask;
import fakelocation.app.haoxiang.fakelocation.tasks.history.QueryHistoryListTask;

import java.util.ArrayList;
import java.util.List;

public class LocationHistoryDialog extends AppCompatDialog implements QueryHistoryListTask.Listener,
        ClearHistoryTask.Listener {

    /**
     * Null if the layout has no list view; then the adapter is never created and loaded results
     * are dropped.
     */
    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private HistoryAdapter adapter;
    @NonNull
    private TextView clearHistory;


    /**
     * Implemented by the caller and handed through the adapter to each row.
     */
    public interface Listener {
        void onLocationHistoryClicked(LocationHistoryModel model);
    }

    /**
     * Adapter that shows whatever list setData last gave it, starting from an empty list so the
     * count is 0 before loading.
     */
    public static class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.LocationViewHolder> {
        @NonNull Listener listener;
        List<LocationHistoryModel> models;

        public HistoryAdapter(@NonNull Listener listener) {
            this.listener = listener;
            models = new ArrayList<>();
        }

        /**
         * Stores the given list itself and redraws all rows, since no finer change notice is sent.
         */
        public void setData(@NonNull List<LocationHistoryModel> models) {
            this.models = models;
            notifyDataSetChanged();
        }

        @Override
        public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.history_item, parent, false);
            // Each holder receives the caller's listener so row clicks skip the dialog entirely.
            return new LocationViewHolder(v, listener);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(LocationViewHolder holder, int position) {
            // - get element from your dataset at this position
            holder.setModel(models.get(position));
        }

        @Override
        public int getItemCount() {
            return models.size();
        }


        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public static class LocationViewHolder extends RecyclerView.ViewHolder {
            /**
             * Holders are reused, so setModel rebinds both the views and the click handler on
             * every bind.
             */
            public LocationHistoryModel model = null;
            public LinearLayout parentView;
            @NonNull private Listener listener;

            public LocationViewHolder(LinearLayout v, @NonNull final Listener listener) {
                super(v);
                parentView = v;
                this.listener = listener;
            }

            /**
             * An empty title shows as "EMPTY", and the coordinates come from LatLng.toString. The
             * click handler captures this bind's model, so a recycled row reports the entry it now
             * displays.
             */
            public void setModel(final LocationHistoryModel model) {
                this.model = model;
                ((TextView) parentView.findViewById(R.id.history_item_title))
                        .setText(TextUtils.isEmpty(model.title) ? "EMPTY" : model.title);
                ((TextView) parentView.findViewById(R.id.history_item_latlng))
                        .setText(model.latLng.toString());
                parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onLocationHistoryClicked(model);
                    }
                });

            }

        }
    }

    public LocationHistoryDialog(@NonNull Context context, @NonNull Listener listener) {
        super(context, R.style.AddressDialog);
        setContentView(R.layout.history_dialog);
        recyclerView = findViewById(R.id.history_list);
        if(recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new HistoryAdapter(listener);
            recyclerView.setAdapter(adapter);
        }

        clearHistory = findViewById(R.id.clear_history);
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the entire history with a single tap and no confirmation; the list
                // empties once onClearSuccess runs on the main thread.
                new ClearHistoryTask(getContext(), LocationHistoryDialog.this).execute();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // A fresh query runs every time the dialog opens. It starts after the dialog is visible,
        // so the previous or empty list shows until the task returns.
        new QueryHistoryListTask(getContext(), this).execute();
    }

    @Override
    public void onHistoriesReturned(@NonNull List<LocationHistoryModel> models) {
        // Skipped when no adapter exists, which happens only if the list view was missing from the
        // layout.
        if(adapter != null) {
            adapter.setData(models);
        }
    }

    @Override
    public void onClearSuccess() {
        if(adapter != null) {
            // An empty list is set directly rather than querying again, since every entry was just
            // deleted.
            adapter.setData(new ArrayList<LocationHistoryModel>());
        }
    }
}
