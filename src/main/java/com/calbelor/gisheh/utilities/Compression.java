package com.calbelor.gisheh.utilities;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Decodes gzip response bodies.
 */
public class Compression {

	/**
	 * Returns the gunzipped bytes as UTF-8 text; context is not used.
	 */
	public static String gzipDecode(byte[] bytes, Context context) throws IOException {
		GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(bytes));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int read;
			while ((read = gis.read(buffer)) != -1) {
				baos.write(buffer, 0, read);
			}
		} finally {
			gis.close();
		}
		return new String(baos.toByteArray(), "UTF-8");
	}
}
