/*
 * Reflection helpers that load classes, create instances, read or write declared fields and find
 * declared methods by name. Most failures are caught, printed and turned into a null or false
 * return, so callers must check what comes back.
 */
package com.solvetec.eid.simchannel.reflect;

import com.solvetec.eid.utils.np.TMKeyLog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具
 */
public class ReflectUtil {
    private static String TAG = "RefUtil";

    public ReflectUtil() {
    }

    /**
     * Returns null when the class cannot be loaded, after logging the requested name.
     */
    public static Class<?> forName(String name) {
        Class clazz = null;

        try {
            clazz = Class.forName(name);
        } catch (Exception e) {
            TMKeyLog.d(TAG, "try " + name + " class error.");
            ThrowableExtension.printStackTrace(e);
        }

        return clazz;
    }

    /**
     * Uses the no-argument constructor. It returns null when that constructor is missing or not
     * accessible; other exceptions the constructor throws are not caught here.
     */
    public static Object instantiate(Class<?> inst) {
        Object obj = null;

        try {
            obj = inst.newInstance();
        } catch (InstantiationException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return obj;
    }

    /**
     * Searches only fields declared by clazz itself, not inherited ones, and setAccessible allows
     * private fields to be read. Pass null as object for a static field. A null result can mean
     * either a failure or a field whose value is null.
     */
    public static Object getFieldValue(Class<?> clazz, String filedName, Object object) {
        Object obj = null;

        try {
            Field field = clazz.getDeclaredField(filedName);
            // getDeclaredField throws NoSuchFieldException instead of returning null, so a missing
            // field ends in the catch block.
            if(field != null) {
                field.setAccessible(true);
                obj = field.get(object);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return obj;
    }

    /**
     * Matches by name only, ignoring parameter types, and only among methods declared by clazz
     * itself. ret stays false when nothing matches.
     */
    public static boolean hasMethod(Class<?> clazz, String methodName) {
        boolean ret = false;

        try {
            Method[] methods = clazz.getDeclaredMethods();
            int count = methods.length;

            for(int index = 0; index < count; ++index) {
                Method method = methods[index];
                if(method.getName().equals(methodName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return ret;
    }

    /**
     * Returns true only after the set succeeds; a missing field or a value of the wrong type
     * leaves the result false.
     */
    public static boolean setFieldValue(Class<?> clazz, String filedName, Object object, Object value) {
        boolean ret = false;

        try {
            Field field = clazz.getDeclaredField(filedName);
            if(field != null) {
                field.setAccessible(true);
                field.set(object, value);
                ret = true;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return ret;
    }

    /**
     * Returns the first declared method with a matching name. getDeclaredMethods returns methods
     * in no particular order, so when a name is overloaded, which method comes back is not
     * defined. Returns null when no method matches.
     */
    public static Method getMethod(Class<?> clazz, String methodName) {
        try {
            Method[] methods = clazz.getDeclaredMethods();
            int count = methods.length;

            for(int index = 0; index < count; ++index) {
                Method method = methods[index];
                if(method.getName().equals(methodName)) {
                    return method;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }
}
