// Stand-in for Qiniu short-video SDK (not served here): only the members this app calls.
package com.qiniu.pili.droid.shortvideo;

/** Upload progress listener. No upload runs here, so no progress is reported. */
public interface PLUploadProgressListener {
}
