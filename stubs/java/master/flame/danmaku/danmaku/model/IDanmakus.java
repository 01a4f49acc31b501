// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls.
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {
    /** The last item, or null when empty. */
    BaseDanmaku last();
}
