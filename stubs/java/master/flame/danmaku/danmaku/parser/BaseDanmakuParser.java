// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;

import java.io.InputStream;

/** BaseDanmakuParser: turns a loaded source into items. */
public abstract class BaseDanmakuParser {
    protected InputStream mDataSource;
    protected DanmakuContext mContext;

    public BaseDanmakuParser load(InputStream dataSource) {
        mDataSource = dataSource;
        return this;
    }

    public BaseDanmakuParser setConfig(DanmakuContext context) {
        mContext = context;
        return this;
    }

    protected abstract Danmakus parse();

    public Danmakus getDanmakus() {
        // This parses again on every call. DanmakuFlameMaster parses once and then returns the
        // kept result.
        return parse();
    }
}
