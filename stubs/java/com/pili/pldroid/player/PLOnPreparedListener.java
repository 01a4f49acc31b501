// Stand-in for PLDroidPlayer (not served here): only the members this app calls.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
