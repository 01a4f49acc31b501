// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls, under the names it calls.
package h.a.a.b.a.c;

import h.a.a.b.a.a;
import h.a.a.b.a.b_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** DanmakuLoaderFactory */
public class c_2 {
    /** TAG_BILI: the Bilibili XML format. */
    public static final String a_4 = "bili";

    /** A loader for the tag, or null for an unknown tag. The loader reads the stream in full. */
    public static a a(String tag) {
        if (!a_4.equalsIgnoreCase(tag)) {
            return null;
        }
        return new a() {
            private InputStream data;

            @Override
            public void a(InputStream stream) throws b_2 {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = stream.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    data = new ByteArrayInputStream(out.toByteArray());
                } catch (IOException e) {
                    throw new b_2(e);
                }
            }

            @Override
            public InputStream getDataSource() {
                return data;
            }
        };
    }
}
