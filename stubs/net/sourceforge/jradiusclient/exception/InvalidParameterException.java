// Stand-in for the jradius-client library's InvalidParameterException, which no registry serves.
package net.sourceforge.jradiusclient.exception;

public class InvalidParameterException extends Exception {
	public InvalidParameterException(String message) {
		super(message);
	}
}
