/*
 * Names the permission groups checked and requested together, such as fine plus coarse location.
 */
package permission;

import android.Manifest;

/** Groups of permissions asked together. */
public final class Permissions {
    private Permissions() {
    }

    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
}
