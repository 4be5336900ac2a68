package plugin.radius;

import static org.junit.Assert.fail;

import com.galvetix.common.Envrnmt;
import com.galvetix.common.Logging;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Joins the plug-ins as the example host does, against the FreeRADIUS server of radius/start, and
 * reads what that server and the log got.
 */
class TestHost {
	final Envrnmt env = new Envrnmt();
	final File logFile;
	final Logging log;

	TestHost() throws Exception {
		try (Reader r = new FileReader("sv.properties")) {
			env.load(r);
		}
		env.setProperty("net.userdir.loglevel.console", "0");
		logFile = File.createTempFile("test", ".log", new File("target"));
		log = new Logging(logFile.getPath());
	}

	String log() throws Exception {
		return Files.readString(logFile.toPath());
	}

	void waitForLog(String text) throws Exception {
		for (int i = 0; i < 50 && !log().contains(text); i++) {
			Thread.sleep(100);
		}
		if (!log().contains(text)) {
			fail("log lacks " + text + ":\n" + log());
		}
	}

	/** The accounting record the server wrote for this session id and status, waited for. */
	static String detail(String sessionId, String status) throws Exception {
		for (int i = 0; i < 50; i++) {
			try (Stream<Path> files = Files.walk(Paths.get("target/radius/log/radacct"))) {
				for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
					for (String record : Files.readString(f).split("\n\n")) {
						if (record.contains("Acct-Session-Id = \"" + sessionId + "\"")
								&& record.contains("Acct-Status-Type = " + status)) {
							return record;
						}
					}
				}
			} catch (java.nio.file.NoSuchFileException e) {
				// no record yet
			}
			Thread.sleep(100);
		}
		fail("no " + status + " record for " + sessionId);
		return null;
	}
}
