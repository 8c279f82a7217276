/*
 * Loads classes named by fixed strings at run time and calls into them through reflection, so this
 * code compiles without them. Most entry points build a fresh object through the no-arg
 * constructor and hand it to invokeMethod. invokeMethod tries a public lookup first and then falls
 * back to methods declared on the object's own class. Failures at either step are printed and
 * swallowed: a class or method that cannot be found makes the call do nothing, and value-returning
 * calls give null. No instance is cached, so no object state carries over between calls.
 */
package com.xy.sdk.mysdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.xy.sdk.mysdk.api.Platform;
import com.xy.sdk.mysdk.api.callback.XYAdResultListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.init.InitParams;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 *    @Explain : 反射调用封装
 */

public class ReflectApi {
    /**
     * Returns null both when invoke fails to build the object and when the object is not a
     * Platform, so callers get null in either case.
     */
    public static Platform initXY(Context context, XYResultListener listener) {
        String className = "com.xy.sdk.mysdk.api.gamesdk.XY" ;
        Object obj= invoke(className,context, listener);
        LogUtil.w("Platform Object--->"+obj);
        if (obj instanceof  Platform){
            return (Platform) obj;
        }
        return null;
    }
    /**
     * Needs a public constructor taking exactly (Context, XYResultListener). Exceptions thrown by
     * that constructor arrive wrapped as InvocationTargetException and, like the lookup errors,
     * end in a null return.
     */
    public static Object invoke(String classPath, Context context, XYResultListener listener){
        try {
            Class<?> aClass = Class.forName(classPath);
            Constructor<?> constructor = aClass.getConstructor(Context.class, XYResultListener.class);
            return constructor.newInstance(context, listener);
        } catch (NoSuchMethodException e) {
            LogUtil.w("NoSuchMethodException="+e);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            LogUtil.w("IllegalAccessException="+e);
            e.printStackTrace();
        } catch (InstantiationException e) {
            LogUtil.w("InstantiationException="+e);
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            LogUtil.w("InvocationTargetException="+e);
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            LogUtil.w("ClassNotFoundException="+e);
            e.printStackTrace();
        }
        return null;
    }

    public static void invokeGameInit(Activity activity, Context context, String value) {
        String className = "com.xingyou.ad.GameApp" ;
        try {
            // Each call builds a new GameApp, so instance fields set by init are not seen by the
            // closeBanner or onDestroy calls. These catches cover only class loading and
            // construction, because invokeMethod handles its own failures.
            Object mGameApp = Class.forName(className).newInstance() ;
            invokeMethod(mGameApp,"init",new Class[]{Activity.class, Context.class, String.class}, new Object[]{activity, context, value});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void invokeCloseBanner(Context context) {
        String className = "com.xingyou.ad.GameApp" ;
        try {
            Object mGameApp = Class.forName(className).newInstance() ;
            invokeMethod(mGameApp,"closeBanner",new Class[]{Context.class}, new Object[]{context});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void invokeDestroy(Context context) {
        String className = "com.xingyou.ad.GameApp" ;
        try {
            // Runs onDestroy on a newly built instance, not on one used by any earlier call.
            Object mGameApp = Class.forName(className).newInstance() ;
            invokeMethod(mGameApp,"onDestroy",new Class[]{Context.class}, new Object[]{context});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void invokeAttachBaseContext (Application application, Context context) {
        String className = "com.xy.sdk.mysdk.api.gamesdk.XYApp" ;
        try {
            // The parameter types must equal the declared (Application, Context) signature,
            // because getMethod matches types exactly and not by assignability.
            Object mXYApplication = Class.forName(className).newInstance() ;
            invokeMethod(mXYApplication,"attachBaseContext",new Class[]{Application.class, Context.class}, new Object[]{application, context});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void invokeXYAPP(Application application, InitParams params) {
        String className = "com.xy.sdk.mysdk.api.gamesdk.XYApp" ;
        try {
            Object mXYApplication = Class.forName(className).newInstance() ;
            // A target declaring a supertype of InitParams as its parameter would not match this
            // lookup.
            invokeMethod(mXYApplication,"initApp",new Class[]{Application.class, InitParams.class}, new Object[]{application, params});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void invokeGameAPP(Application application, InitParams params) {
        String className = "com.xingyou.ad.GameApp" ;
        try {
            Object mGameApp = Class.forName(className).newInstance() ;
            // Uses the same initApp(Application, InitParams) signature as invokeXYAPP, but on the
            // GameApp class.
            invokeMethod(mGameApp,"initApp",new Class[]{Application.class, InitParams.class}, new Object[]{application, params});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void invokeMsaSDK(Application application) {
        String className = "com.xy.sdk.oaid.MsaSDK" ;
        try {
            // When the class cannot be loaded, ClassNotFoundException is printed and the call does
            // nothing.
            Object mMsaSDK = Class.forName(className).newInstance() ;
            invokeMethod(mMsaSDK,"initApp",new Class[]{Application.class}, new Object[]{application});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void invokeGameAdv(Context context, String first, String second,JSONObject jsonObject,XYAdResultListener listener) {
        String className = "com.xingyou.ad.GameApp" ;
        try {
            Object mGameApp = Class.forName(className).newInstance() ;
            // All five parameter types must match the GameAdv declaration exactly. The listener is
            // handed over as is, so results reach the caller only through what GameAdv does with
            // it.
            invokeMethod(mGameApp,"GameAdv",new Class[]{Context.class,String.class,String.class,JSONObject.class,XYAdResultListener.class}, new Object[]{context,first,second,jsonObject,listener});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    /**
     * 通过全类名创建对应类的实例
     *
     * @param clsName 全类名
     * @return 返回对应类的实例
     */
    public static Object invokeGetInstance(String clsName) {
        try {
            // A null or empty name returns null before any lookup. Otherwise the class needs an
            // accessible no-arg constructor.
            if (TextUtils.isEmpty(clsName)) return null;
            LogUtil.w("invokeGetInstance-->"+clsName);
            Class<?> cls = Class.forName(clsName);
            return cls.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 反射调用对象中的方法
     *
     * @param object 被调用的对象
     * @param methodName 方法名
     * @param parameterTypes 参数类型
     * @param parameters 传递的参数
     * @return 该方法的返回值
     */
    public static Object invokeMethod(Object object, String methodName,
                                      Class[] parameterTypes, Object[] parameters) {
        // A null object throws NullPointerException here, outside the try, so it reaches the
        // caller.
        Class<?> c = object.getClass();
        try {
            // getMethod finds public methods, including inherited ones. The getDeclaredMethod
            // fallback also finds non-public methods, but only those declared on the exact runtime
            // class.
            Method method = c.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            // Gives null for a void method and null for any failure, so callers cannot tell a void
            // success from a failure. Exceptions thrown by the target arrive as
            // InvocationTargetException and are printed.
            return method.invoke(object, parameters);
        } catch (NoSuchMethodException e) {
            try {
                Method method = c.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method.invoke(object, parameters);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Handles no-arg methods with the same public-then-declared lookup. When the fallback also
     * fails, it logs the class name and the method name.
     */
    public Object invoke(Object object, String methodName) {
        Class<?> c = object.getClass();
        try {
            Method method = c.getMethod(methodName);
            method.setAccessible(true);
            return method.invoke(object);
        } catch (NoSuchMethodException e) {
            try {
                Method method = c.getDeclaredMethod(methodName);
                method.setAccessible(true); // 如果不设置则无法反射非public的方法
                return method.invoke(object);
            } catch (Exception e2) {
                e2.printStackTrace();
                LogUtil.d(object.getClass().getSimpleName() + ",没有实现该方法： " + methodName);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 反射调用对象中的方法，失败时记录该方法未实现
     */
    public Object invoke(Object object, String methodName, Class[] parameterTypes,
                         Object[] parameters) {
        // Behaves like the static invokeMethod but adds the log line. Primitive parameters must be
        // given as primitive classes, for example int.class rather than Integer.class, or neither
        // lookup matches.
        Class<?> c = object.getClass();
        try {
            Method method = c.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(object, parameters);
        } catch (NoSuchMethodException e) {
            try {
                Method method = c.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true); // 如果不设置则无法反射非public的方法
                return method.invoke(object, parameters);
            } catch (Exception e2) {
                e2.printStackTrace();
                LogUtil.d(object.getClass().getSimpleName() + ",没有实现该方法： " + methodName);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 调用当前类中的方法
     *
     * @param methodName 方法名
     * @param parameterTypes 参数类型
     * @param parameters 传递的参数
     * @return 方法的返回值
     */
    public Object invoke(String methodName, Class<?>[] parameterTypes, Object[] parameters) {
        // Looks up methods on the runtime class of this. On a subclass it finds that subclass's
        // public methods, and the declared fallback searches only that subclass.
        Class<?> c = this.getClass();
        try {
            Method method = c.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(this, parameters);
        } catch (NoSuchMethodException e) {
            try {
                Method method = c.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method.invoke(this, parameters);
            } catch (Exception e2) {
                e2.printStackTrace();
                LogUtil.d(this.getClass().getSimpleName() + ",没有实现该方法： " + methodName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A call with a Class and a name binds here rather than to invoke(Object, String), because
     * Class<?> is the more specific parameter type. The Class object is passed as the receiver,
     * which invoke ignores for a static method. An instance method rejects it with an exception
     * that is printed, and the call returns null.
     */
    public static Object invoke(Class<?> cls, String methodName) {
        try {
            Method method = cls.getMethod(methodName);
            method.setAccessible(true);
            return method.invoke(cls);
        } catch (NoSuchMethodException e) {
            try {
                Method method = cls.getDeclaredMethod(methodName);
                method.setAccessible(true); // 如果不设置则无法反射非public的方法
                return method.invoke(cls);
            } catch (Exception e2) {
                e2.printStackTrace();
                LogUtil.d(cls.getSimpleName() + ",没有实现该方法： " + methodName);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
