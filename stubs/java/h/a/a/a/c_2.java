// Stand-in for DanmakuFlameMaster (not served here): only the members this app calls, under the names it calls.
package h.a.a.a;

/** DrawHandler: only its callback type is used. */
public class c_2 {
    /** Callback: c() prepared, a() drawing finished, b() timer update, d() a danmaku shown. */
    public interface d_2 {
        void c();

        void a();

        void b(h.a.a.b.b.f_2 timer);

        void d(h.a.a.b.b.d_2 danmaku);
    }
}
