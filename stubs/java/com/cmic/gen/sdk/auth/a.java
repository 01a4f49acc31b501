// Stand-in for the China Mobile quick-login SDK (not served here): only the members this app calls.
package com.cmic.gen.sdk.auth;

/** Named by OneLogin's presence check only. */
public class a {
}
