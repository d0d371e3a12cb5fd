package com.calbelor.gisheh.utilities;

/**
 * Decodes gzip response bodies; the payment module's Compression does the work.
 */
public class Compression extends com.calbelor.zirbana.payment.utilities.Compression {
}
