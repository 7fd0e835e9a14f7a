/*
 * Resolves a host name to its addresses; DEFAULT forwards each lookup to OkHttp's Dns.SYSTEM.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public interface DnsResolver {
    DnsResolver DEFAULT = Dns.SYSTEM::lookup;

    List<InetAddress> lookup(String host) throws UnknownHostException;
}
