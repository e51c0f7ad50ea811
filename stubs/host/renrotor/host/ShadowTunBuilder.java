/*
 * Stands in for the device's VPN system service behind VpnService.Builder, which Robolectric
 * lacks. establish() hands over a descriptor opened on a temp file as the tun the device would
 * give; the app check asks the package manager whether the app is installed, as the device does.
 * Every other Builder call stays real. Name it in @Config(shadows = ShadowTunBuilder.class).
 */
package renrotor.host;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.IOException;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VpnService.Builder.class)
public class ShadowTunBuilder {
    @Implementation
    protected ParcelFileDescriptor establish() {
        try {
            File tun = File.createTempFile("tun", null);
            tun.deleteOnExit();
            return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // Shadows the Builder's private verifyApp, used by addAllowedApplication/addDisallowedApplication.
    @Implementation
    protected void verifyApp(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
    }
}
