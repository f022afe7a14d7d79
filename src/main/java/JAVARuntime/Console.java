/*
 * Sends plain script text or a prepared Log entry to the engine console that Core holds.
 */
package JAVARuntime;

import com.lorritro.icescream7.Core.Core;

/**
 * Writes to the engine console.
 */
public class Console {
    public static void log(String text) {
        Core.console.Log(text);
    }

    public static void log(Log log) {
        Core.console.Log(log.log);
    }
}
