/*
 * Checks the drawer's History list, which gets a row from each start of mocking. Rows appear
 * newest first, tapping one moves the pin without pushing it to the GPS provider, and Clear
 * empties both the list and LocationHistoryDataSource.
 */
package fakelocation.app.haoxiang.fakelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import fakelocation.app.haoxiang.fakelocation.db.LocationHistoryDataSource;

public class HistoryTest extends AppTest {

    @Test
    public void tappingHistoryMovesThePinWithoutMocking() throws InterruptedException {
        search("Tokyo Tower");
        click(R.id.start_location);
        // Rows are ordered by their time in milliseconds.
        Thread.sleep(5);
        // A press at the centre of the map view maps to (0, 0); this becomes the second and so
        // newest history row.
        longPress(0.5f, 0.5f);
        click(R.id.start_location);

        RecyclerView list = openHistory();
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the newer start, whose title is empty and shown as EMPTY.
        assertEquals("EMPTY", text(list.getChildAt(0), R.id.history_item_title));
        assertEquals(pin().latLng.toString(), text(list.getChildAt(0), R.id.history_item_latlng));
        assertEquals("4-2-8 Shibakoen, Minato City, Tokyo 105-0011, Japan", text(list.getChildAt(1), R.id.history_item_title));

        list.getChildAt(1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(35.6586, pin().latLng.latitude, 1e-9);
        // The mocked GPS fix stays within a degree of 0, the long-press spot, so tapping history
        // did not start mocking Tokyo Tower.
        assertEquals(0, locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude(), 1);
    }

    @Test
    public void clearEmptiesTheHistory() {
        search("Tokyo Tower");
        click(R.id.start_location);
        RecyclerView list = openHistory();
        assertEquals(1, list.getAdapter().getItemCount());

        // Clear must also reload the adapter, which drops to zero items.
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_history).performClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        LocationHistoryDataSource dataSource = LocationHistoryDataSource.getInstance(app);
        dataSource.openRead();
        assertTrue(dataSource.getAllHistories().isEmpty());
        dataSource.close();
    }

    /**
     * Opens History from the drawer and returns the list inside the dialog it shows.
     */
    private RecyclerView openHistory() {
        drawerItem(R.id.history);
        idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.history_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
