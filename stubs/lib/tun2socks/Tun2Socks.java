/*
 * Stand-in for the native tun-to-socks library that TProxyService runs over the VPN's tun
 * descriptor toward the core's socks inbound. It reads its config and records the descriptor it
 * runs over until stop(); it moves no packets.
 */
package tun2socks;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Tun2Socks {
    private static int fd = -1;
    private static String config;

    private Tun2Socks() {}

    /** "" when running over fd with the config at configPath, else the error. */
    public static synchronized String start(String configPath, int fd) {
        try {
            config = new String(Files.readAllBytes(Paths.get(configPath)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "failed to read " + configPath + ": " + e.getMessage();
        }
        Tun2Socks.fd = fd;
        return "";
    }

    public static synchronized boolean isRunning() {
        return fd >= 0;
    }

    /** The tun descriptor it runs over, -1 when stopped. */
    public static synchronized int fd() {
        return fd;
    }

    /** The config text it runs with, null when stopped. */
    public static synchronized String config() {
        return config;
    }

    public static synchronized void stop() {
        fd = -1;
        config = null;
    }
}
