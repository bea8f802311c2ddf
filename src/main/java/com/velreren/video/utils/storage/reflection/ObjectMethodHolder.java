package com.velreren.video.utils.storage.reflection;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls a method, hidden ones included, on one object. getValue returns null when the method is
 * missing or the call throws.
 */
public class ObjectMethodHolder implements IMethodHolder {
    private static final String TAG = "ObjectMethodHolder";

    private final Object mTarget;
    private final Method mMethod;

    public ObjectMethodHolder(Object target, String name, Class<?>... paramTypes) {
        this(target, false, name, paramTypes);
    }

    /**
     * @param printMethods when the method is not found, log the methods the class declares
     */
    public ObjectMethodHolder(Object target, boolean printMethods, String name, Class<?>... paramTypes) {
        mTarget = target;
        mMethod = target == null ? null : findMethod(target.getClass(), name, paramTypes);
        if (mMethod == null && printMethods && target != null) {
            ReflectionHelper.printDeclaredMethods(target.getClass().getName());
        }
    }

    static Method findMethod(Class<?> cls, String name, Class<?>... paramTypes) {
        try {
            return cls.getMethod(name, paramTypes);
        } catch (Throwable e) {
            // not public: look through the declared methods of the class chain
        }
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, paramTypes);
                method.setAccessible(true);
                return method;
            } catch (Throwable e) {
                // try the superclass
            }
        }
        Log.v(TAG, "method not found: " + cls.getName() + "." + name);
        return null;
    }

    static Object invoke(Method method, Object target, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (Throwable e) {
            Log.v(TAG, "invoke " + method.getName() + " failed: " + e);
            return null;
        }
    }

    @Override
    public Object getValue(Object... objects) {
        return invoke(mMethod, mTarget, objects);
    }
}
