// Stand-in for the SIP server's accounting plug-in base (a host program no registry serves): the
// host hands it the settings and the log, then reports each talk's start and end.
package com.galvetix.net.sip.sv.session.plugins;

import com.galvetix.common.Envrnmt;
import com.galvetix.common.LogLevel;
import com.galvetix.common.Logging;
import com.galvetix.net.sip.sv.session.EventStat;

public abstract class AccountingBase {
	protected Envrnmt env;
	protected Logging log;
	protected LogLevel loglevel;

	public void init(Envrnmt env, Logging log, LogLevel loglevel) {
		this.env = env;
		this.log = log;
		this.loglevel = loglevel;
	}

	public abstract void eventTalkStart(EventStat event);

	public abstract void eventTalkEnd(EventStat event);
}
