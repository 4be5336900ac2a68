/*
 * Tests RadiusAcct against the RADIUS server whose accounting files TestHost reads. Each test
 * builds a call with call(), reports its talk start or end, then polls the server's detail records
 * with TestHost.detail and the log file with waitForLog until the expected text appears.
 */
package plugin.radius;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvetix.common.LogLevel;
import com.galvetix.net.sip.sv.session.EventStat;

import java.net.InetAddress;

import org.junit.Test;

public class RadiusAcctTest {
	final TestHost host;
	final RadiusAcct acct = new RadiusAcct();
	/**
	 * The id comes from nanoTime so that detail, which searches every accounting file, does not
	 * match records left by earlier runs.
	 */
	final String callid = "call-" + System.nanoTime();

	public RadiusAcctTest() throws Exception {
		host = new TestHost();
		// A console mask of 0 keeps messages off standard output, while the file mask (0x08 unless
		// the settings give one) decides what waitForLog can find.
		acct.init(host.env, host.log, new LogLevel(0, host.env.getInt("net.userdir.loglevel.file", 0x08)));
	}

	/**
	 * The talk lasts millis. timeTalkEnd is start plus millis, so 65900 gives 65.9 seconds.
	 */
	EventStat call(String callid, long millis, int result, String methodEnd) throws Exception {
		EventStat call = new EventStat();
		call.callid = callid;
		call.username = "100";
		call.urlCaller = "sip:100@voip.test";
		call.urlCallee = "sip:200@voip.test";
		call.timeTalkStart = System.currentTimeMillis();
		call.timeTalkEnd = call.timeTalkStart + millis;
		call.result = result;
		call.methodEnd = methodEnd;
		call.seqStart = 1;
		call.seqEnd = 2;
		call.apCaller.inetaddr = InetAddress.getLoopbackAddress();
		call.apCaller.port = 5060;
		return call;
	}

	@Test
	public void talkStartIsRecorded() throws Exception {
		acct.eventTalkStart(call(callid, 0, 0, null));
		String record = TestHost.detail(callid, "Start");
		assertTrue(record.contains("Calling-Station-Id = \"sip:100@voip.test\""));
		assertTrue(record.contains("Called-Station-Id = \"sip:200@voip.test\""));
		host.waitForLog("Talk Start infomation was sent successfully.");
	}

	@Test
	public void talkStartWithoutCallIdJoinsCallerCalleeAndSeconds() throws Exception {
		EventStat call = call(null, 0, 0, null);
		acct.eventTalkStart(call);
		// With no call id, the session id is caller-callee-start seconds. A start of 123456789 ms
		// gives "-123456". detail fails the test if no such record appears, so no assert is
		// needed.
		TestHost.detail("sip:100@voip.test-sip:200@voip.test-" + call.timeTalkStart / 1000, "Start");
	}

	@Test
	public void talkEndIsRecordedInWholeSeconds() throws Exception {
		acct.eventTalkEnd(call(callid, 65900, 0, "BYE"));
		String record = TestHost.detail(callid, "Stop");
		// 65900 ms is recorded as 65 seconds, because the fraction is cut off, not rounded.
		assertTrue(record.contains("Acct-Session-Time = 65\n"));
		assertTrue(record.contains("Error-Cause = 1\n"));
		host.waitForLog("Talk Stop Information was sent successfully.");
	}

	@Test
	public void resultsMapToTerminateCauses() throws Exception {
		// The index is EventStat.result, so results 1 to 3 all expect Lost-Service. Every stop is
		// sent before any is checked, each under its own id suffix.
		String[] causes = {"User-Request", "Lost-Service", "Lost-Service", "Lost-Service", "Session-Timeout",
				"Admin-Reset", "Service-Unavailable"};
		for (int result = 0; result < causes.length; result++) {
			acct.eventTalkEnd(call(callid + "-" + result, 5000, result, "BYE"));
		}
		for (int result = 0; result < causes.length; result++) {
			String record = TestHost.detail(callid + "-" + result, "Stop");
			assertTrue(result + ": " + record, record.contains("Acct-Terminate-Cause = " + causes[result] + "\n"));
		}
	}

	@Test
	public void cancelledTalkUnderOneSecondHasNoSessionTime() throws Exception {
		// A CANCEL under one second gives a record with no session time and Error-Cause 3, where
		// BYE gave 1.
		acct.eventTalkEnd(call(callid, 900, 0, "CANCEL"));
		String record = TestHost.detail(callid, "Stop");
		assertFalse(record.contains("Acct-Session-Time"));
		assertTrue(record.contains("Error-Cause = 3\n"));
	}

	@Test
	public void invalidTypeSendsNothing() throws Exception {
		AcctParam aparam = new AcctParam();
		aparam.caller = "sip:100@voip.test";
		aparam.called = "sip:200@voip.test";
		// No status type is set on aparam, and run() is called directly rather than through acct.
		new AcctRequest(aparam, host.env, host.log, new LogLevel(0, 0x08), acct).run();
		assertTrue(host.log().contains("Status-type is invalid"));
		assertFalse(host.log().contains("sent successfully"));
	}
}
