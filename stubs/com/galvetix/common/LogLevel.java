// Stand-in for the SIP server's log level (a host program no registry serves): a bit mask for the
// console and one for the log file.
package com.galvetix.common;

public class LogLevel {
	final int console;
	final int file;

	public LogLevel(int console, int file) {
		this.console = console;
		this.file = file;
	}
}
