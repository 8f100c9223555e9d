package com.briravo.base.common.util;

/**
 * Debug log hook. Callers build their message as a discarded expression and then call log(), so
 * there is nothing to write; release builds log nothing.
 */
public class LogUtil {

    public static void log() {
    }
}
