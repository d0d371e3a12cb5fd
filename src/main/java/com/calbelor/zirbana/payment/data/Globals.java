/*
 * Keeps one sale id in a static field shared across the process.
 */
package com.calbelor.zirbana.payment.data;

public class Globals {
	public static String saleId;
}
