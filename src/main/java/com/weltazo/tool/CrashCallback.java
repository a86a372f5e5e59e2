package com.weltazo.tool;

/**
 * Receives the crash text: the message line followed by stack frames.
 */
public interface CrashCallback {

    /**
     * @param data - 崩溃日志
     */
    void onCrash(String data);
}
