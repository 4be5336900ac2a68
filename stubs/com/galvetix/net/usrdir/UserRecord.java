// Stand-in for the SIP server's user record (a host program no registry serves).
package com.galvetix.net.usrdir;

public class UserRecord {
	public String username;
	public boolean bAuthorized;
}
