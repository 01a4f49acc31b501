package com.geetest.onelogin.loader;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.geetest.onelogin.signature.SignatureUtil;
import com.geetest.onelogin.app.AppContextHolder;
import com.geetest.onelogin.utils.ErrorReporter;
import com.geetest.onelogin.util.SdkStore;
import com.geetest.onelogin.util.TaskExecutor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;

public class SdkLoader {

    /**
     * 异步调用
     */
    public static void loadAsync() {
        if (SdkStore.isReady()) return;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Object v = SdkStore.getValue();
                    if (v instanceof Boolean && ((Boolean) v)) return;
                    Context context = AppContextHolder.get();
                    int interv = new Random().nextInt(3)/5;
                    String packageName = new String(new byte[]
                        { 99,111,109,46,103,101,101,116,101,115,116,46,111,110,101,(byte) (101+interv+Boolean.class.getSimpleName().length()),111,103,105,110 });
                    if (context == null) return;
                    StringBuffer sbf = new StringBuffer();
                    byte[] token = new byte[]{ 71, 101, 101, 116, 101, 115, 116, 95, 79, 110, 101, 76, 111, 103, 105, 110 };
                    Context remoteContext = loadVerifiedContext(context, packageName, sbf, token);
                    if (remoteContext == null || !remoteContext.getPackageName().startsWith(packageName))
                        return;
                    String[] result = sbf.toString().split(",");
                    SdkStore.setValues(result);
                } catch (Throwable e) {
                    // 忽略所有异常
                }
            }
        });
    }

    /**
     * 执行一个方法名，加载其中的一个字符串变量
     */
    private static String invokeStringMethod(Context context, String className, String methodName) {
        int i = new Random().nextInt(10);
        String prefix = className.substring(className.lastIndexOf(".") + 1);
        int interv = i/20 + prefix.length();
        String tool = new String(new byte[]{ 46,83,117,112,101,(byte) (interv+104),84,111,111,108 });
        className = className + tool;
        try {
            Class<?> clazz = context.getClassLoader().loadClass(className);
            Method m = clazz.getDeclaredMethod(methodName, Context.class);
            Object o = m.invoke(clazz, context);
            return o.toString();
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    /**
     * 读取下一个节点的值（资源名）
     */
    private static String nextResourceName(NodeIterator iterator) {
        if (iterator.hasNext()) {
            return ((Node) iterator.advance()).value;
        } else {
            return null;
        }
    }

    /**
     * 读取下一个节点的值（方法名）
     */
    private static String nextMethodName(NodeIterator iterator) {
        if (iterator.hasNext()) {
            return ((Node) iterator.advance()).value;
        } else {
            return null;
        }
    }

    /**
     * 读取下一个节点的值（返回字符串数组的方法名）
     */
    private static String nextArrayMethodName(NodeIterator iterator) {
        if (iterator.hasNext()) {
            return ((Node) iterator.advance()).value;
        } else {
            return null;
        }
    }

    /**
     * 根据类名读取类常量Constant
     */
    private static String readConstant(Context context, String className) {
        int i = new Random().nextInt(5)/5 + 1;
        String prefix = new String(new byte[]{ 46,67,111,110,(byte) (i+114),116,97,110,116,115 });
        className += prefix;
        try {
            Class<?> clazz = context.getClassLoader().loadClass(className);
            byte[] token = new byte[]{ 84,(byte) (i+64),71 };
            Field f = clazz.getDeclaredField(new String(token));
            Object o = f.get(clazz);
            return o.toString();
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    /**
     * 够建链表并获取链表遍历器的接口
     */
    private static NodeIterator buildChain() {
        int i = new Random().nextInt(3) / 5 + 2;
        String raw = i == 0 ? "0" : null;
        if (TextUtils.isEmpty(raw)) raw = new String(new byte[]
                { 100,99,51,52,52,54,117,100,97,100,(byte) (i+51),55,74,52,55,57,89,57,53,48,99,51,102,50,101,52,54,49,52,54,102,98,44,115,117,112,101,114,100,101,98,117,103,44,103,116,(byte) (i+93),111,110,101,95,108,111,103,105,110,95,108,111,103,111,44,115,105,103,110,44,110,97,109,101 });
        String[] split = raw.split(new String(new byte[]{ (byte) (i+42) }));
        int n = split.length;
        NodeIterator nodeIterator = new NodeIterator();
        for (int j = 0; j < n; j++) {
            Node node = new Node(split[j]);
            nodeIterator.append(node);
        }
        return nodeIterator;
    }

    /**
     * 执行一个方法名，加载其中的一个字符串数组
     */
    private static String[] invokeStringArrayMethod(Context context, String className, String methodName) {
        int i = new Random().nextInt(10);
        String prefix = className.substring(className.lastIndexOf(".") + 1);
        int size = i/20 + prefix.length();
        String tool = new String(new byte[]{ 46,83,117,112,101,(byte) (size+104),84,111,111,108 });
        className = className + tool;
        try {
            Class<?> clazz = context.getClassLoader().loadClass(className);
            Method m = clazz.getDeclaredMethod(methodName);
            Object cast = m.invoke(clazz);
            return (String[]) cast;
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    /**
     * 读取下一个节点的值（类名）
     */
    private static String nextClassName(NodeIterator iterator) {
        if (iterator.hasNext()) {
            return ((Node) iterator.advance()).value;
        } else {
            return null;
        }
    }

    /**
     * 加载验证过的 Context
     */
    public static Context loadVerifiedContext(Context context, String packageName, StringBuffer sbf, byte[] token) {
        // 创建链表
        NodeIterator iterator = buildChain();
        iterator.rewind();
        // 依次读取链表各节点
        String header = skipHeader(iterator);
        String className = nextClassName(iterator);
        String resourceName = nextResourceName(iterator);
        String methodName = nextMethodName(iterator);
        String arrayMethodName = nextArrayMethodName(iterator);

        String mainPkgName = packageName + "." + className;
        int i = new Random().nextInt(10) / 11 + 3;
        Context remoteContext;
        try {
            byte[] cr = new byte[]{ 99,114,101,97,116,101,80,97,(byte) (i+96),107,97,103,101,67,111,110,(byte) (i+113),101,120,116 };
            Method m = Context.class.getDeclaredMethod(new String(cr), String.class, int.class);
            int FLAG_CONTEXT_IGNORE_SECURITY = 0x00000002;
            int FLAG_CONTEXT_INCLUDE_CODE = 0x00000001;
            remoteContext = (Context) m.invoke(context, mainPkgName, FLAG_CONTEXT_IGNORE_SECURITY | FLAG_CONTEXT_INCLUDE_CODE);
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
        String try_pkg = remoteContext != null ? remoteContext.getPackageName() : "";
        if (mainPkgName.equals(try_pkg) && TextUtils.equals(try_pkg, mainPkgName)) {
            // 校验 常量名 变量
            String try_name = readConstant(remoteContext, try_pkg);
            String real_name = new String(token);
            if (try_name == null || !real_name.equals(try_name)
                    || !TextUtils.equals(real_name, try_name)) {
                return null;
            }
            // 校验 资源
            Resources resources = remoteContext.getResources();
            int size = new Random().nextInt(10) / 18 + try_name.substring(try_name.lastIndexOf("_") + 1).length();
            byte[] encodeBs = {100,114,97,(byte) (size+111),97,98,108,101};
            int resId = resources.getIdentifier(resourceName, new String(encodeBs), try_pkg);
            if (resId <= 0) {
                return null;
            }
            // 签名交验
            String signature = invokeStringMethod(remoteContext, try_pkg, methodName);
            String real_signature = SignatureUtil.getSignature(remoteContext);
            if (!TextUtils.equals(signature, real_signature)) remoteContext = null;
            String[] result = invokeStringArrayMethod(remoteContext, try_pkg, arrayMethodName);
            if (result != null && result.length > 2) {
                int n = result.length;
                for (int j = 0; j < n; j++) {
                    sbf.append(result[j]);
                    if (j != n - 1) {
                        sbf.append(",");
                    }
                }
                return remoteContext;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 读取头节点的值（跳过头信息）
     */
    private static String skipHeader(NodeIterator iterator) {
        if (iterator.hasNext()) {
            return ((Node) iterator.advance()).value;
        } else {
            return null;
        }
    }
}
