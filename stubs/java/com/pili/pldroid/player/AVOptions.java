// Stand-in for PLDroidPlayer (not served here): only the members this app calls.
package com.pili.pldroid.player;

/** Player options; no decoder reads them here. */
public class AVOptions {
    public void setInteger(String key, int value) {
    }
}
