/*
 * Stand-in for the test providers of Android's location service (see README.md): Robolectric
 * hands them to a service that answers nothing. This shadow lets LocationManager's own argument
 * checks run, then keeps the test providers as Android does: adding one needs the mock-location app
 * op, a provider that was never added is refused, and so is adding one again (as on the Android
 * versions that the app targets, up to 10).
 */
package fakelocation.app.haoxiang.fakelocation.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AppOpsManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.HashSet;
import java.util.Set;

@Implements(LocationManager.class)
public class ShadowTestProviderLocationManager extends ShadowLocationManager {

    @RealObject
    private LocationManager locationManager;

    private final Set<String> testProviders = new HashSet<>();

    /**
     * The overload that the others end in, after ProviderProperties has checked its values (named
     * in full, as ShadowLocationManager has a class of that name).
     */
    @Implementation(minSdk = Build.VERSION_CODES.S)
    protected void addTestProvider(String provider, android.location.provider.ProviderProperties properties, Set<String> extraAttributionTags) {
        Context context = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        if (appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(),
                context.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
            throw new SecurityException(context.getPackageName() + " is not allowed to mock locations");
        }
        if (!testProviders.add(provider)) {
            throw new IllegalArgumentException("Provider \"" + provider + "\" already exists");
        }
    }

    @Implementation
    protected void setTestProviderEnabled(String provider, boolean enabled) {
        reflector(LocationManagerReflector.class, locationManager).setTestProviderEnabled(provider, enabled);
        setProviderEnabled(added(provider), enabled);
    }

    @Implementation
    protected void setTestProviderLocation(String provider, Location location) {
        reflector(LocationManagerReflector.class, locationManager).setTestProviderLocation(provider, location);
        setLastKnownLocation(added(provider), location);
    }

    private String added(String provider) {
        if (!testProviders.contains(provider)) {
            throw new IllegalArgumentException("provider \"" + provider + "\" is not a test provider");
        }
        return provider;
    }

    @ForType(LocationManager.class)
    interface LocationManagerReflector {
        @Direct
        void setTestProviderEnabled(String provider, boolean enabled);

        @Direct
        void setTestProviderLocation(String provider, Location location);
    }
}
