// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls, under the names it calls.
package h.a.a.b.c;

import java.io.InputStream;

/** BaseDanmakuParser: turns a loaded source into items. */
public abstract class a {
    protected InputStream mDataSource;
    protected h.a.a.b.b.r.d_2 mContext;

    /** load */
    public a d(InputStream dataSource) {
        mDataSource = dataSource;
        return this;
    }

    public a setConfig(h.a.a.b.b.r.d_2 context) {
        mContext = context;
        return this;
    }

    /** parse */
    protected abstract h.a.a.b.b.r.f_2 e();

    public h.a.a.b.b.r.f_2 getDanmakus() {
        return e();
    }
}
