// Stand-in for the China Mobile quick-login SDK (not served here): only the members this app calls.
package com.cmic.gen.sdk.auth;

/** The SDK's token listener; named by OneLogin's presence check only. */
public interface GenTokenListener {
}
