/*
 * Covers the main screen's own actions: the start-up layout and permission request, long-press
 * pins, address search, my-location, starting and stopping mock locations, the enable-mock and
 * help dialogs, and back handling. Each test drives the activity through AppTest's helpers, then
 * reads results from where they land. Those places are the map classes' private fields (through
 * ReflectionHelpers), the Robolectric location manager, toasts, dialogs and the history data
 * source. ShadowNoBackendGeocoder replaces the geocoder in one test with one that answers null.
 */
package fakelocation.app.haoxiang.fakelocation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import fakelocation.app.haoxiang.fakelocation.db.LocationHistoryDataSource;
import fakelocation.app.haoxiang.fakelocation.db.LocationHistoryModel;

public class MapsActivityTest extends AppTest {

    /**
     * The location permissions the activity asks for, in the order it asks; assertArrayEquals
     * below checks that order.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void startShowsTheMainScreenAndAsksForLocation() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // A title set on the action bar shows up on the toolbar, so the toolbar is the activity's
        // support action bar.
        activity.getSupportActionBar().setTitle("Pin");
        assertEquals("Pin", toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        assertNotNull(mapFragment().getView());
        // The map is already set by AppTest's setup: the fragment's view exists by then, so
        // getMapAsync calls back at once.
        assertNotNull(map);
        assertNotNull(activity.findViewById(R.id.fab));
        for (int id : new int[]{R.id.start_location, R.id.stop_location, R.id.my_location, R.id.favor_location}) {
            assertTrue(activity.findViewById(id) instanceof ImageView);
        }
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Favorites", menu.findItem(R.id.favorites).getTitle());
        assertEquals("History", menu.findItem(R.id.history).getTitle());
        assertEquals("Enable mock location", menu.findItem(R.id.enable_mock).getTitle());
        assertEquals("How to use", menu.findItem(R.id.how_to_use).getTitle());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Starting the activity already requests both permissions with request code 1011; the
        // my-location test passes the same code back.
        assertEquals(1011, request.requestCode);
        assertArrayEquals(LOCATION_PERMISSIONS, request.requestedPermissions);
    }

    @Test
    public void longPressDropsOnePinAtThePressedPosition() {
        longPress(0.5f, 0.5f);
        longPress(0.75f, 0.25f);
        List<Marker> markers = ReflectionHelpers.getField(map, "markers");
        // The second press must remove the first pin's marker, leaving one.
        assertEquals(1, markers.size());
        assertSame(pin().marker, markers.get(0));
        assertSame(pin().latLng, ReflectionHelpers.getField(markers.get(0), "position"));
        // Pressing at (0.75, 0.25) of the view gives latitude 90 - 180 * 0.25 = 45 and longitude
        // 360 * 0.75 - 180 = 90.
        assertEquals(45, pin().latLng.latitude, 1);
        assertEquals(90, pin().latLng.longitude, 1);
        // The camera moves to the very LatLng object of the pin, at zoom 15.
        assertSame(pin().latLng, ReflectionHelpers.getField(map, "target"));
        assertEquals(15f, (float) ReflectionHelpers.getField(map, "zoom"), 0);
    }

    @Test
    public void searchPutsThePinOnTheFirstMatch() {
        search("Eiffel");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertFalse(sheet.isShowing());
        assertEquals(48.8584, pin().latLng.latitude, 1e-6);
        assertEquals(2.2945, pin().latLng.longitude, 1e-6);

        // The same sheet reopens with its text cleared. Pressing Set with nothing typed shows a
        // toast and leaves the pin where it was.
        click(R.id.fab);
        assertTrue(sheet.isShowing());
        assertEquals("", ((TextView) sheet.findViewById(R.id.address_text)).getText().toString());
        sheet.findViewById(R.id.set_button).performClick();
        idle();
        assertEquals("No Location find", ShadowToast.getTextOfLatestToast());
        assertEquals(48.8584, pin().latLng.latitude, 1e-6);
    }

    @Test
    public void myLocationAsksForPermissionsThenGoesToTheLastFix() {
        ShadowActivity.PermissionsRequest atStart = shadowOf(activity).getLastRequestedPermission();
        // Before permission is granted, tapping my-location asks again, as a new request object,
        // and drops no pin.
        click(R.id.my_location);
        assertNotSame(atStart, shadowOf(activity).getLastRequestedPermission());
        assertArrayEquals(LOCATION_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(pin());

        shadowOf(app).grantPermissions(LOCATION_PERMISSIONS);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 10, 20));
        // Handing back a grant for code 1011 goes to the last fix at once. Only the network
        // provider has one, so the pin lands at (10, 20).
        activity.onRequestPermissionsResult(1011, LOCATION_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(10, pin().latLng.latitude, 0);
        assertEquals(20, pin().latLng.longitude, 0);

        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 30, 40));
        // With both providers holding a fix, the GPS fix at (30, 40) wins.
        click(R.id.my_location);
        assertEquals(30, pin().latLng.latitude, 0);
        assertEquals(40, pin().latLng.longitude, 0);
    }

    @Test
    public void startMockingPushesThePinAndSavesHistory() {
        // With no pin, starting does nothing, not even a toast.
        click(R.id.start_location);
        assertNull(ShadowToast.getTextOfLatestToast());

        search("Tokyo Tower");
        click(R.id.start_location);
        // Starting pushes the pin as the GPS provider's last known location and enables that
        // provider. It then saves one history row titled with the pin's address.
        Location mocked = locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
        assertEquals(35.6586, mocked.getLatitude(), 1e-6);
        assertEquals(139.7454, mocked.getLongitude(), 1e-6);
        assertTrue(locationManager().isProviderEnabled(LocationManager.GPS_PROVIDER));
        assertEquals("Fake location started", ShadowToast.getTextOfLatestToast());
        LocationHistoryDataSource history = LocationHistoryDataSource.getInstance(app);
        history.openRead();
        List<LocationHistoryModel> rows = history.getAllHistories();
        history.close();
        assertEquals(1, rows.size());
        assertEquals("4-2-8 Shibakoen, Minato City, Tokyo 105-0011, Japan", rows.get(0).title);
    }

    @Test
    public void startMockingWhenNotAllowedShowsTheEnableMockSheet() {
        // Marks mock locations as errored for this app's uid and package.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MOCK_LOCATION,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        search("Big Ben");
        click(R.id.start_location);
        // Instead of mocking, the enable-mock sheet is shown, nothing is pushed to GPS and no
        // toast appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.enable_location));
        assertNull(locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopMockingDisablesTheProvider() {
        // Stopping before any start only shows a toast.
        click(R.id.stop_location);
        assertEquals("No fake location is set", ShadowToast.getTextOfLatestToast());

        search("Sydney");
        click(R.id.start_location);
        click(R.id.stop_location);
        assertFalse(locationManager().isProviderEnabled(LocationManager.GPS_PROVIDER));
        assertEquals("Fake location stopped", ShadowToast.getTextOfLatestToast());

        // Starting again reuses the test provider that is still added.
        click(R.id.start_location);
        assertTrue(locationManager().isProviderEnabled(LocationManager.GPS_PROVIDER));
        assertEquals("Fake location started", ShadowToast.getTextOfLatestToast());
    }

    /** The geocoder of a device without a geocoding backend, which answers null. */
    @Implements(Geocoder.class)
    public static class ShadowNoBackendGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return null;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowNoBackendGeocoder.class)
    public void aGeocoderAnsweringNullIsNoMatch() {
        // A null answer from the geocoder is treated like no match, with the same toast as an
        // empty search.
        search("Tokyo Tower");
        assertEquals("No Location find", ShadowToast.getTextOfLatestToast());

        // The pin still works without an address: starting saves a history row whose title is
        // null, and the favorite sheet still opens.
        longPress(0.5f, 0.5f);
        click(R.id.start_location);
        LocationHistoryDataSource history = LocationHistoryDataSource.getInstance(app);
        history.openRead();
        List<LocationHistoryModel> rows = history.getAllHistories();
        history.close();
        assertEquals(1, rows.size());
        assertNull(rows.get(0).title);

        click(R.id.favor_location);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.add_fav));
    }

    @Test
    public void enableMockLocationOpensTheDeveloperSettings() {
        drawerItem(R.id.enable_mock);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.enable_location).performClick();
        // Pressing the sheet's button closes it and starts the development settings screen.
        // getNextStartedActivity reads the intent Robolectric recorded in place of launching it.
        assertFalse(sheet.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, started.getAction());
    }

    @Test
    public void howToUseShowsTheHelp() {
        drawerItem(R.id.how_to_use);
        // The help is a support AlertDialog, so its title sits in that library's alertTitle view
        // and its message in android.R.id.message.
        android.support.v7.app.AlertDialog help = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals(activity.getString(R.string.help_title), ((TextView) help.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.help_message), ((TextView) help.findViewById(android.R.id.message)).getText().toString());
        assertEquals(activity.getString(R.string.yes), help.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void backClosesTheDrawerThenTheActivity() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so it counts as open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the open drawer.
        activity.onBackPressed();
        // Nothing draws here, so the closing drawer is stepped as frames would step it.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        // With the drawer closed, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a last-known fix for a provider at the given degrees; no time or accuracy is set.
     */
    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
