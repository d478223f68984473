/*
 * Calls a method by name on an object through reflection and logs how long each call took. invoke
 * looks up a public method with the same name and parameter types on the target's runtime class. A
 * Method taken from an interface or from another class can therefore run on any object with a
 * matching signature. On any failure, including an exception thrown inside the called method, the
 * error is logged and defaultValueOf the declared return type is returned instead of throwing.
 */
package com.braletor.dynamic.engine.ext.engine;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.dynamic.config.Assignee;

import java.lang.reflect.Method;

public class ReflectInvoker {

    private static Logger logger = LogManager.getLogger(ReflectInvoker.class);

    /**
     * Returns a zero-like value for primitive and boxed int, long, double, float, boolean, byte
     * and char types, and null for everything else. For example, int.class gives 0, Boolean.class
     * gives false and String.class gives null.
     */
    public static Object defaultValueOf(Class<?> claz) {
        if (claz == int.class || claz == Integer.class)
            return 0;
        else if (claz == long.class || claz == Long.class)
            return 0L;
        else if (claz == double.class || claz == Double.class)
            return 0D;
        else if (claz == float.class || claz == Float.class)
            return 0f;
        else if (claz == boolean.class || claz == Boolean.class)
            return false;
        else if (claz == byte.class || claz == Byte.class)
            return (byte) 0;
        else if (claz == char.class || claz == Character.class)
            return '\0';
        else
            return null;
    }

    public static Object invoke(Object obj, Method method, Object[] params) {
        Method me = null;
        Object result = null;
        long start = System.nanoTime();
        try {
            me = obj.getClass().getMethod(method.getName(), method.getParameterTypes());
            result = me.invoke(obj, params);
            return result;
        } catch (Exception e) {
            logger.error(Assignee.nibaogang, e);
            result = defaultValueOf(method.getReturnType());
        } finally {
            // Nanoseconds divided by 1,000,000 give whole milliseconds, truncated. For example,
            // 50,900,000 ns becomes 50 ms and is logged at info, while 51 ms goes to warn.
            long elapse = (System.nanoTime() - start) / 1000000;
            if (elapse > 50) {
                logger.warn("invoke:{} method:{} use time:{}ms", obj.hashCode(), method.getName(), elapse);
            } else {
                logger.info("invoke:{} method:{} use time:{}ms", obj.hashCode(), method.getName(), elapse);
            }
        }
        // Reached only when the call threw; it returns the default computed in the catch.
        return result;
    }
}
