/*
 * Installs a process-wide handler for uncaught exceptions. It turns the exception's message and
 * stack frames into text, hands that text to an optional CrashCallback, and then passes the
 * exception on to whichever default handler was installed before it. getInstance creates the
 * single instance and installs it on the first call only.
 */
package com.weltazo.tool;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String tag = getClass().getSimpleName();

    private CrashHandler() {
    }

    public static CrashHandler getInstance(Context context, CrashCallback callback) {
        Logd.e("sendData", "init calling....");
        // Only the first call installs the handler; later calls return the same instance, and the
        // callback they pass is not used.
        if (instance == null) {
            instance = new CrashHandler();
            instance.init(context, callback);
        }
        return instance;
    }

    /**
     * Stays null when no callback is given, and then a crash is only forwarded.
     */
    private CrashCallback callback = null;

    public void init(Context context, CrashCallback cb) {
        Logd.e("sendData", "initCrash calling....");
        // The previous handler is saved before being replaced so that uncaughtException can still
        // forward to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        if (cb != null) {
            callback = cb;
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        Logd.e("sendData", "uncaughtException calling....");
        if (ex == null) {
            Logd.d(tag, "异常捕获到数据为空，无法处理");
        } else if (defaultHandler != null) {
            ex.printStackTrace();
            StackTraceElement[] stackTrace = ex.getStackTrace();
            StringBuilder stringBuilder = new StringBuilder();
            // The text is the message (the string "null" when there is none) followed by one stack
            // frame per line; frames of causes are not included.
            stringBuilder.append(ex.getMessage() + "\n");
            for (int i = 0; i < stackTrace.length; i++) {
                stringBuilder.append(stackTrace[i] + "\n");
            }
            if (callback != null)
                callback.onCrash(stringBuilder.toString());
            // Forwarded after the callback so the crash text is handed over before the previous
            // handler takes over.
            defaultHandler.uncaughtException(t, ex);
        }
    }
}
