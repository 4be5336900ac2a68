// Stand-in for the SIP server's digest parameters (a host program no registry serves): the
// name=value pairs of a Digest Authorization header, each field null when absent.
package com.galvetix.net.sip.auth;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthParam {
	private static final Pattern PAIR = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|([^,\\s]*))");

	public String username, realm, nonce, uri, response, qop, algorithm, cnonce, noncecount;

	public AuthParam(String authparams) {
		Matcher m = PAIR.matcher(authparams.replaceFirst("^\\s*Digest\\s+", ""));
		while (m.find()) {
			String value = m.group(2) != null ? m.group(2) : m.group(3);
			switch (m.group(1).toLowerCase()) {
			case "username": username = value; break;
			case "realm": realm = value; break;
			case "nonce": nonce = value; break;
			case "uri": uri = value; break;
			case "response": response = value; break;
			case "qop": qop = value; break;
			case "algorithm": algorithm = value; break;
			case "cnonce": cnonce = value; break;
			case "nc": noncecount = value; break;
			}
		}
	}
}
