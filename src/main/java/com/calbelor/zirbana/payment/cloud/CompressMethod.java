/*
 * Chooses how CloudAgent decodes a reply; it decodes only none and gzip.
 */
package com.calbelor.zirbana.payment.cloud;

public enum CompressMethod {
	none,
	gzip,
	sevenzip,
	tarjz
}
