package app.stat;

import android.content.Context;

import stat.event.DeviceInfo;

import com.evlarix.astrolabe.MyApplication;

/**
 * Static entry points that forward to the StatManager singleton, so callers never need to hold an
 * instance.
 */
public class StatFacade {
    public static void onResume(Context context) {
        StatManager.getInstance().onResume(context);
    }

    public static void onPause(Context context) {
        StatManager.getInstance().onPause(context);
    }

    public static void onExited(Context context) {
        StatManager.getInstance().onExited(context);
    }

    public static void onLaunch(Context context) {
        StatManager.getInstance().onLaunch(context);
    }

    public static void onEventWithLabel(Context context, String s, String s2) {
        StatManager.getInstance().onEventWithLabel(context, s, s2);
    }

    public static void onEvent(Context context, String s) {
        StatManager.getInstance().onEventById(context, s);
    }

    public static void setStatStringA(Context context, String s) {
        StatManager.getInstance().setStatStringB(context, s);
    }

    public static void onEventById(Context context, String s) {
        StatManager.getInstance().setStatChannel(context, s);
    }

    public static void setStatIntA(Context context, int n) {
        StatManager.getInstance().setStatIntB(context, n);
    }

    public static void setSessionLimit(Context context, int n) {
        StatManager.getInstance().setStatIntH(context, n);
    }

    /**
     * A null context falls back to the application context, so the values are still saved to
     * StatPrefs. Each value is also set on the cached DeviceInfo if that has already been built.
     */
    public static void setStatCounters(Context context, int t, int a, int s, int d, int m) {
        Context context2 = context;
        if (context2 == null) {
            context2 = MyApplication.getInstance().getApplicationContext();
        }
        StatManager.getInstance().setStatIntF(context2, t);//year 
        StatManager.getInstance().setStatIntE(context2, a);//month
        StatManager.getInstance().setStatIntC(context2, s);//day
        StatManager.getInstance().setStatIntD(context2, d);//is lunar
        StatManager.getInstance().setStatIntG(context2, m);//gender
    }

    public static DeviceInfo getStatInfo(Context context) {
        return StatManager.getInstance().getStatInfo(context);
    }
}
