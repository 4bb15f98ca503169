package net.velvadex;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Ipv4Checker {

	public static boolean isIpv4Host(String host) {
		return canResolveIpv4(host);
	}
	
	/**
	 * Returns true for any host that resolves to at least one IPv4 address. An UnknownHostException gives false.
	 * Resolving a name may do a network lookup.
	 */
	public static boolean canResolveIpv4(String host) {
		boolean ret;
		try {
			ret = false;
			InetAddress[] addrs = InetAddress.getAllByName(host);
			for(InetAddress addr : addrs) if(addr instanceof Inet4Address) ret = true;
		} catch (UnknownHostException e) {
			ret = false;
		}
		return ret;
	}
}
