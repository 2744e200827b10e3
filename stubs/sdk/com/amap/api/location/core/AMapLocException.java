/*
 * Stand-in for the AMap location SDK (com.amap.api.location.core.AMapLocException): the error of a
 * location fix, 0 when the fix succeeded.
 */
package com.amap.api.location.core;

public class AMapLocException {

	private final int mErrorCode;

	public AMapLocException(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
