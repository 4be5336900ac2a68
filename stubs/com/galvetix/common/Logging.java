// Stand-in for the SIP server's log (a host program no registry serves): a message goes to standard
// output when its level bit is in the console mask, and to the log file when it is in the file mask.
package com.galvetix.common;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Logging {
	private final PrintWriter file;

	public Logging(String path) throws IOException {
		file = new PrintWriter(new FileWriter(path, true), true);
	}

	public synchronized void println(String message, LogLevel loglevel, int level) {
		if ((loglevel.console & level) != 0) {
			System.out.println(message);
		}
		if ((loglevel.file & level) != 0) {
			file.println(message);
		}
	}

	public void println(Throwable e, LogLevel loglevel, int level) {
		println(e.toString(), loglevel, level);
	}
}
