// Stand-in for the SIP server's call event (a host program no registry serves): what the server
// knows of one call when its talk starts or ends. Times are in milliseconds.
package com.galvetix.net.sip.sv.session;

import java.net.InetAddress;

public class EventStat {
	public static class AddressPort {
		public InetAddress inetaddr;
		public int port;
	}

	public String usernameAuth, username, urlCaller, urlCallee, callid, tagCaller, tagCallee, methodEnd;
	public long timeTalkStart, timeTalkEnd, seqStart, seqEnd;
	public int result;
	public AddressPort apCaller = new AddressPort();
}
