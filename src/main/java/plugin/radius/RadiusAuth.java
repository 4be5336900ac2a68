/*
 * Checks a user's SIP authorization values against a RADIUS server and acts as a read-only user
 * directory. lookup parses the authorization parameters, reads the server settings, and builds an
 * Access-Request. The request's digest values are packed as type-length-value entries in attribute
 * 207, and bAuthorized is set from the reply type. init must run first, because lookup uses the
 * environment and logger that init stores. The methods that would change or count users do nothing
 * and return false or zero.
 */
package plugin.radius;

import com.galvetix.common.Envrnmt;
import com.galvetix.common.LogLevel;
import com.galvetix.common.Logging;
import com.galvetix.net.sip.auth.AuthParam;
import com.galvetix.net.usrdir.UserDir;
import com.galvetix.net.usrdir.UserRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

import net.sourceforge.jradiusclient.RadiusAttribute;
import net.sourceforge.jradiusclient.RadiusClient;
import net.sourceforge.jradiusclient.RadiusPacket;
import net.sourceforge.jradiusclient.exception.InvalidParameterException;
import net.sourceforge.jradiusclient.exception.RadiusException;

/**
   This class authenticates users against a RADIUS server.

   It reads the following settings:
   radius.radiushost: the RADIUS server
   radius.sharedsecret: the shared secret for the RADIUS server
   radius.authport: RADIUS Authentication port (default 1812)
   radius.acctport: RADIUS Accounting port (default 1813)
   radius.addrealmtouser=true|false: add @realm to username and send to radius server (default true)
 **/

public class RadiusAuth implements UserDir {
	Envrnmt env = null;
	Logging log = null;
	LogLevel loglevel = null;

	int authport;
	int acctport;
	String radiushost;
	String sharedsecret;
	boolean addrealmtouser;

	public RadiusAuth() {
	}

	public void init(Envrnmt env, Logging log) throws Exception
	{
		this.env = env;
		this.log = log;
		// The levels come from the user directory settings, with defaults of 0x01 for the console
		// and 0x08 for the file.
		loglevel = new LogLevel(env.getInt("net.userdir.loglevel.console", 0x01),
									   env.getInt("net.userdir.loglevel.file", 0x08));

		log.println(new Date() + " RadiusAuth: start", loglevel, 1);
	}
	
	public UserRecord lookup(String username, String method, String password, String authparams) throws Exception
	{
		log.println(new Date() + " RadiusAuth: lookup", loglevel, 64);
		
		UserRecord user = new UserRecord();
		user.username = username;

		// Parse string to get each parameter
		AuthParam auth = new AuthParam(authparams);

		// Settings are read again on every lookup and overwrite these fields each time.
		radiushost = env.getStr("radius.radiushost");
		// A missing host is only logged; the null is still passed to RadiusClient, and its
		// exceptions are handled below.
		if (radiushost == null) {
			log.println(new Date() + " RadiusAuth: No radius host (radius.radiushost) is found in sv.properties.", loglevel, 1);
		}

		sharedsecret = env.getStr("radius.sharedsecret");
		if (sharedsecret == null) {
			log.println(new Date() + " RadiusAuth: No shared secret (radius.sharedsecret) is found in sv.properties.", loglevel, 1);
		}

		// Set default port number(authport=1812, acctport=1813)
		authport = env.getInt("radius.authport", 1812);
		acctport = env.getInt("radius.acctport", 1813);
		// With the default of true, User-Name becomes name@realm; user name u and realm r give
		// u@r.
		addrealmtouser= env.getFlag("radius.addrealmtouser", true);

		RadiusClient rc = null;
		RadiusPacket request = null;
		RadiusPacket response = null;

		// Create a RadiusClient object
		log.println(new Date() + " RadiusAuth: New radiusclient", loglevel, 64);
		try {
			// If the client cannot be created, an unauthorized record is returned at once and
			// nothing is sent.
			rc = new RadiusClient(radiushost, authport, acctport, sharedsecret);
		} catch (RadiusException e) {
			log.println(new Date() + " RadiusAuth:" + e, loglevel, 1);
			user.bAuthorized = false;
			return user;
		} catch (InvalidParameterException e2) {
			log.println(new Date() + " RadiusAuth: Unable to create a RadiusClient due to invalid parameters!", loglevel, 1);
			log.println(new Date() + " RadiusAuth: " + e2, loglevel, 64);
			user.bAuthorized = false;
			return user;
		}
		// Create a new radius access request packet
		log.println(new Date() + " RadiusAuth: Creates a new radius request packet ", loglevel, 64);
		try {

			request = new RadiusPacket(RadiusPacket.ACCESS_REQUEST);
			// Set Attributes

			// USER-Name(1)
			if (auth.username != null) {
				if (addrealmtouser == true) {
					// The realm is appended only in attribute 1; sub-type 10 of attribute 207
					// below still gets the bare name.
					request.setAttribute(new RadiusAttribute(1,(auth.username+"@"+auth.realm).getBytes()));
				} else {
					request.setAttribute(new RadiusAttribute(1, auth.username.getBytes()));
				}
			}

			// Response
			if (auth.response != null) {
				// The client's digest response goes in its own attribute 206, outside the 207
				// group.
				request.setAttribute(new RadiusAttribute(206, auth.response.getBytes()));
			}

			// SIP-Auth-Message Attributes (207)
			if (auth.realm != null) {
				// Each value is a separate attribute 207 tagged by a sub-type byte: 1 realm, 2
				// nonce, 3 method, 4 uri, 5 qop, 6 algorithm, 8 cnonce, 9 nonce count, 10
				// username.
				request.setAttribute(new RadiusAttribute(207, subAttribute(1, auth.realm.getBytes())));
			}

			if (auth.nonce != null) {
				request.setAttribute(new RadiusAttribute(207, subAttribute(2, auth.nonce.getBytes())));
			}

			// Method
			if (method != null) {
				// The method comes from the lookup argument, not from authparams.
				request.setAttribute(new RadiusAttribute(207, subAttribute(3, method.getBytes())));
			}

			// URI
			if (auth.uri != null) {
				request.setAttribute(new RadiusAttribute(207, subAttribute(4, auth.uri.getBytes())));
			}

			// qop
			if (auth.qop != null) {
				request.setAttribute(new RadiusAttribute(207, subAttribute(5, auth.qop.getBytes())));
			}

			// algorithm
			if (auth.algorithm != null) {
				request.setAttribute(new RadiusAttribute(207, subAttribute(6, auth.algorithm.getBytes())));
			}

			// cnonce
			if (auth.cnonce != null) {
				request.setAttribute(new RadiusAttribute(207, subAttribute(8, auth.cnonce.getBytes())));
				log.println(auth.cnonce, loglevel, 64);
			}

			// noncecount
			if (auth.noncecount != null) {
				request.setAttribute(new RadiusAttribute(207, subAttribute(9, auth.noncecount.getBytes())));
			}

			// Username
			request.setAttribute(new RadiusAttribute(207, subAttribute(10, auth.username.getBytes())));

			log.println(new Date() + " RadiusAuth: send radius request to the radius server and get a new radius response", loglevel, 64);

			
			// Waits for the server's reply; any exception thrown here falls to the catch at the
			// end.
			response = rc.authenticate(request);

			switch (response.getPacketType()) { 
			case RadiusPacket.ACCESS_ACCEPT:
				log.println(new Date() + " RadiusAuth: User " + auth.username + " authenticated", loglevel, 64);
				user.bAuthorized = true;
				return user;
			case RadiusPacket.ACCESS_CHALLENGE:
				log.println(new Date() + " RadiusAuth: User " + auth.username + " NOT authenticated", loglevel, 64);
				user.bAuthorized = false;
				// The challenge text is read and logged only, and the record still says not
				// authorized.
				String chall = new String(response.getAttribute(18).getValue());
				log.println(new Date() + " RadiusAuth: User " + auth.username + " Challenged with " + chall, loglevel, 64);
				return user;
			case RadiusPacket.ACCESS_REJECT:
				log.println(new Date() + " RadiusAuth: User " + auth.username + " NOT authenticated", loglevel, 64);
				user.bAuthorized = false;
				return user;
			default:
				log.println(new Date() + " RadiusAuth: Whoa, what kind of RadiusPacket is this " + response.getPacketType(), loglevel, 64);
				user.bAuthorized = false;
				return user;
			}

		} catch (Exception e) {
			// After any exception, the record is returned without bAuthorized being set in this
			// method.
			log.println(e, loglevel, 64);
		}


		return user;
	}

	/**
	 * There is nothing to release, since each lookup creates its own client.
	 */
	public void close() throws Exception {
	}

	/**
	 * The directory cannot be changed, so append and both remove methods return false.
	 */
	public boolean append(UserRecord user) throws Exception {
		return false;
	}

	public boolean remove(UserRecord user) throws Exception {
		return false;
	}

	public boolean remove(String username) throws Exception {
		return false;
	}

	/**
	 * No users are stored here, so the count is zero.
	 */
	public int getCount() throws Exception {
		return 0;
	}

	/*
	  * Create a subattribute (for RadiusAttribute 207)
	  * @param type of subattribute
	  * @param s subattribute value
	  * @return subattribute in byte array
	  */
	private byte[] subAttribute(int type, byte[] s) {
		// The result is a type byte, then a length byte that counts the two header bytes, then the
		// value; realm ab with type 1 gives 1, 4, a, b.
		byte[] b = null;
		int   length = s.length;
		ByteArrayOutputStream baos;
		baos = new ByteArrayOutputStream( 2+length);

		// ByteArrayOutputStream writes into memory, so these catches are there only because write
		// and flush declare IOException.
		try {
			baos.write(type);
			// write keeps only the low eight bits, so the length byte is correct only for values
			// of at most 253 bytes.
			baos.write(2+length);
			baos.write(s);
			baos.flush();
		} catch (IOException ioe) {
		}

		b = baos.toByteArray();

		try {
			baos.close();
		} catch (IOException ioe) {
		}

		return b;
	}

}
