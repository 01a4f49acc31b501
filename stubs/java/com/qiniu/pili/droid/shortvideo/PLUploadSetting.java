// Stand-in for Qiniu short-video SDK (not served here): only the members this app calls.
package com.qiniu.pili.droid.shortvideo;

/** Upload settings; the defaults are used. */
public class PLUploadSetting {
}
