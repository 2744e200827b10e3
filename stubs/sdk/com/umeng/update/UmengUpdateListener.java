/*
 * Stand-in for Umeng update (com.umeng.update.UmengUpdateListener): told about the result of an
 * update check. The stand-in never finds an update, so it has nothing to tell.
 */
package com.umeng.update;

public interface UmengUpdateListener {
}
