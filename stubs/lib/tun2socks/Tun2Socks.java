/*
 * Stand-in for the native tun-to-socks library that TProxyService runs over the VPN's tun
 * descriptor toward the core's socks inbound. It reads its config and records the descriptor it
 * runs over until stop(); it moves no packets.
 */
package tun2socks;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Tun2Socks {
    private static int fd = -1;

    private Tun2Socks() {}

    /** "" when running over fd with the config at configPath, else the error. */
    public static synchronized String start(String configPath, int fd) {
        try {
            Files.readAllBytes(Paths.get(configPath));
        } catch (IOException e) {
            return "failed to read " + configPath + ": " + e.getMessage();
        }
        Tun2Socks.fd = fd;
        return "";
    }

    public static synchronized void stop() {
        fd = -1;
    }
}
