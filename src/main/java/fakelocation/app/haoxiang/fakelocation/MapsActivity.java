/*
 * Lets the user pick a point on a Google map and sets it as the device's GPS position through the
 * location test provider. A point can come from a long press, a typed address, a history or
 * favorites entry, or the device's last known location. Every route ends in movePin, which keeps
 * the one marker in currentLocation, and mockLocation reads that field to build the fake fix. The
 * dialogs and background tasks report back through the listener methods implemented here. The map
 * is filled in later by onMapReady, so handlers check for null until it arrives.
 */
package fakelocation.app.haoxiang.fakelocation;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import fakelocation.app.haoxiang.fakelocation.db.LocationFavoriteModel;
import fakelocation.app.haoxiang.fakelocation.db.LocationHistoryModel;
import fakelocation.app.haoxiang.fakelocation.model.MockLocationModel;
import fakelocation.app.haoxiang.fakelocation.tasks.GeoCodingTask;
import fakelocation.app.haoxiang.fakelocation.tasks.GeoReverseCodingTask;
import fakelocation.app.haoxiang.fakelocation.tasks.fav.UpdateFavoriteTask;
import fakelocation.app.haoxiang.fakelocation.tasks.history.SavingHistoryTask;
import fakelocation.app.haoxiang.fakelocation.ui.AddressTextDialog;
import fakelocation.app.haoxiang.fakelocation.ui.EnableMockLocationDialog;
import fakelocation.app.haoxiang.fakelocation.ui.FavoriteDialog;
import fakelocation.app.haoxiang.fakelocation.ui.LocationFavoritesDialog;
import fakelocation.app.haoxiang.fakelocation.ui.LocationHistoryDialog;

import java.util.Locale;

/**
 * Implements each dialog and task listener so that every result comes back to this activity, which
 * is the only place that moves the pin or starts mocking.
 */
public class MapsActivity extends AppCompatActivity
        implements OnMapReadyCallback, GeoCodingTask.Listener, NavigationView.OnNavigationItemSelectedListener,
        AddressTextDialog.Listener, EnableMockLocationDialog.Listener, LocationHistoryDialog.Listener,
        GeoReverseCodingTask.Listener, LocationFavoritesDialog.Listener {

    /**
     * Passed to requestPermissions in moveToLastKnownLocation; onRequestPermissionsResult matches
     * it to know the answer belongs to that request.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATIONS = 1011;

    /**
     * Null until onMapReady runs; each method that draws or moves the camera checks it, so taps
     * made before the map loads do nothing.
     */
    @Nullable
    private GoogleMap map;
    /**
     * Created in onCreate and shared by the geocoding, reverse geocoding and history tasks; when
     * null those tasks are not started.
     */
    @Nullable
    private Geocoder geocoder;

    @Nullable
    private ImageView startLocationView;
    @Nullable
    private ImageView stopLocationView;
    @Nullable
    private ImageView myLocationView;
    @Nullable
    private ImageView favoriteView;

    /**
     * Holds the marker and coordinates of the single pin. It is null until the first pin is
     * placed, and until then the start and favorite buttons do nothing.
     */
    @Nullable
    private MockLocationModel currentLocation;

    @Nullable
    private AddressTextDialog addressTextDialog;
    @Nullable
    private EnableMockLocationDialog enableMockLocationDialog;
    @Nullable
    private LocationHistoryDialog historyDialog;
    @Nullable
    private FavoriteDialog favoriteDialog;
    @Nullable
    private LocationFavoritesDialog favoritesDialog;

    /**
     * Dialogs are built before any click listener can fire, and the map loads asynchronously at
     * the end, so map stays null until onMapReady is called back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableMockLocationDialog = new EnableMockLocationDialog(this, this);
        addressTextDialog = new AddressTextDialog(this, this);
        historyDialog = new LocationHistoryDialog(this, this);
        favoriteDialog = new FavoriteDialog(this);
        favoritesDialog = new LocationFavoritesDialog(this, this);

        setContentView(R.layout.activity_main);

        // Must follow setContentView, because findViewById only finds views once the layout is
        // inflated.
        setUpImageViews();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddressTextDialog();
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Uses the device locale so that looked-up addresses come back in the user's language.
        geocoder = new Geocoder(this, Locale.getDefault());

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Returns at once; the ready map is delivered later to onMapReady.
        mapFragment.getMapAsync(this);
    }

    /**
     * Listeners are attached only when all four buttons are found in the layout; if any one is
     * missing, none of them responds to taps.
     */
    private void setUpImageViews() {
        startLocationView = findViewById(R.id.start_location);
        stopLocationView = findViewById(R.id.stop_location);
        myLocationView = findViewById(R.id.my_location);
        favoriteView = findViewById(R.id.favor_location);
        if (startLocationView != null &&
                stopLocationView != null &&
                myLocationView != null &&
                favoriteView != null) {
            startLocationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mockLocation();
                }
            });
            stopLocationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopMockLocation();
                }
            });
            myLocationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (map != null) {
                        moveToLastKnownLocation();
                    }
                }
            });
            favoriteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the address of the current pin; the result arrives in
                    // onAddressReturnedFromReverse, which opens the save-favorite dialog.
                    if (geocoder != null && currentLocation != null) {
                        new GeoReverseCodingTask(geocoder, MapsActivity.this).execute(currentLocation.latLng);
                    }
                }
            });
        }
    }

    /**
     * Clears the previous query so the dialog opens empty each time.
     */
    private void showAddressTextDialog() {
        if (addressTextDialog != null) {
            addressTextDialog.clearText();
            addressTextDialog.show();
        }
    }

    /**
     * A long press drops the pin with an animated camera move. The map then jumps to the device's
     * own position, which may first ask for location permission.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (map != null) {
            map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    movePin(latLng, true);
                }
            });
            moveToLastKnownLocation();
        }
    }

    /**
     * Continues only when both fine and coarse location are granted, read at indexes 0 and 1 in
     * the order they were requested. If the user denies, the map stays where it is.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                moveToLastKnownLocation();// Permission now granted.
            }
        }
    }

    /**
     * Asks for permission only when neither location permission is held; if either one is granted
     * it reads the last fixes. The GPS fix is preferred and the network fix is the fallback. For
     * example, if GPS has no fix but the network has one, the pin goes to the network fix; if both
     * are null, nothing moves.
     */
    private void moveToLastKnownLocation() {
        // Request permissions
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    },
                    MY_PERMISSIONS_REQUEST_LOCATIONS);
        } else {
            LocationManager locationManager = (LocationManager) this
                    .getSystemService(Context.LOCATION_SERVICE);

            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = locationNet;
            }
            if (map != null && location != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                movePin(latLng, true);
            }
        }
    }

    /**
     * Receives the geocoding result for a typed address; a null address means no match was found
     * and only a toast is shown.
     */
    @Override
    public void onAddressReturned(@Nullable Address address) {
        if (address != null) {
            if (currentLocation != null) {
                currentLocation.marker.remove();
            }
            LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
            // Moves without animation, so the camera jumps straight to the found address.
            movePin(latLng, false);
        } else {
            Toast.makeText(this, "No Location find", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the old marker before adding the new one, so only one pin is ever on the map. The
     * camera zooms to level 15, either animated over 200 ms with no completion callback or moved
     * at once.
     */
    private void movePin(@NonNull LatLng latLng, boolean animate) {
        if (map != null) {
            if (currentLocation != null) {
                currentLocation.marker.remove();
            }
            currentLocation = new MockLocationModel(map.addMarker(new MarkerOptions()
                    .position(latLng)), latLng);
            if (animate) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f),
                        200, null);
            } else {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
            }
        }
    }

    /**
     * Turns off and clears the GPS test provider. Any exception, such as when no test provider was
     * added, is reported as no fake location, and the success toast is skipped.
     */
    private void stopMockLocation() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            lm.setTestProviderEnabled(LocationManager.GPS_PROVIDER, false);
            lm.clearTestProviderLocation(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "No fake location is set", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getApplicationContext(), "Fake location stopped", Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing without a pin. Otherwise it registers or reuses the GPS test provider, enables
     * it, and pushes one fix at the pin's coordinates.
     */
    private void mockLocation() {
        if (currentLocation != null) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            String mockLocationProvider = LocationManager.GPS_PROVIDER;
            try {
                // Registering a test provider under the GPS name makes it stand in for the real
                // GPS provider. A SecurityException here means this app is not allowed to mock
                // locations, so the dialog pointing to the developer settings is shown and nothing
                // is mocked. An IllegalArgumentException means the provider is still added from
                // an earlier start, and it is used again.
                lm.addTestProvider(mockLocationProvider, false, false,
                        false, false, true,
                        true, true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
            } catch (SecurityException e) {
                if (enableMockLocationDialog != null) {
                    enableMockLocationDialog.show();
                }
                return;
            } catch (IllegalArgumentException e) {
                // Already added.
            }
            // A test provider must be enabled before a location set on it is delivered to apps.
            lm.setTestProviderEnabled(mockLocationProvider, true);

            // Time, elapsed realtime and accuracy are all filled in because the location manager
            // rejects an incomplete Location given to setTestProviderLocation. Accuracy is 1 metre
            // and altitude is 0.
            Location mockLocation = new Location(mockLocationProvider);
            mockLocation.setLatitude(currentLocation.latLng.latitude);  // double
            mockLocation.setLongitude(currentLocation.latLng.longitude);
            mockLocation.setAltitude(0);
            mockLocation.setTime(System.currentTimeMillis());
            mockLocation.setAccuracy(1);
            mockLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            lm.setTestProviderLocation(mockLocationProvider, mockLocation);
            Toast.makeText(getApplicationContext(), "Fake location started", Toast.LENGTH_SHORT).show();
            // Runs only after the fix is set, so an attempt that stopped at the permission dialog
            // is not recorded in history.
            saveToHistory(currentLocation.latLng);
        }
    }

    /**
     * Skipped when no geocoder exists, in which case the location is not recorded.
     */
    private void saveToHistory(LatLng latLng) {
        if (geocoder != null) {
            new SavingHistoryTask(this, geocoder).execute(latLng);
        }
    }

    /**
     * The first back press closes an open drawer, and only a later press leaves the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each known item opens its dialog. The drawer is closed afterward for every item, including
     * unknown ones, and true is returned so the item counts as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.favorites:
                if (favoritesDialog != null) {
                    favoritesDialog.show();
                }
                break;
            case R.id.history:
                if (historyDialog != null) {
                    historyDialog.show();
                }
                break;
            case R.id.enable_mock:
                if (enableMockLocationDialog != null) {
                    enableMockLocationDialog.show();
                }
                break;
            case R.id.how_to_use:
                // The positive button has an empty handler; the dialog closes on its own when the
                // button is tapped.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.help_title)
                        .setMessage(R.string.help_message)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                break;
            default:
                break;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Closes the address dialog and geocodes the typed text, which may be null and is passed on as
     * is; the result comes back in onAddressReturned.
     */
    @Override
    public void onSetButtonClicked(@Nullable String text) {
        if (addressTextDialog != null) {
            addressTextDialog.dismiss();
        }
        if (geocoder != null) {
            new GeoCodingTask(geocoder, this).execute(text);
        }
    }

    /**
     * Opens the developer settings screen, where the user can choose this app as the mock location
     * app; without that, addTestProvider fails with a SecurityException.
     */
    @Override
    public void onEnableMockClicked() {
        if (enableMockLocationDialog != null) {
            enableMockLocationDialog.dismiss();
        }
        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
    }

    /**
     * Moves the pin to the chosen history entry without animation; nothing is mocked until the
     * start button is tapped.
     */
    @Override
    public void onLocationHistoryClicked(LocationHistoryModel history) {
        if (historyDialog != null) {
            historyDialog.dismiss();
        }
        movePin(history.latLng, false);
    }

    /**
     * A null address leaves the favorite dialog closed, so the current pin can't be saved when its
     * reverse lookup fails.
     */
    @Override
    public void onAddressReturnedFromReverse(@Nullable Address address) {
        if (favoriteDialog != null && address != null) {
            favoriteDialog.clearText();
            favoriteDialog.show(address);
        }
    }

    /**
     * Moves the pin, mocks it and bumps the use count in that order. mockLocation reads
     * currentLocation, so it must come after movePin; if the map is still null, movePin does
     * nothing and the older pin, or no pin, is used.
     */
    @Override
    public void onLocationFavoriteClicked(LocationFavoriteModel model) {
        if (favoritesDialog != null && model != null) {
            favoritesDialog.dismiss();
            movePin(model.latLng, true);
            mockLocation();
            updateFavoritesCount(model);
        }
    }

    /**
     * Increments the count in memory and then saves it through the task; for example, a favorite
     * used 3 times is stored with a count of 4.
     */
    private void updateFavoritesCount(LocationFavoriteModel model) {
        model.count++;
        new UpdateFavoriteTask(this, model).execute();
    }
}
