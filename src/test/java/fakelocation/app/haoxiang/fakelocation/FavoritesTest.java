/*
 * Drives the favorites flow through the UI and checks what lands in the favorite data source: the
 * favorite button's sheet saves the current pin under a typed name, and the drawer's Favorites
 * list shows stored rows, mocks a tapped one and deletes rows. Rows are seeded and read back
 * directly through LocationFavoriteDataSource by the save and favorites helpers. Each helper opens
 * the shared instance, makes one call and closes it again.
 */
package fakelocation.app.haoxiang.fakelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import fakelocation.app.haoxiang.fakelocation.db.LocationFavoriteDataSource;
import fakelocation.app.haoxiang.fakelocation.db.LocationFavoriteModel;

public class FavoritesTest extends AppTest {

    @Test
    public void favoriteButtonSavesTheNamedPin() {
        search("Big Ben");
        click(R.id.favor_location);
        // The sheet is kept in a variable because the second part of the test reopens this same
        // dialog instance and checks it again.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("Westminster, London SW1A 0AA, United Kingdom", text(sheet.findViewById(R.id.fav_title)));
        // Coordinates are shown to four decimals, latitude then longitude, separated by two
        // spaces.
        assertEquals("51.5007  -0.1246", text(sheet.findViewById(R.id.fav_latlng)));
        ((TextView) sheet.findViewById(R.id.favor_text)).setText("Clock");
        sheet.findViewById(R.id.add_fav).performClick();
        idle();
        assertFalse(sheet.isShowing());
        assertEquals("Favorite saved.", ShadowToast.getTextOfLatestToast());

        click(R.id.favor_location);
        // Reopening clears the name typed before. Pressing Add with the field empty still closes
        // the sheet, but the size check below shows that nothing was saved.
        assertEquals("", text(sheet.findViewById(R.id.favor_text)));
        sheet.findViewById(R.id.add_fav).performClick();
        idle();
        assertFalse(sheet.isShowing());

        List<LocationFavoriteModel> saved = favorites(10);
        assertEquals(1, saved.size());
        assertEquals("Clock", saved.get(0).favName);
        assertEquals("Westminster, London SW1A 0AA, United Kingdom", saved.get(0).title);
        assertEquals(51.5007, saved.get(0).latLng.latitude, 1e-9);
        assertEquals(-0.1246, saved.get(0).latLng.longitude, 1e-9);
        // A favorite saved from the sheet starts with a use count of 0.
        assertEquals(0, saved.get(0).count);
    }

    @Test
    public void tappingAFavoriteMocksItAndCountsTheUse() {
        save("Home", null, 10, 20, 1);
        save("Work", "Office", 30, 40, 5);
        RecyclerView list = openFavorites();
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows come highest count first, so Work (5) is above Home (1). A null title is shown as
        // EMPTY, and the position as LatLng.toString().
        assertRow(list.getChildAt(0), "Work", "Office", new LatLng(30, 40).toString());
        assertRow(list.getChildAt(1), "Home", "EMPTY", new LatLng(10, 20).toString());

        // Tapping a row closes the list, moves the pin and mocks it on the GPS provider. Its count
        // goes from 5 to 6, and favorites(1) returns only the top row, which is Work.
        list.getChildAt(0).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(30, pin().latLng.latitude, 0);
        assertEquals(40, locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER).getLongitude(), 0);
        assertEquals(6, favorites(1).get(0).count);
    }

    @Test
    public void deleteRemovesTheFavoriteAndReloads() {
        save("Home", null, 10, 20, 1);
        save("Work", "Office", 30, 40, 5);
        RecyclerView list = openFavorites();
        // Row 0 is Work, the higher count; the adapter must reload from the data source to drop to
        // one item.
        list.getChildAt(0).findViewById(R.id.delete_fav).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        List<LocationFavoriteModel> left = favorites(10);
        assertEquals(1, left.size());
        assertEquals("Home", left.get(0).favName);
    }

    /** getAllFavorites gives the highest counts first, no more than asked for; a delete by an unknown id removes nothing. */
    @Test
    public void dataSourceCapsFavoritesAndDeletesOnlyByKnownIds() {
        save("A", null, 1, 1, 2);
        save("B", null, 2, 2, 7);
        save("C", null, 3, 3, 4);
        List<LocationFavoriteModel> top = favorites(2);
        assertEquals(2, top.size());
        assertEquals("B", top.get(0).favName);
        assertEquals("C", top.get(1).favName);
        // A limit of 0 gives an empty list, not every row.
        assertTrue(favorites(0).isEmpty());

        LocationFavoriteModel unknown = new LocationFavoriteModel();
        unknown.id = 999;
        LocationFavoriteDataSource dataSource = LocationFavoriteDataSource.getInstance(app);
        dataSource.openWrite();
        // Id 999 matches none of the three rows, so deleteFavorite reports 0 removed and all three
        // remain.
        assertEquals(0, dataSource.deleteFavorite(unknown));
        dataSource.close();
        assertEquals(3, favorites(10).size());
    }

    private RecyclerView openFavorites() {
        drawerItem(R.id.favorites);
        idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.fav_list);
    }

    /**
     * Seeds one row directly, without the UI; the title may be null, and count sets the row's
     * place in the count ordering.
     */
    private void save(String name, String title, double latitude, double longitude, int count) {
        LocationFavoriteModel model = new LocationFavoriteModel();
        model.favName = name;
        model.title = title;
        model.latLng = new LatLng(latitude, longitude);
        model.count = count;
        LocationFavoriteDataSource dataSource = LocationFavoriteDataSource.getInstance(app);
        dataSource.openWrite();
        dataSource.createFavorite(model);
        dataSource.close();
    }

    /**
     * Reads at most limit favorites, highest count first, opening the shared data source for
     * reading and closing it afterwards.
     */
    private List<LocationFavoriteModel> favorites(int limit) {
        LocationFavoriteDataSource dataSource = LocationFavoriteDataSource.getInstance(app);
        dataSource.openRead();
        List<LocationFavoriteModel> models = dataSource.getAllFavorites(limit);
        dataSource.close();
        return models;
    }

    private static void assertRow(View row, String name, String title, String latLng) {
        assertEquals(name, text(row.findViewById(R.id.fav_item_name)));
        assertEquals(title, text(row.findViewById(R.id.fav_item_title)));
        assertEquals(latLng, text(row.findViewById(R.id.fav_item_latlng)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
