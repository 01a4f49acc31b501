/*
 * Reports whether an su binary exists at any of a fixed list of paths.
 */
package stat.util;

import java.io.File;

/**
 * Device facts for the stats header.
 */
public class StatNetworkInfo {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};

    /**
     * True when an su binary is present in one of the usual places.
     */
    public static boolean isRoot() {
        for (String path : SU_PATHS) {
            // Returns at the first path found. exists() also returns false when a file cannot be
            // reached, so such a path counts as absent.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
