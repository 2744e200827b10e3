package com.testin.agent.crash;

import com.testin.agent.data.CrashRecord;
import com.testin.agent.util.CrashUtils;
import com.testin.agent.util.DeviceUtils;

/**
 * Builds a type-11 (exception) record off the caller's thread and sends or saves it like
 * CrashReportThread. Only one exception is reported per process.
 */
class ExceptionReportThread extends Thread {
	final CrashHandler handler;
	private final int errorType;
	private final String stackTrace;
	private final String userInfo;

	ExceptionReportThread(CrashHandler handler, int errorType, String stackTrace, String userInfo) {
		super();
		this.handler = handler;
		this.errorType = errorType;
		this.stackTrace = stackTrace;
		this.userInfo = userInfo;
	}

	@Override
	public void run() {
		// The flag is set before the record is built, so it stays up even if building or sending
		// the record throws.
		handler.exceptionReported = true;
		// The activity is empty, because an exception record names no screen.
		CrashRecord crashRecord = CrashUtils.createRecord(handler.context,
				errorType,
				11,
				"",
				stackTrace,
				userInfo);
		switch (DeviceUtils.getReportMode(handler.context)) {
		case 0:
			// handleCrash marks a crash as reported; an exception report must leave that as it was,
			// or a later crash would not be reported.
			boolean crashReported = handler.crashReported;
			handler.handleCrash(crashRecord);
			handler.crashReported = crashReported;
			break;
		case 1:
			try {
				CrashUtils.saveRecord(handler.context, crashRecord);
			} catch (Exception e) {
				// A failure to save is itself passed on as an exception instead of being dropped.
				CrashHandler.reportException(e);
			}
			break;
		default:
			break;
		}
	}
}
