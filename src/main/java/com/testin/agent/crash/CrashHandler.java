/*
 * Collects crash reports and sends them to the "/cpi/crash" endpoint. As the uncaught exception
 * handler, it starts a CrashReportThread and waits on the shared crashReported flag that the
 * thread or handleCrash sets. It then passes the throwable to the handler that was the default
 * when the singleton was built. handleCrash bundles the new record with one pending payload from
 * ReportStore. It saves the record locally when the network is off, the post returns nothing, the
 * server code is non-zero or an error occurs, and it updates the pending payload's stored state
 * from the result.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.data.CrashRecord;
import com.testin.agent.data.ReportStore;
import com.testin.agent.base.Logger;
import com.testin.agent.model.ReportPayload;
import com.testin.agent.util.CrashUtils;
import com.testin.agent.util.DeviceUtils;
import com.testin.agent.util.NetworkHelper;
import com.testin.agent.util.ThrowableUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	Context context;
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Volatile because a report thread sets it while sendCrashInfo polls it on another thread.
     */
    volatile boolean crashReported = false;
    boolean exceptionReported = false;

    private CrashHandler(Context context){
    	this.context = context;
    	initDefaultHandler();
	}
	
	public static CrashHandler getInstance(Context context) {
		// The context of the first call is kept; later calls return the same instance and ignore
		// their argument.
		if (instance == null) {
			instance = new CrashHandler(context);
		}
		return instance;
	}
	
	private void initDefaultHandler() {
	    // Read at construction, so it holds whatever default handler was installed at that moment.
	    this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	void handleCrash(CrashRecord crashRecord) {
		ReportPayload crashPayload = new ReportPayload();
		ReportPayload reportPayload = null;
		ReportStore reportStore = new ReportStore(context);
		reportPayload = reportStore.getPendingPayload();
		if (!NetworkHelper.isNetworkAvailable(context)) {  
			CrashUtils.saveRecord(context, crashRecord);
            Logger.info("TesetinCrashHandler", "Current network is disconnected or disabled");
            crashReported = true;
            return;
		} else {
			// Type 10 becomes a "submit" payload and 11 an "exception" payload; any other type
			// leaves the payload's type and data unset.
			switch (crashRecord.getType()) {
	        case 10:
		        crashPayload.setType("submit");
		        crashPayload.setData(CrashUtils.buildSubmitData(crashRecord));
		        break;
	        case 11:
		        crashPayload.setType("exception");
		        crashPayload.setData(CrashUtils.buildExceptionData(crashRecord));
		        break;
	        default:
		        break;
			}
		}
		JSONArray datas = new JSONArray();
		datas.put(crashPayload.toJson());
		if (reportPayload != null) {
			datas.put(reportPayload.toJson());
		}
		try {
			ThrowableUtils.setTimestamp(null);
			int connectTimeout = DeviceUtils.getTimeout(context);
			String response = HttpUploader.post(NetworkHelper.getUrl("/cpi/crash"), 
					datas.toString(), 
                    "submore", 
                    connectTimeout);
			// This early return still passes through finally, so crashReported is set on this path
			// as well.
			if (TextUtils.isEmpty(response)) {
				CrashUtils.saveRecord(context, crashRecord);
				return;
			} else {
			    JSONObject respones = new JSONObject(response);
                int en = respones.getInt("en");
                // An "en" value of 0 marks the pending payload uploaded; any other value keeps the
                // new record locally and marks the pending payload failed.
                switch (en) {
                case 0:
                    if (reportPayload != null) {
                        reportStore.markUploaded(-1);
                    }
                    break;
                default:
                    CrashUtils.saveRecord(context, crashRecord);
                    if (reportPayload != null) {
                        reportStore.markFailed(-1);
                    }
                    break;
                }
			}
		} catch (Exception e) {
			CrashUtils.saveRecord(context, crashRecord);
			reportException(e);
		} finally {
		    crashReported = true;
        }
	}
	
	public static void reportException(Exception e) {
        try {
            JSONObject exceptioninfo = new JSONObject();
            exceptioninfo.put("et", ThrowableUtils.getStackTrace(e));
            String exceptions = exceptioninfo.toString();
            // Failures of this report are only logged, so it can be called from catch blocks
            // without throwing.
            HttpUploader.post(NetworkHelper.getUrl("/cpi/crash"), 
            		exceptions, 
                    "sdkcatch", 
                    30000);
        } catch (Exception ex) {
        	Logger.warn("TesetinCrashHandler", "Exception: " + ex.toString());
        }
    }
	
	public void sendCrashInfo(int errorType, String stackTrace, String userInfo) {
    	if(null == context) {
    		reportException(new Exception("mContext is null"));
    		return;
    	}
    	ThrowableUtils.setTimestamp(null);
    	new CrashReportThread(this, errorType, stackTrace, userInfo).start();
        // wait until the report thread has finished
        while (!crashReported) {
            try {
			    Thread.sleep(1);
        	} catch (Exception e) {
			    reportException(e);
    		}
		}
    }
	
	public void sendExceptionInfo(int errorType, String stackTrace, String userInfo) {
    	if(null == context) {
    		return;
    	}
    	// When exceptionReported is set, the call only logs a warning and starts no thread.
    	if (exceptionReported) {
    		Logger.warn("TesetinCrashHandler", "Exception info is reported");
    	} else {
    		ThrowableUtils.setTimestamp(null);
    		new ExceptionReportThread(this, errorType, stackTrace, userInfo).start();
    	}
    }

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		// An uncaught exception after a report has finished kills the process directly instead of
		// reporting again.
		if (crashReported) {
			Logger.warn("TesetinCrashHandler", "Crash info is reported");
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			sendCrashInfo(0, ThrowableUtils.getStackTrace(e), "");
			defaultHandler.uncaughtException(thread, e);
		}
	}
}
