package fakelocation.app.haoxiang.fakelocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import fakelocation.app.haoxiang.fakelocation.db.LocationFavoriteDataSource;
import fakelocation.app.haoxiang.fakelocation.db.LocationHistoryDataSource;
import fakelocation.app.haoxiang.fakelocation.model.MockLocationModel;

/**
 * Starts the app as the launcher does (the manifest's launcher intent, resolved to its activity,
 * which is created, started and resumed) and drives it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected MapsActivity activity;
    protected GoogleMap map;

    @Before
    public void startApp() {
        // Background work runs on the calling thread; its results still arrive through the main
        // looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The data sources are process-wide singletons, and every test is a new process.
        ReflectionHelpers.setStaticField(LocationHistoryDataSource.class, "dataSource", null);
        ReflectionHelpers.setStaticField(LocationFavoriteDataSource.class, "dataSource", null);
        app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MapsActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(MapsActivity.class, launch).setup().get();
        mapFragment().getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
    }

    protected SupportMapFragment mapFragment() {
        return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A long press on the map's view, at the given shares of its width and height. */
    protected void longPress(float x, float y) {
        View view = mapFragment().getView();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                x * view.getWidth(), y * view.getHeight(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x * view.getWidth(), y * view.getHeight(), 0));
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Picks an item of the drawer's menu. */
    protected void drawerItem(int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    /** Types the text into the sheet that the search button opens and presses Set. */
    protected void search(String text) {
        click(R.id.fab);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.address_text)).setText(text);
        sheet.findViewById(R.id.set_button).performClick();
        idle();
    }

    protected LocationManager locationManager() {
        return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    protected MockLocationModel pin() {
        return ReflectionHelpers.getField(activity, "currentLocation");
    }
}
