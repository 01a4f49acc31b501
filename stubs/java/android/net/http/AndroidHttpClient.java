// Stand-in for AndroidHttpClient (Android's org.apache.http.legacy library; not served here): only the members this app calls.
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/** An HttpClient that sends the given User-Agent, with 60 s connect and read timeouts. */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {
    private static final int TIMEOUT_MS = 60 * 1000;

    private AndroidHttpClient(HttpParams params) {
        super(params);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        HttpProtocolParams.setUserAgent(params, userAgent);
        return new AndroidHttpClient(params);
    }
}
