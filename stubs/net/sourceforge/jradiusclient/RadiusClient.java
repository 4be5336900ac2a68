// Stand-in for the jradius-client library's RadiusClient, which no registry serves. The wire work
// (encoding, authenticators, UDP with retries, the response check) is handed to tinyradius.
package net.sourceforge.jradiusclient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import net.sourceforge.jradiusclient.exception.InvalidParameterException;
import net.sourceforge.jradiusclient.exception.RadiusException;

public class RadiusClient {
	private final String host;
	private final int authPort;
	private final int acctPort;
	private final String sharedSecret;

	public RadiusClient(String host, int authPort, int acctPort, String sharedSecret)
			throws RadiusException, InvalidParameterException {
		if (host == null || host.isEmpty() || sharedSecret == null) {
			throw new InvalidParameterException("host and shared secret are required");
		}
		try {
			InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			throw new RadiusException("unknown host " + host);
		}
		this.host = host;
		this.authPort = authPort;
		this.acctPort = acctPort;
		this.sharedSecret = sharedSecret;
	}

	public RadiusPacket authenticate(RadiusPacket request) throws IOException, RadiusException {
		return send(request, authPort);
	}

	public RadiusPacket account(RadiusPacket request) throws IOException, RadiusException {
		return send(request, acctPort);
	}

	private RadiusPacket send(RadiusPacket request, int port) throws IOException, RadiusException {
		org.tinyradius.packet.RadiusPacket out = org.tinyradius.packet.RadiusPacket.createRadiusPacket(request.getPacketType());
		for (RadiusAttribute a : request.attributes) {
			out.addAttribute(new org.tinyradius.attribute.RadiusAttribute(a.type, a.getValue()));
		}
		org.tinyradius.util.RadiusClient client = new org.tinyradius.util.RadiusClient(host, sharedSecret);
		try {
			org.tinyradius.packet.RadiusPacket in = client.communicate(out, port);
			RadiusPacket response = new RadiusPacket(in.getPacketType());
			for (Object o : in.getAttributes()) {
				org.tinyradius.attribute.RadiusAttribute a = (org.tinyradius.attribute.RadiusAttribute) o;
				response.setAttribute(new RadiusAttribute(a.getAttributeType(), a.getAttributeData()));
			}
			return response;
		} catch (org.tinyradius.util.RadiusException e) {
			throw new RadiusException(e.getMessage());
		} finally {
			client.close();
		}
	}
}
