/*
 * Stand-in for Umeng social (com.umeng.socialize.exception.SocializeException): a sign-in error. The
 * stand-in never raises one.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
