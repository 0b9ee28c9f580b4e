/*
 * Classifies and formats server host names against fixed lists of known addresses and host names.
 * Hosts are matched by exact string or by suffix, with no DNS lookup.
 */
package app.util;

import android.text.TextUtils;

/**
 * Helper class to deal with server host names.
 */
public abstract class ServerHosts {

    /**
     * Kept index-aligned with ipv6Addresses: getIpForDomain returns the entry at the same position
     * as the matched suffix, so both arrays must be reordered together.
     */
    private static final String[] ipAddresses = new String[]{
            "203.0.113.1",
            "203.0.113.2",
            "203.0.113.3",
    };

    // Hex form of the addresses above, as they appear at the end of IPv4-mapped IPv6 hosts
    private static final String[] ipv6Addresses = new String[]{
            "cb00:7101",
            "cb00:7102",
            "cb00:7103",
    };

    private static final String[] domainNames = new String[]{
            "mirror1.example",
            "mirror2.example",
            "mirror3.example",
            "mirror4.example",
            "mirror5.example",
            "mirror6.example",
            "mirror7.example",
            "mirror8.example",
            "mirror9.example",
            "mirror10.example",
    };

    private static final String[] legacyIps = new String[]{
            "203.0.113.4",
            "203.0.113.5"
    };

    public static String formatServerName(String host, String country) {
        // Only the cloud suffix is removed. For the prefix "eu" plus that suffix with country
        // "DE", the result is "eu (DE)"; any other host is shown whole. A null host throws.
        if (host.endsWith(".cloud.example")) {
            host = host.substring(0, host.length() - ".cloud.example".length());
        }
        return String.format("%s (%s)", host, country);
    }

    public static String getIpForDomain(String host) {
        int i = 0;
        // The first matching suffix wins, and a host matching none gives null. Matching is on the
        // end of the string, so the suffix can follow any prefix.
        for (String hostIp : ipv6Addresses) {
            if (host.endsWith(hostIp)) {
                return ipAddresses[i];
            }
            i++;
        }
        return null;
    }

    private static boolean isKnownIp(String host) {
        for (String ip : ipAddresses) {
            // Exact comparison only, so an IPv6 form or a host with a port is not treated as
            // known.
            if (host.equals(ip)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCloudSubdomain(String newHost) {
        return newHost.endsWith(".cloud.example");
    }

    /**
     * Null or empty counts as not custom. Otherwise a host is custom only when it is not the main
     * cloud host, the QA host, a known IP or any cloud subdomain.
     */
    public static boolean isCustomServer(String host) {
        if (TextUtils.isEmpty(host)) return false;
        return !isCloudHost(host) &&
                !isQaServer(host) &&
                !isKnownIp(host) &&
                !isCloudSubdomain(host);
    }

    public static boolean isCloudHost(String host) {
        return host.equals("cloud-main.example");
    }

    public static boolean isQaServer(String host) {
        return host.equals("qa.cloud.example");
    }

}
