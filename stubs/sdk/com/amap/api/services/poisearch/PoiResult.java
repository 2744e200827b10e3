/*
 * Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiResult): the places found for
 * a query, with the query itself.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {

	private final PoiSearch.Query mQuery;
	private final ArrayList<PoiItem> mPois;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
		mQuery = query;
		mPois = pois;
	}

	public PoiSearch.Query getQuery() {
		return mQuery;
	}

	public ArrayList<PoiItem> getPois() {
		return mPois;
	}
}
