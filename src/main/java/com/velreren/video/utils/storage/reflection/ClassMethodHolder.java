package com.velreren.video.utils.storage.reflection;

import java.lang.reflect.Method;

/**
 * Calls a static method of a class found by name. getValue returns null when the class or method
 * is missing or the call throws.
 */
public class ClassMethodHolder implements IMethodHolder {
    private Method mMethod;

    public ClassMethodHolder(String className, String name, Class<?>... paramTypes) {
        try {
            mMethod = ObjectMethodHolder.findMethod(Class.forName(className), name, paramTypes);
        } catch (Throwable e) {
            mMethod = null;
        }
    }

    @Override
    public Object getValue(Object... objects) {
        return ObjectMethodHolder.invoke(mMethod, null, objects);
    }
}
