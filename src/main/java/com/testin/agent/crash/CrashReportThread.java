/*
 * Builds a crash record of type 10 off the calling thread. Depending on the device's report mode,
 * it either uploads the record through CrashHandler.handleCrash (mode 0) or only saves it locally
 * (mode 1).
 */
package com.testin.agent.crash;

import com.testin.agent.data.CrashRecord;
import com.testin.agent.util.CrashUtils;
import com.testin.agent.util.DeviceUtils;

class CrashReportThread extends Thread {
	final CrashHandler handler;
	private final int errorType;
	private final String stackTrace;
	private final String userInfo;
	
	CrashReportThread(CrashHandler handler, int errorType, String stackTrace, String userInfo) {
		super();
		this.handler = handler;
		this.errorType = errorType;
		this.stackTrace = stackTrace;
		this.userInfo = userInfo;
	}
	
	@Override
	public void run () {
		CrashRecord crashRecord = CrashUtils.createRecord(handler.context, 
				errorType, 
				10, 
				"", 
				stackTrace, 
				userInfo);
		switch (DeviceUtils.getReportMode(handler.context)) {
		case 0:
			handler.handleCrash(crashRecord);
			break;
		case 1:
			try {
			    CrashUtils.saveRecord(handler.context, crashRecord);
			} catch (Exception e) {
				CrashHandler.reportException(e);
			} finally {
				// Set in finally so the waiting sendCrashInfo loop ends even if saving fails.
				handler.crashReported = true;
			}
			break;
		default:
			break;
		}
		super.run();
	}
}
