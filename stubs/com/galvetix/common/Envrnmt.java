// Stand-in for the SIP server's settings (a host program no registry serves): the keys of a
// properties file such as sv.properties.
package com.galvetix.common;

import java.util.Properties;

public class Envrnmt extends Properties {
	public String getStr(String key) {
		return getProperty(key);
	}

	public String getStr(String key, String def) {
		return getProperty(key, def);
	}

	public int getInt(String key, int def) {
		String s = getProperty(key);
		return s == null ? def : Integer.decode(s.trim());
	}

	public boolean getFlag(String key, boolean def) {
		String s = getProperty(key);
		return s == null ? def : Boolean.parseBoolean(s.trim());
	}
}
