/*
 * Holds process-wide settings in static fields: setZBAPIConfig overwrites all five at once and the
 * getters read them back. ZBBusiness reads the compression method, and ZBService builds the
 * payment callback address from scheme and host. Before setZBAPIConfig runs, the fields keep their
 * initial values and compression is gzip.
 */
package com.calbelor.zirbana.payment.business;

import com.calbelor.zirbana.payment.cloud.CompressMethod;

public class ZBConfig {
	private static int zbStoreId = 0;
	private static String zbAPIKey = "";
	private static String zbScheme ="";
	private static String zbCallbackHost = "";
	private static CompressMethod zbCompress = CompressMethod.gzip;

	public static void setZBAPIConfig(int zbStoreId, String zbAPIKey,
			CompressMethod zbCompress,String zbScheme, String zbCallbackHost) {
		ZBConfig.zbStoreId = zbStoreId;
		ZBConfig.zbAPIKey = zbAPIKey;
		ZBConfig.zbCompress = zbCompress;
		ZBConfig.zbScheme = zbScheme;
		ZBConfig.zbCallbackHost = zbCallbackHost;

	}

	public static int getZbStoreId() {
		return zbStoreId;
	}

	public static String getZbAPIKey() {
		return zbAPIKey;
	}

	public static CompressMethod getZbCompress() {
		return zbCompress;
	}

	public static String getZbScheme() {
		return zbScheme;
	}

	public static String getZbCallbackHost() {
		return zbCallbackHost;
	}
}
