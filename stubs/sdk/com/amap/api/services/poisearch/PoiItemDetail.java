/*
 * Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiItemDetail): the detail of a
 * place. The stand-in never looks details up, so none is ever made.
 */
package com.amap.api.services.poisearch;

public class PoiItemDetail {

	private PoiItemDetail() {
	}
}
