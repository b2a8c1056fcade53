// Stand-in, written for this project, for FingerprintUtil of the outside library
// lib.kalu.unlock (fingerprints), which no package registry serves.
package lib.kalu.unlock.fingerprints.util;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/**
 * Fingerprint hardware check through the platform FingerprintManager.
 */
@SuppressWarnings("deprecation")
public class FingerprintUtil {

    private FingerprintUtil() {
    }

    public static boolean isHardwareDetected(Context context) {
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null && manager.isHardwareDetected();
    }
}
