// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls.
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DanmakuLoaderFactory {
    /** The Bilibili XML format. */
    public static final String TAG_BILI = "bili";

    /** A loader for the tag, or null for an unknown tag. The loader reads the stream in full. */
    public static ILoader create(String tag) {
        // Only the bili tag gets a loader here. DanmakuFlameMaster also returns one for its acfun
        // tag.
        if (!TAG_BILI.equalsIgnoreCase(tag)) {
            return null;
        }
        return new ILoader() {
            private InputStream data;

            @Override
            public void load(InputStream stream) throws IllegalDataException {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = stream.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    data = new ByteArrayInputStream(out.toByteArray());
                } catch (IOException e) {
                    throw new IllegalDataException(e);
                }
            }

            @Override
            public InputStream getDataSource() {
                return data;
            }
        };
    }
}
