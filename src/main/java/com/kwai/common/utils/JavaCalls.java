package com.kwai.common.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflection helpers for reaching optional classes and members by name. Methods and fields are
 * looked up in the class and all its super classes, private ones included. A failed call is logged
 * (except through callStaticMethodWithoutLog) and gives null instead of throwing.
 */
public class JavaCalls {

    private static final String TAG = "JavaCalls";

    protected JavaCalls() {
    }

    /**
     * Calls an instance method whose parameters accept the given arguments, boxed primitives
     * included. Example: callMethod(obj, "setCustomKey", "k", "v"). Returns the method's result,
     * or null when the object is null, no method matches, or the method throws.
     */
    public static Object callMethod(Object target, String methodName, Object... args) {
        if (target == null) {
            return null;
        }
        try {
            return invoke(target.getClass(), target, methodName, args);
        } catch (Throwable t) {
            Log.w(TAG, "callMethod " + methodName + " on " + target.getClass().getName() + " failed: " + t);
            return null;
        }
    }

    /**
     * Loads the class by name and calls one of its static methods. Nothing is logged, so this
     * suits probing for a library that may be absent. Null when the class or method is missing or
     * the call throws.
     */
    public static Object callStaticMethodWithoutLog(String className, String methodName, Object... args) {
        try {
            return invoke(Class.forName(className), null, methodName, args);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Reads a field, instance or static, of the object's class or a super class. Null when the
     * object is null or the field is missing.
     */
    public static Object getField(Object target, String fieldName) {
        if (target == null) {
            return null;
        }
        try {
            Field field = findField(target.getClass(), fieldName);
            return field.get(Modifier.isStatic(field.getModifiers()) ? null : target);
        } catch (Throwable t) {
            Log.w(TAG, "getField " + fieldName + " of " + target.getClass().getName() + " failed: " + t);
            return null;
        }
    }

    /**
     * Writes a static field of the class. Failures (missing field, wrong type) are logged.
     */
    public static void setStaticField(Class<?> clazz, String fieldName, Object value) {
        if (clazz == null) {
            return;
        }
        try {
            Field field = findField(clazz, fieldName);
            if (!Modifier.isStatic(field.getModifiers())) {
                throw new NoSuchFieldException(fieldName + " is not static");
            }
            field.set(null, value);
        } catch (Throwable t) {
            Log.w(TAG, "setStaticField " + fieldName + " of " + clazz.getName() + " failed: " + t);
        }
    }

    private static Object invoke(Class<?> clazz, Object target, String methodName, Object[] args)
            throws Exception {
        if (args == null) {
            args = new Object[0];
        }
        Method method = findMethod(clazz, methodName, args);
        if (target == null && !Modifier.isStatic(method.getModifiers())) {
            throw new NoSuchMethodException(methodName + " is not static");
        }
        return method.invoke(target, args);
    }

    private static Method findMethod(Class<?> clazz, String methodName, Object[] args)
            throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        // Public methods declared only by an interface (default methods) are found here.
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                return method;
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + methodName + " for " + args.length + " argument(s)");
    }

    private static Field findField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // try the super class
            }
        }
        throw new NoSuchFieldException(clazz.getName() + "." + fieldName);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Object arg = args[i];
            Class<?> type = types[i];
            if (arg == null) {
                if (type.isPrimitive()) {
                    return false;
                }
            } else if (!box(type).isInstance(arg)) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == char.class) {
            return Character.class;
        }
        return Void.class;
    }
}
