// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

/** ILoader: reads a danmaku source; its data goes to a parser. */
public interface ILoader {
    void load(InputStream stream) throws IllegalDataException;

    InputStream getDataSource();
}
