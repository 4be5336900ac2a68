// Stand-in for the jradius-client library's RadiusAttribute, which no registry serves: a type and
// its raw value.
package net.sourceforge.jradiusclient;

public class RadiusAttribute {
	final int type;
	private final byte[] value;

	public RadiusAttribute(int type, byte[] value) {
		this.type = type;
		this.value = value;
	}

	public byte[] getValue() {
		return value;
	}
}
