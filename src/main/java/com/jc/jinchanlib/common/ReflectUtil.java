/*
 * Looks up adapter classes by name at run time, so a channel whose library is absent fails with a
 * log line and a false answer instead of crashing.
 */
package com.jc.jinchanlib.common;

import android.app.Activity;

/**
 * Calls static methods of channel adapters that may or may not be packed into the game.
 */
public class ReflectUtil {
    /**
     * Calls the static methodName(Activity, String) of className and answers whether it ran and
     * returned true.
     */
    public static boolean invokeInitMethod(String className, String methodName, Activity activity, String groupId) {
        try {
            // getMethod finds only public methods with exactly these parameter types; invoke with
            // a null receiver works only for static methods, otherwise it throws and the answer is
            // false.
            Object result = Class.forName(className).getMethod(methodName, Activity.class, String.class)
                    .invoke(null, activity, groupId);
            // Only a Boolean true counts; a void method's null, false or any other value gives
            // false.
            return Boolean.TRUE.equals(result);
        } catch (Throwable e) {
            CommonLogUtil.e("jcExtlog>", "invoke " + className + "." + methodName + " failed: " + e);
            return false;
        }
    }

    /**
     * Calls the static no-argument methodName of className and answers whether it ran.
     */
    public static boolean invoke(String className, String methodName) {
        try {
            // The return value is ignored; true means only that the call finished without
            // throwing.
            Class.forName(className).getMethod(methodName).invoke(null);
            return true;
        } catch (Throwable e) {
            CommonLogUtil.e("jcExtlog>", "invoke " + className + "." + methodName + " failed: " + e);
            return false;
        }
    }
}
