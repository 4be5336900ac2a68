// Stand-in for the jradius-client library's RadiusException, which no registry serves.
package net.sourceforge.jradiusclient.exception;

public class RadiusException extends Exception {
	public RadiusException(String message) {
		super(message);
	}
}
