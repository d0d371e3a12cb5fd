/*
 * Receives the outcome of a ZBBusiness call: the parsed list, or an error message.
 */
package com.calbelor.zirbana.payment.business;

import com.calbelor.zirbana.payment.models.ZBErrorMessage;

import java.util.ArrayList;

public interface ZBCallBack<Fetchabletype> {
	void onSucceed(ArrayList<Fetchabletype> entries);

	void onFailed(ZBErrorMessage error);
}
