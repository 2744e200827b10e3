/*
 * Keeps unsent records as one JSON array in a single file under the app's files directory, and
 * every add reads, appends and rewrites the whole array. Stored records go out together as one
 * submit payload; markUploaded removes the file and markFailed leaves it for the next attempt.
 */
package com.testin.agent.data;

import android.content.Context;

import com.testin.agent.base.Logger;
import com.testin.agent.model.ReportPayload;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 没能上报的记录，存在应用的 files 目录下，等下一次上报时一并发出。
 */
public class ReportStore {

	private static final String TAG = "TestinReportStore";
	private static final String FILE_NAME = "testin_crash_records.json";

	private final File file;

	public ReportStore(Context context) {
		file = new File(context.getFilesDir(), FILE_NAME);
	}

	/**
	 * 追加一条记录
	 */
	public void add(JSONObject record) {
		// A missing or unreadable file reads as an empty array, so the file is then rewritten
		// holding only this record.
		JSONArray records = read();
		records.put(record);
		OutputStream os = null;
		try {
			// Opening truncates the file, so the full array is written back each time.
			os = new FileOutputStream(file);
			os.write(records.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			Logger.warn(TAG, "Record not saved: " + e.toString());
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 存着的全部记录，作为一条 "submit" 数据；没有记录时返回 null
	 */
	public ReportPayload getPendingPayload() {
		JSONArray records = read();
		// Null when nothing is stored, whether the file is absent or could not be parsed.
		if (records.length() == 0) {
			return null;
		}
		ReportPayload payload = new ReportPayload();
		payload.setType("submit");
		payload.setData(records);
		return payload;
	}

	/**
	 * 上报成功，删除记录。记录不分编号，存着的一并随请求发出，所以 recordId 总是 -1（全部）。
	 */
	public void markUploaded(int recordId) {
		// The argument is not read; the whole file is removed.
		file.delete();
	}

	/**
	 * 上报失败，记录留到下一次。
	 */
	public void markFailed(int recordId) {
		Logger.warn(TAG, "Upload failed, records kept");
	}

	private JSONArray read() {
		if (!file.exists()) {
			return new JSONArray();
		}
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			// The loop fills the buffer across short reads and stops early if the stream ends
			// first, so only the bytes actually read are decoded.
			byte[] bytes = new byte[(int) file.length()];
			int offset = 0;
			while (offset < bytes.length) {
				int n = is.read(bytes, offset, bytes.length - offset);
				if (n < 0) {
					break;
				}
				offset += n;
			}
			return new JSONArray(new String(bytes, 0, offset, "UTF-8"));
		} catch (Exception e) {
			Logger.warn(TAG, "Records not read: " + e.toString());
			return new JSONArray();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
