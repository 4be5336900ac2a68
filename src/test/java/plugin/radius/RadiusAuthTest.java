/*
 * Computes a SIP phone's digest response from a password and passes it to RadiusAuth.lookup, then
 * checks whether the returned record is authorized. Each login creates and inits a new RadiusAuth,
 * so changes to host.env made before it take effect.
 */
package plugin.radius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvetix.net.usrdir.UserRecord;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;

public class RadiusAuthTest {
	final TestHost host;

	public RadiusAuthTest() throws Exception {
		host = new TestHost();
	}

	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes());
		// %032x restores the leading zeros that BigInteger drops, keeping all 32 hex digits.
		return String.format("%032x", new BigInteger(1, d));
	}

	/** Logs in with a digest response computed from password, as a SIP phone does. */
	UserRecord login(String user, String password, String qop) throws Exception {
		// HA1 is MD5(user:realm:password) and HA2 is MD5(method:uri). Realm, nonce, uri, cnonce
		// and nc must equal the values placed in params, or the response will not verify.
		String ha1 = md5(user + ":voip.test:" + password);
		String ha2 = md5("REGISTER:sip:voip.test");
		String params = "Digest username=\"" + user + "\", realm=\"voip.test\", nonce=\"n0nce\", uri=\"sip:voip.test\"";
		String response;
		if (qop == null) {
			response = md5(ha1 + ":n0nce:" + ha2);
		} else {
			// With qop, nc, cnonce and qop go between the nonce and HA2, as digest authentication
			// defines.
			response = md5(ha1 + ":n0nce:00000001:c0nce:" + qop + ":" + ha2);
			params += ", qop=" + qop + ", cnonce=\"c0nce\", nc=00000001";
		}
		RadiusAuth auth = new RadiusAuth();
		auth.init(host.env, host.log);
		// The password argument is null, so the credentials travel only in the authparams string.
		return auth.lookup(user, "REGISTER", null, params + ", response=\"" + response + "\"");
	}

	@Test
	public void digestLoginWithRightPasswordIsAuthorized() throws Exception {
		UserRecord user = login("100", "secret100", null);
		assertEquals("100", user.username);
		assertTrue(user.bAuthorized);
	}

	@Test
	public void rejectedAndChallengedLoginsAreNotAuthorized() throws Exception {
		assertFalse(login("100", "wrong", null).bAuthorized);
		// User 300's right password still yields a challenge, as the log line confirms, and a
		// challenge is not authorization.
		assertFalse(login("300", "secret300", null).bAuthorized);
		host.waitForLog("Challenged with Enter the code sent to your phone");
	}

	@Test
	public void withoutRealmTheBareNameIsSent() throws Exception {
		host.env.setProperty("radius.addrealmtouser", "false");
		assertTrue(login("200", "secret200", null).bAuthorized);
	}

	@Test
	public void qopAuthResponseIsAuthorized() throws Exception {
		assertTrue(login("100", "secret100", "auth").bAuthorized);
	}

	@Test
	public void noRadiusHostGivesUnauthorizedRecord() throws Exception {
		// Without a RADIUS host no client is built, yet lookup still returns a record, one that is
		// not authorized.
		host.env.remove("radius.radiushost");
		assertFalse(login("100", "secret100", null).bAuthorized);
		host.waitForLog("No radius host (radius.radiushost)");
		host.waitForLog("Unable to create a RadiusClient");
	}

	@Test
	public void storeCallsStoreNothing() throws Exception {
		// The store methods report failure and the count stays 0.
		RadiusAuth auth = new RadiusAuth();
		auth.init(host.env, host.log);
		UserRecord user = new UserRecord();
		user.username = "100";
		assertFalse(auth.append(user));
		assertFalse(auth.remove(user));
		assertFalse(auth.remove("100"));
		assertEquals(0, auth.getCount());
		auth.close();
	}
}
