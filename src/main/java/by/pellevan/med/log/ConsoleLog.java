/*
 * Writes info lines to logcat under the SDK name when the level set by init allows it.
 */
package by.pellevan.med.log;

import android.util.Log;

import by.pellevan.med.SayMed;

public final class ConsoleLog {
    private static volatile int _level = Log.INFO;

    public static void init(int level) {
        _level = level;
    }

    public static void i(String message) {
        // Log.INFO is 4, so after init(Log.WARN) the test is 5 <= 4, which fails, and nothing is
        // written.
        if (_level <= Log.INFO) {
            Log.i(SayMed.SDK_NAME, message);
        }
    }
}
