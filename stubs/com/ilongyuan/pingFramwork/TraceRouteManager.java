// Stand-in for the traceroute library (com.ilongyuan.pingFramwork.TraceRouteManager). Instead of
// per-hop probes it resolves the host and measures its reachability for real: each probe is a TCP
// connect to the given port, or InetAddress.isReachable without one, timed in milliseconds.
package com.ilongyuan.pingFramwork;

import android.content.Context;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONObject;

public class TraceRouteManager {
    public static final int ERROR_HOST = 1;
    public static final int ERROR_UNKNOWN_HOST = 2;
    public static final int ERROR_FAILED = 3;

    /** Kotlin-style companion, so Java calls TraceRouteManager.Companion.getInstance(). */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private static final TraceRouteManager INSTANCE = new TraceRouteManager();

        private Companion() {
        }

        public TraceRouteManager getInstance() {
            return INSTANCE;
        }
    }

    private volatile TraceRouteListener listener;

    public void setRouterListener(TraceRouteListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on its own thread and reports to the listener set at the time of the call. Null
     * arguments take the defaults: no port (isReachable), 3 probes, 2000 ms timeout. The finished
     * JSON is {host, ip, addresses, dnsTime, port, count, timeout, received, lost, times, avgTime,
     * reachable}; times holds -1 for a lost probe.
     */
    public void startRouter(Context context, final String host, final Integer port, final Integer count, final Integer timeout) {
        final TraceRouteListener l = listener;
        if (l == null) return;
        if (host == null || host.trim().isEmpty()) {
            l.OnNetTraceError(ERROR_HOST, "host is empty");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                trace(l, host.trim(), port, count == null ? 3 : count, timeout == null ? 2000 : timeout);
            }
        }, "traceroute").start();
    }

    private void trace(TraceRouteListener l, String host, Integer port, int count, int timeout) {
        InetAddress[] addresses;
        long start = System.nanoTime();
        try {
            addresses = InetAddress.getAllByName(host);
        } catch (Exception e) {
            l.OnNetTraceError(ERROR_UNKNOWN_HOST, "unknown host " + host + ": " + e.getMessage());
            return;
        }
        long dnsTime = (System.nanoTime() - start) / 1000000;
        InetAddress target = addresses[0];
        l.OnNetTraceUpdated("resolve " + host + " -> " + target.getHostAddress() + " " + dnsTime + "ms");
        try {
            JSONArray ips = new JSONArray();
            for (InetAddress address : addresses) ips.put(address.getHostAddress());
            JSONArray times = new JSONArray();
            int received = 0;
            long total = 0;
            for (int i = 1; i <= count; i++) {
                long time = probe(target, port, timeout);
                times.put(time);
                if (time >= 0) {
                    received++;
                    total += time;
                }
                l.OnNetTraceUpdated(i + "  " + target.getHostAddress() + "  " + (time >= 0 ? time + "ms" : "*"));
            }
            JSONObject result = new JSONObject();
            result.put("host", host);
            result.put("ip", target.getHostAddress());
            result.put("addresses", ips);
            result.put("dnsTime", dnsTime);
            result.put("port", port == null ? -1 : port);
            result.put("count", count);
            result.put("timeout", timeout);
            result.put("received", received);
            result.put("lost", count - received);
            result.put("times", times);
            result.put("avgTime", received == 0 ? -1 : total / received);
            result.put("reachable", received > 0);
            l.OnNetTraceFinished(result.toString());
        } catch (Exception e) {
            l.OnNetTraceError(ERROR_FAILED, "trace failed: " + e.getMessage());
        }
    }

    /** Milliseconds to reach the address, or -1 if it did not answer within the timeout. */
    private static long probe(InetAddress address, Integer port, int timeout) {
        long start = System.nanoTime();
        try {
            if (port != null) {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(address, port), timeout);
                }
            } else if (!address.isReachable(timeout)) {
                return -1;
            }
            return (System.nanoTime() - start) / 1000000;
        } catch (Exception e) {
            return -1;
        }
    }
}
