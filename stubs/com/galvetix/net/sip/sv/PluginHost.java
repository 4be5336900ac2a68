// Example host, standing in for the SIP server (a host program no registry serves): it reads the
// settings (sv.properties, or the file named by -Dsettings=FILE), opens the log, creates the real
// plug-ins, hands them the settings and the log as the server does, and feeds them one login or
// one call from the command line.
package com.galvetix.net.sip.sv;

import com.galvetix.common.Envrnmt;
import com.galvetix.common.LogLevel;
import com.galvetix.common.Logging;
import com.galvetix.net.sip.auth.AuthParam;
import com.galvetix.net.sip.sv.session.EventStat;
import com.galvetix.net.usrdir.UserRecord;

import java.io.FileReader;
import java.io.Reader;
import java.net.InetAddress;

import plugin.radius.RadiusAcct;
import plugin.radius.RadiusAuth;

public class PluginHost {
	static final String USAGE = "usage: auth METHOD AUTHPARAMS | call CALLID CALLER CALLEE USER SECONDS RESULT [CANCEL]";

	public static void main(String[] args) throws Exception {
		Envrnmt env = new Envrnmt();
		try (Reader r = new FileReader(System.getProperty("settings", "sv.properties"))) {
			env.load(r);
		}
		new java.io.File("target").mkdirs();
		Logging log = new Logging("target/sv.log");
		if (args.length == 3 && args[0].equals("auth")) {
			RadiusAuth auth = new RadiusAuth();
			auth.init(env, log);
			UserRecord user = auth.lookup(new AuthParam(args[2]).username, args[1], null, args[2]);
			System.out.println("username=" + user.username + " bAuthorized=" + user.bAuthorized);
		} else if ((args.length == 7 || args.length == 8) && args[0].equals("call")) {
			RadiusAcct acct = new RadiusAcct();
			acct.init(env, log, new LogLevel(env.getInt("net.userdir.loglevel.console", 0x01),
					env.getInt("net.userdir.loglevel.file", 0x08)));
			EventStat call = new EventStat();
			call.callid = args[1];
			call.urlCaller = args[2];
			call.urlCallee = args[3];
			call.username = args[4];
			call.timeTalkStart = System.currentTimeMillis();
			call.timeTalkEnd = call.timeTalkStart + Long.parseLong(args[5]) * 1000;
			call.result = Integer.parseInt(args[6]);
			call.methodEnd = args.length == 8 ? args[7] : "BYE";
			call.seqStart = 1;
			call.seqEnd = 2;
			call.tagCaller = Integer.toHexString(args[2].hashCode());
			call.tagCallee = Integer.toHexString(args[3].hashCode());
			call.apCaller.inetaddr = InetAddress.getLocalHost();
			call.apCaller.port = 5060;
			acct.eventTalkStart(call);
			acct.eventTalkEnd(call);
		} else {
			System.err.println(USAGE);
			System.exit(2);
		}
	}
}
