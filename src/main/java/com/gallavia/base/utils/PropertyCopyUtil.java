package com.gallavia.base.utils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Copies bean properties between objects of different classes: for each one-argument setter of
 * dest, the getter of src with the same property name and a fitting type (boxed and primitive
 * types fit each other) gives the value. A null value is not put into a primitive.
 */
public class PropertyCopyUtil {

    public static void copyProperties(Object src, Object dest) throws Exception {
        copyPropertiesExclude(src, dest, null);
    }

    public static void copyPropertiesExclude(Object src, Object dest, String[] excludes) throws Exception {
        if (src == null || dest == null) {
            return;
        }
        List<String> excluded = excludes == null ? null : Arrays.asList(excludes);
        for (Method setter : dest.getClass().getMethods()) {
            String name = setter.getName();
            if (!name.startsWith("set") || name.length() <= 3 || setter.getParameterTypes().length != 1) {
                continue;
            }
            String property = name.substring(3);
            if (excluded != null && excluded.contains(Character.toLowerCase(property.charAt(0)) + property.substring(1))) {
                continue;
            }
            Class<?> type = setter.getParameterTypes()[0];
            Method getter = findGetter(src.getClass(), property);
            if (getter == null || wrap(type) != wrap(getter.getReturnType())) {
                continue;
            }
            Object value = getter.invoke(src);
            if (value == null && type.isPrimitive()) {
                continue;
            }
            setter.invoke(dest, value);
        }
    }

    private static Method findGetter(Class<?> clazz, String property) {
        for (String prefix : new String[]{"get", "is"}) {
            try {
                Method getter = clazz.getMethod(prefix + property);
                if (getter.getReturnType() != void.class) {
                    return getter;
                }
            } catch (NoSuchMethodException e) {
                // try the next prefix
            }
        }
        return null;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
