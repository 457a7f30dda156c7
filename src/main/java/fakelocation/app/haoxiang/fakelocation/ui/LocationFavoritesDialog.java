/*
 * Dialog that lists saved favorites and lets the user pick one or delete one. Showing it starts
 * GetFavoritesTask, and the task's result replaces the adapter's list. Each row sends clicks on
 * itself to the caller's Listener and clicks on its delete control to a new DeleteFavTask. The
 * dialog is that task's listener, so each finished deletion starts a fresh load, which comes back
 * through onFavoritesReturned. All database work runs inside these tasks, while list updates
 * happen on the main thread.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import fakelocation.app.haoxiang.fakelocation.R;
import fakelocation.app.haoxiang.fakelocation.db.LocationFavoriteModel;
import fakelocation.app.haoxiang.fakelocation.tasks.fav.DeleteFavTask;
import fakelocation.app.haoxiang.fakelocation.tasks.fav.GetFavoritesTask;

import java.util.ArrayList;
import java.util.List;

public class LocationFavoritesDialog extends AppCompatDialog implements GetFavoritesTask.Listener,
        DeleteFavTask.Listener {

    /**
     * Null when the layout has no list view; then no adapter is created and loaded results are
     * ignored.
     */
    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private FavoriteAdapter adapter;


    /**
     * Implemented by the caller and passed down through the adapter to every row.
     */
    public interface Listener {
        void onLocationFavoriteClicked(LocationFavoriteModel model);
    }

    /**
     * Adapter backing the list; it holds no database logic and shows only the list that setData
     * last gave it.
     */
    public static class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavViewHolder> {
        @NonNull
        Listener listener;
        @NonNull DeleteFavTask.Listener deleteListener;
        /**
         * Starts empty, so getItemCount is 0 until the first load returns.
         */
        List<LocationFavoriteModel> models;

        public FavoriteAdapter(@NonNull Listener listener, @NonNull DeleteFavTask.Listener deleteListener) {
            this.listener = listener;
            this.deleteListener = deleteListener;
            models = new ArrayList<>();
        }

        /**
         * Keeps the given list itself rather than a copy, and redraws every row because no finer
         * change notice is sent.
         */
        public void setData(@NonNull List<LocationFavoriteModel> models) {
            this.models = models;
            notifyDataSetChanged();
        }

        @Override
        public FavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            FrameLayout v = (FrameLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fav_item, parent, false);
            // Each holder gets both listeners so a row can report a pick or start a deletion on
            // its own.
            return new FavViewHolder(v, listener, deleteListener);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(FavViewHolder holder, int position) {
            holder.setModel(models.get(position));
        }

        @Override
        public int getItemCount() {
            return models.size();
        }


        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public static class FavViewHolder extends RecyclerView.ViewHolder {
            /**
             * Model currently bound to this row; RecyclerView reuses holders, so setModel replaces
             * it and both click handlers on every bind.
             */
            public LocationFavoriteModel model = null;
            public FrameLayout parentView;
            @NonNull private Listener listener;
            @NonNull DeleteFavTask.Listener deleteListener;

            public FavViewHolder(FrameLayout v, @NonNull final Listener listener,
                                 @NonNull DeleteFavTask.Listener deleteListener) {
                super(v);
                parentView = v;
                this.deleteListener = deleteListener;
                this.listener = listener;
            }

            /**
             * Shows the name, the title (or "EMPTY" when the title is empty) and LatLng.toString
             * for the coordinates. The click handlers capture this bind's model, so a reused row
             * reports the item it now shows.
             */
            public void setModel(final LocationFavoriteModel model) {
                this.model = model;
                ((TextView) parentView.findViewById(R.id.fav_item_name)).setText(model.favName);
                ((TextView) parentView.findViewById(R.id.fav_item_title))
                        .setText(TextUtils.isEmpty(model.title) ? "EMPTY" : model.title);
                ((TextView) parentView.findViewById(R.id.fav_item_latlng))
                        .setText(model.latLng.toString());
                parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onLocationFavoriteClicked(model);
                    }
                });
                // Deletion starts straight from the row. The adapter is not touched here; the row
                // disappears only after the dialog reloads in onFavDeleted.
                parentView.findViewById(R.id.delete_fav).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DeleteFavTask(parentView.getContext(), model, deleteListener).execute();
                    }
                });

            }

        }
    }

    public LocationFavoritesDialog(@NonNull Context context, @NonNull Listener listener) {
        super(context, R.style.AddressDialog);
        setContentView(R.layout.favorites_dialog);
        recyclerView = findViewById(R.id.fav_list);
        if(recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The dialog passes itself as the delete listener, so every deletion leads back to a
            // reload.
            adapter = new FavoriteAdapter(listener, this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void show() {
        super.show();
        // The load starts after super.show, so the list is briefly empty or stale; each show reads
        // the database again.
        new GetFavoritesTask(getContext(), this).execute();
    }

    @Override
    public void onFavoritesReturned(@NonNull List<LocationFavoriteModel> models) {
        if(adapter != null) {
            adapter.setData(models);
        }
    }

    @Override
    public void onFavDeleted(boolean result) {
        // Reloads whatever the result, so the list matches the database even when nothing was
        // deleted.
        new GetFavoritesTask(getContext(), this).execute();
    }
}
