// Stand-in for the traceroute library's listener (com.ilongyuan.pingFramwork.TraceRouteListener).
package com.ilongyuan.pingFramwork;

public interface TraceRouteListener {
    /** One line of progress text. */
    void OnNetTraceUpdated(String log);

    /** The finished trace as JSON object text. */
    void OnNetTraceFinished(String log);

    void OnNetTraceError(int code, String msg);
}
