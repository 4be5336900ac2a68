/*
 * Holds the values for one RADIUS accounting request: whether a call starts or stops, the SIP
 * method, the terminate cause, the parties, the call identifiers and the timing. RadiusAcct fills
 * one instance per talk event, and AcctRequest reads it to decide which attributes go into the
 * packet. For the optional attributes, a zero or null value, or method 8, means the attribute is
 * left out.
 */
package plugin.radius;

import java.net.InetAddress;

public class AcctParam {
	
	public static final int SERVICE_START = 1;
	public static final int SERVICE_STOP = 2;

	public static final int METHOD_INVITE = 0;
	public static final int METHOD_BYE = 1;
	public static final int METHOD_REGISTER = 2;
	public static final int METHOD_CANCEL = 3;
	public static final int METHOD_OPTIONS = 4;
	public static final int METHOD_ACK = 5;
	public static final int METHOD_SUBSCRIBE = 6;
	public static final int METHOD_NOTIFY = 7;

	public static final int CAUSE_USER_REQUEST = 1;
	public static final int CAUSE_LOST_SERVICE = 3;
	public static final int CAUSE_IDLE_TIMEOUT = 4;
	public static final int CAUSE_SESSION_TIMEOUT = 5;
	public static final int CAUSE_ADMIN_RESET = 6;
	public static final int CAUSE_ADMIN_REBOOT = 7;
	public static final int CAUSE_PORT_ERROR = 8;
	public static final int CAUSE_NAS_ERROR = 9;
	public static final int CAUSE_NAS_REQUEST = 10;
	public static final int CAUSE_NAS_REBOOT = 11;
	public static final int CAUSE_SERVICE_UNAVAILABLE = 15;

	public static final int ACCT_RESULT_OK = 0;
	public static final int ACCT_RESULT_FAIL = 1;

	/**
	 * AcctRequest rejects any other value by throwing before the packet is sent.
	 */
	public int type = 0; //SERVICE_START or SERVICE_STOP
	public int cause = 0;
	public int method = 8;  // 8 means no method is set
	
	public String user = null;
	public String caller = null;	public String called = null;	public String callid = null;
	public int response = 0;
	public long cseq = 0;
	public String totag = null;	public String fromtag = null;
	/**
	 * Sent only on stop requests and only when non-zero; RadiusAcct sets it to the talk duration
	 * divided by 1000.
	 */
	public long sessiontime = 0;
	public long timestamp = 0;
	public InetAddress srcIP = null;
	public int srcPort = 0;

	public AcctParam() {
	}
}
