/*
 * Turns call start and call end events into RADIUS accounting requests. Each event handler copies
 * fields from the EventStat into a new AcctParam and starts an AcctRequest thread. It passes this
 * object so that the thread can call radiusresult, which only logs whether the send worked. The
 * handlers return without waiting for the server.
 */
package plugin.radius;

import com.galvetix.net.sip.sv.session.EventStat;
import com.galvetix.net.sip.sv.session.plugins.AccountingBase;

public class RadiusAcct extends AccountingBase {
	public void eventTalkStart(EventStat eventStatobj) {

		AcctParam aparam = new AcctParam();
		
		log.println("\nRadiusAcct: eventTalkStart", loglevel, 64);
			aparam.type = AcctParam.SERVICE_START;
			aparam.method = AcctParam.METHOD_INVITE;
			// The authenticated name wins over the plain username whenever it is set.
			if (eventStatobj.usernameAuth != null) {
				aparam.user = eventStatobj.usernameAuth;
			} else {
				aparam.user = eventStatobj.username;
			}
			aparam.caller= eventStatobj.urlCaller;
			aparam.called= eventStatobj.urlCallee;
			aparam.callid= eventStatobj.callid;
			// Integer division by 1000 truncates; for example, 12345 becomes 12.
			aparam.timestamp= eventStatobj.timeTalkStart/1000;
			// Start records always carry response 200.
			aparam.response = 200;

			aparam.cseq = eventStatobj.seqStart;
			aparam.totag = eventStatobj.tagCallee;
			aparam.fromtag = eventStatobj.tagCaller;
			aparam.srcIP = eventStatobj.apCaller.inetaddr;
			aparam.srcPort = eventStatobj.apCaller.port;
			

		AcctRequest arequest = new AcctRequest(aparam, env, log, loglevel, this);
		try {
			arequest.start();
		} catch (Exception e) {
			log.println(e, loglevel, 8);
		}
	}


	public void eventTalkEnd(EventStat eventStatobj) {
		AcctParam aparam = new AcctParam();
		
		aparam.type = AcctParam.SERVICE_STOP;
			// Only an exact, case-sensitive CANCEL gives METHOD_CANCEL; any other end method is
			// recorded as BYE.
			if (eventStatobj.methodEnd.compareTo("CANCEL") == 0) {
				aparam.method = AcctParam.METHOD_CANCEL;
			} else {
				aparam.method = AcctParam.METHOD_BYE;
			}
			if (eventStatobj.usernameAuth != null) {
				aparam.user = eventStatobj.usernameAuth;
			} else {
				aparam.user = eventStatobj.username;
			}
			aparam.caller = eventStatobj.urlCaller;
			aparam.called = eventStatobj.urlCallee;
			aparam.callid = eventStatobj.callid;

			// The end time minus the start time, divided by 1000; 5999 gives 5, and a result of 0
			// leaves Acct-Session-Time out of the packet.
			aparam.sessiontime = (eventStatobj.timeTalkEnd - eventStatobj.timeTalkStart)/1000;

			// map the session result code to an Acct-Terminate-Cause
			if (eventStatobj.result == 0) {
				aparam.cause = AcctParam.CAUSE_USER_REQUEST;
			} else if (eventStatobj.result > 0 && eventStatobj.result < 4) {
				aparam.cause = AcctParam.CAUSE_LOST_SERVICE;
			} else if (eventStatobj.result == 4) {
				aparam.cause = AcctParam.CAUSE_SESSION_TIMEOUT;
			} else if (eventStatobj.result == 5) {
				aparam.cause = AcctParam.CAUSE_ADMIN_RESET;
			} else if (eventStatobj.result == 6) {
				// Any result outside 0 to 6, including negatives, leaves cause at 0, so no
				// Acct-Terminate-Cause is sent.
				aparam.cause = AcctParam.CAUSE_SERVICE_UNAVAILABLE;
			}

			aparam.timestamp= eventStatobj.timeTalkEnd/1000;
			aparam.cseq = eventStatobj.seqEnd;
			aparam.totag = eventStatobj.tagCallee;
			aparam.fromtag = eventStatobj.tagCaller;

		AcctRequest arequest = new AcctRequest(aparam, env, log, loglevel, this);
		try {
	  
			arequest.start();
		} catch (Exception e) {
			log.println(e, loglevel, 8);
		}

	}

	/**
	 * Runs on the AcctRequest thread, not on the event thread; any type other than SERVICE_START
	 * is logged as a stop.
	 */
	void radiusresult(int type, int result) {
		if (type == AcctParam.SERVICE_START) {
			if (result == AcctParam.ACCT_RESULT_OK) {
				log.println("RadiusAcct: Talk Start infomation was sent successfully.", loglevel, 64);
			} else {
				log.println("RadiusAcct: Failed to send Talk Start information.", loglevel, 64);
			}
		} else {
			if (result == AcctParam.ACCT_RESULT_OK) {
				log.println("RadiusAcct: Talk Stop Information was sent successfully.", loglevel, 64);
			} else {
				log.println("RadiusAcct: Failed to send Talk Stop Information.", loglevel, 64);
			}

		}
	}
}
