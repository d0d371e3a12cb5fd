/*
 * Possible booking states of a chair; Chair defaults to buyable.
 */
package com.calbelor.zirbana.payment.models.hall;

public enum ChairState {
	buyable, seated, locked, paymentPending
}
