/*
 * Walks the network interfaces and their addresses in enumeration order and returns the text form
 * of the first IPv4 address that is not loopback.
 */
package app.analytics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's first non-loopback IPv4 address, or null when there is none.
 */
public final class IpAddressProvider {

    public static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing interfaces is logged and then treated like finding no
            // address, so the caller gets null.
            Logger.logWarning("IpAddressProvider", e.getMessage());
        }
        return null;
    }
}
