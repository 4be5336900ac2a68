// Stand-in for the jradius-client library's RadiusPacket, which no registry serves: a packet type
// and its attributes in the order they were set. RadiusClient encodes it with tinyradius.
package net.sourceforge.jradiusclient;

import java.util.ArrayList;
import java.util.List;

public class RadiusPacket {
	public static final int ACCESS_REQUEST = 1;
	public static final int ACCESS_ACCEPT = 2;
	public static final int ACCESS_REJECT = 3;
	public static final int ACCOUNTING_REQUEST = 4;
	public static final int ACCESS_CHALLENGE = 11;

	private final int type;
	final List<RadiusAttribute> attributes = new ArrayList<>();

	public RadiusPacket(int type) {
		this.type = type;
	}

	public void setAttribute(RadiusAttribute attribute) {
		attributes.add(attribute);
	}

	public RadiusAttribute getAttribute(int type) {
		for (RadiusAttribute a : attributes) {
			if (a.type == type) {
				return a;
			}
		}
		return null;
	}

	public int getPacketType() {
		return type;
	}
}
