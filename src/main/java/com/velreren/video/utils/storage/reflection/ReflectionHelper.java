/*
 * Loads a class by its fully qualified name and logs the name of each method it declares at
 * verbose level. Load failures are logged at error level and end the call early.
 */
package com.velreren.video.utils.storage.reflection;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectionHelper {
    private static final String TAG = "ReflectionHelper";

    /**
     * The private constructor blocks instantiation; every member is static.
     */
    private ReflectionHelper() {
    }

    public static void printDeclaredMethods(String className) {
        Class<?> cls = null;
        try {
            // Class.forName runs static initializers, hence the ExceptionInInitializerError catch,
            // which must precede its superclass LinkageError.
            cls = Class.forName(className);
        } catch (ExceptionInInitializerError e) {
            Log.e(TAG, new StringBuilder().append("printDeclaredMethods(").append(className).append(")").toString(), e);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, new StringBuilder().append("printDeclaredMethods(").append(className).append(")").toString(), e);
        } catch (LinkageError e) {
            Log.e(TAG, new StringBuilder().append("printDeclaredMethods(").append(className).append(")").toString(), e);
        }
        // The class could not be loaded; the failure has already been logged.
        if (cls == null) {
            return;
        }
        // Only methods declared by this class, of any access level, are returned; inherited ones
        // are not, and their order is unspecified.
        Method[] methods = cls.getDeclaredMethods();
        int N = methods.length;
        for (int i = 0; i < N; i++) {
            Log.v(TAG, new StringBuilder().append("printDeclaredMethods() methods[").append(i).append("]=").append(methods[i].getName()).toString());
        }
    }
}
