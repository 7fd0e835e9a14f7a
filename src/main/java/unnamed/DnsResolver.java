package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public interface DnsResolver {
    /**
     * Default resolver; delegates each lookup to SystemDns.lookup.
     */
    DnsResolver DEFAULT = SystemDns::lookup;

    List<InetAddress> lookup(String host) throws UnknownHostException;
}
