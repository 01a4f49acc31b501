// Stand-in for the China Mobile quick-login SDK (not served here): only the members this app calls.
package com.cmic.gen.sdk;

/** The SDK's request bundle; named by OneLogin's presence check only. */
public class a {
}
