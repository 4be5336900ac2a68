// Stand-in for the SIP server's user directory interface (a host program no registry serves).
package com.galvetix.net.usrdir;

import com.galvetix.common.Envrnmt;
import com.galvetix.common.Logging;

public interface UserDir {
	void init(Envrnmt env, Logging log) throws Exception;

	UserRecord lookup(String username, String method, String password, String authparams) throws Exception;

	void close() throws Exception;

	boolean append(UserRecord user) throws Exception;

	boolean remove(UserRecord user) throws Exception;

	boolean remove(String username) throws Exception;

	int getCount() throws Exception;
}
