/*
 * Builds one RADIUS accounting request from the values in an AcctParam and sends it on its own
 * thread. run reads the server host, secret and ports from the environment, adds the fixed and
 * optional attributes, and sends the packet with RadiusClient.account. It then reports OK or FAIL
 * back through RadiusAcct.radiusresult. Any exception, including an invalid status type, is only
 * logged, and no result is reported in that case.
 */
package plugin.radius;

import com.galvetix.common.Envrnmt;
import com.galvetix.common.LogLevel;
import com.galvetix.common.Logging;

import net.sourceforge.jradiusclient.RadiusAttribute;
import net.sourceforge.jradiusclient.RadiusClient;
import net.sourceforge.jradiusclient.RadiusPacket;

public class AcctRequest extends Thread {
    AcctParam aparam;
    Envrnmt env = null;
    Logging log = null;
    LogLevel loglevel = null;
    RadiusAcct ra = null;


    /**
     * Stores only the parameters, so env, log, loglevel and ra stay null.
     */
    public AcctRequest(AcctParam aparam) {
        this.aparam = aparam;
    }

    public AcctRequest(AcctParam aparam, Envrnmt envobj, Logging logobj,
                       LogLevel loglevel, RadiusAcct raobj) {
        this.aparam = aparam;
        this.env = envobj;
        this.log = logobj;
        this.loglevel = loglevel;
        this.ra = raobj;
    }


    public void run() {
        // read server settings
        String strRadiusHost = env.getStr("radius.radiushost", "localhost");
        String strSharedSecret = env.getStr("radius.sharedsecret", "");
        int authport = env.getInt("radius.authport", 1812);
        int acctport = env.getInt("radius.acctport", 1813);

        RadiusClient rc = null;
        // Create a RadiusClient object
        try {
            // A new client is created on each run, so the server settings are read again for every
            // request.
            rc = new RadiusClient(strRadiusHost, authport, acctport, strSharedSecret);

            // Create a new radius accounting request packet
            RadiusPacket acctrequest = new RadiusPacket(RadiusPacket.ACCOUNTING_REQUEST);

            // put some mandatory attributes for Acct packet
            // USER-Name
            if (aparam.user != null) {
                acctrequest.setAttribute(new RadiusAttribute(1, aparam.user.getBytes()));
            } else {
                // A missing user is sent as the literal text NULL, so the User-Name attribute is
                // always present.
                acctrequest.setAttribute(new RadiusAttribute(1, "NULL".getBytes()));
            }
            // NAS-port (fixed value:5060)
            acctrequest.setAttribute(new RadiusAttribute(5, Util.intToBytes(5060)));
            // Service-type (fixed value:15)
            acctrequest.setAttribute(new RadiusAttribute(6, new byte[] {0, 0, 0, 0x0f}));
            // Calling-Station-id
            acctrequest.setAttribute(new RadiusAttribute(31, aparam.caller.getBytes()));
            // Called-Station-id
            acctrequest.setAttribute(new RadiusAttribute(30, aparam.called.getBytes()));
            // Status-type
            if (aparam.type == AcctParam.SERVICE_START || aparam.type == AcctParam.SERVICE_STOP) {
                // The byte cast keeps only the low eight bits, which is enough for the values
                // 1 and 2.
                acctrequest.setAttribute(new RadiusAttribute(40, new byte[] {0, 0, 0, (byte) aparam.type}));
            } else {
                // Jumps to the catch below, so nothing is sent and radiusresult is not called.
                throw new Exception("Status-type is invalid");
            }
            // Acct-Session-ID
            if (aparam.callid == null) {
                // Without a call id, the session id is built from caller, called and timestamp;
                // for example, sip:a, sip:b and 1700 give sip:a-sip:b-1700.
                acctrequest.setAttribute(new RadiusAttribute(44, (aparam.caller + "-" + aparam.called + "-" + aparam.timestamp).getBytes()));
            } else {
                acctrequest.setAttribute(new RadiusAttribute(44, aparam.callid.getBytes()));
            }
            // Acct-Session-Time
            if (aparam.sessiontime != 0 && (aparam.type == AcctParam.SERVICE_STOP)) {
                // longToUintToBytes keeps only the low 32 bits, big-endian, so a duration of 300
                // becomes the bytes 0, 0, 1, 44.
                acctrequest.setAttribute(new RadiusAttribute(46, Util.longToUintToBytes(aparam.sessiontime)));
            }
            // Acct-Terminate-Cause
            if (aparam.cause != 0 && (aparam.type == AcctParam.SERVICE_STOP)) {
                // Sent only for stop requests with a non-zero cause, as four bytes with the cause
                // in the last byte; cause 5 becomes 0, 0, 0, 5.
                acctrequest.setAttribute(new RadiusAttribute(49, new byte[] {0, 0, 0, (byte) aparam.cause}));
            }
            // Event-Time Time Stamp
            acctrequest.setAttribute(new RadiusAttribute(55, Util.longToUintToBytes(aparam.timestamp)));
            // Method
            if (aparam.method >= 0 && aparam.method < 8) {
                // Values 0 to 7 match the METHOD_ constants; the default 8 skips the attribute.
                acctrequest.setAttribute(new RadiusAttribute(101, new byte[] {0, 0, 0, (byte) aparam.method}));
            }
            // Response
            if (aparam.response > 0) {
                acctrequest.setAttribute(new RadiusAttribute(102, Util.intToBytes(aparam.response)));
            }
            // CSeq
            if (aparam.cseq > 0) {
                // The sequence number is sent as decimal text, so 42 becomes the two characters 4
                // and 2 rather than a binary integer.
                acctrequest.setAttribute(new RadiusAttribute(103, String.valueOf(aparam.cseq).getBytes()));
            }
            // To Tag
            if (aparam.totag != null) {
                acctrequest.setAttribute(new RadiusAttribute(104, aparam.totag.getBytes()));
            }
            // From Tag
            if (aparam.fromtag != null) {
                acctrequest.setAttribute(new RadiusAttribute(105, aparam.fromtag.getBytes()));
            }
            // Source IP Address
            if (aparam.srcIP != null) {
                // getAddress gives 4 bytes for IPv4 and 16 for IPv6, so the attribute length
                // follows the address family.
                acctrequest.setAttribute(new RadiusAttribute(108, aparam.srcIP.getAddress()));
            }
            // Source Port
            if (aparam.srcPort != 0) {
                acctrequest.setAttribute(new RadiusAttribute(109, Util.intToBytes(aparam.srcPort)));
            }

            // send request ACCT packet
            RadiusPacket acctresponse = rc.account(acctrequest);
            // Packet types 5, 6 and 10 all count as an answer; any other type is reported as a
            // failure.
            switch (acctresponse.getPacketType()) {
            case 5:
            case 6:
            case 10:
                // accounting answered
                ra.radiusresult(aparam.type, AcctParam.ACCT_RESULT_OK);
                break;
            default:
                ra.radiusresult(aparam.type, AcctParam.ACCT_RESULT_FAIL);
                break;
            }
        } catch (Exception e) {
            // Logged at level 8 only; the event handler has already returned after start and never
            // sees this failure.
            log.println(e, loglevel, 8);
        }

    }
}
