/*
 * Offers one method per remote operation on a single urn. Each method builds a fresh ZBBusiness
 * with an operation name and its ZBParam list, stores it in business, and calls execute with the
 * model class the reply should be parsed into. Every call therefore returns at once, and the
 * callback later runs on a worker thread. Because business is overwritten each time, it refers
 * only to the latest request; earlier requests are not cancelled by this.
 */
package com.calbelor.zirbana.payment.business;

import android.content.Context;
import android.util.Log;

import com.calbelor.zirbana.payment.cloud.ZBParam;
import com.calbelor.zirbana.payment.models.ZBCheck;
import com.calbelor.zirbana.payment.models.ZBHall;
import com.calbelor.zirbana.payment.models.ZBPaymentConfirm;
import com.calbelor.zirbana.payment.models.ZBReserve;
import com.calbelor.zirbana.payment.models.ZBReserveState;
import com.calbelor.zirbana.payment.models.ZBShowtime;
import com.calbelor.zirbana.payment.models.ZbEvent;

public class ZBService {
	private String urn;

	private ZBBusiness business;
	private static final String REQUEST_KEY_SHOWTIME_ID = "showtimeId";
	private static final String REQUEST_KEY_CHEIRS = "chairs";
	private static final String REQUEST_KEY_COUNT = "count";
	private static final String REQUEST_KEY_SHIPPING_METHOD = "shippingMethod";
	private static final String REQUEST_KEY_USER_FULLNAME = "userFullName";
	private static final String REQUEST_KEY_USER_MOBILE = "userMobile";
	private static final String REQUEST_KEY_USER_EMAIL = "userEmail";
	private static final String REQUEST_KEY_TRACE_NUMBER = "traceNumber";
	private static final String REQUEST_KEY_RESERVE_ID = "reserveId";
	private static final String REQUEST_KEY_PAYMENT_CALLBACK = "callback";
	private static final String REQUEST_KEY_SEND_EMAIL = "sendEmail";
	private static final String REQUEST_KEY_SEND_SMS = "sendSMS";
	private static final String REQUEST_KEY_USE_INTERNAL_RECEIPT = "useInternalReceipt";

	public ZBService(String urn) {
		this.urn = urn;
	}

	public void fetchEvent(Context context, ZBCallBack<ZbEvent> callback) {
		business = new ZBBusiness(context, urn, ZBBusiness.GET_INFO);
		business.execute(callback, ZbEvent.class);
	}

	public void fetchShowtimes(Context context, ZBCallBack<ZBShowtime> callback) {
		// Adds pretty=1 to the showtimes request; the event and hall fetches send no parameters,
		// and the states fetch sends only the showtime id.
		business = new ZBBusiness(context, urn, ZBBusiness.GET_SHOWTIMES,new ZBParam("pretty", 1));
		business.execute(callback, ZBShowtime.class);
	}

	public void fetchReserveStates(Context context,
			ZBCallBack<ZBReserveState> callback, int showtimeId) {
		business = new ZBBusiness(context, urn, ZBBusiness.GET_STATE, new ZBParam(
				REQUEST_KEY_SHOWTIME_ID, showtimeId));
		business.execute(callback, ZBReserveState.class);
	}

	public void fetchHall(Context context, ZBCallBack<ZBHall> callback) {
		business = new ZBBusiness(context, urn, ZBBusiness.GET_HALL);
		business.execute(callback, ZBHall.class);
	}

	public void reserve(Context context, ZBCallBack<ZBReserve> callback,
			int showtimeId, final String chairs, String userFullName,
			String userMobile, String userEmail, String poromoCode, String IMEI,
			boolean sendSMS, boolean sendEmail, boolean useInternalReceipt) {
		// Seat-based reservation: chairs goes as a single string under the chairs key. Each
		// boolean flag is sent as 1 or 0, so sendSMS true and sendEmail false send sendSMS=1 and
		// sendEmail=0. The promo code and IMEI go under code and imei.
		business = new ZBBusiness(context, urn, ZBBusiness.DO_RESERVE, new ZBParam(
				REQUEST_KEY_SHOWTIME_ID, showtimeId), new ZBParam(
				REQUEST_KEY_CHEIRS, chairs), new ZBParam(
				REQUEST_KEY_USER_FULLNAME, userFullName), new ZBParam(
				REQUEST_KEY_USER_MOBILE, userMobile), new ZBParam(
				REQUEST_KEY_USER_EMAIL, userEmail), new ZBParam("code",
				poromoCode), new ZBParam("imei", IMEI), new ZBParam(
				REQUEST_KEY_SEND_SMS, sendSMS ? 1 : 0), new ZBParam(
				REQUEST_KEY_SEND_EMAIL, sendEmail ? 1 : 0),
				new ZBParam(REQUEST_KEY_USE_INTERNAL_RECEIPT,
						useInternalReceipt ? 1 : 0));
		// Callers reach this overload by passing a String for chairs, and the next one by passing
		// an int count.
		business.execute(callback, ZBReserve.class);
	}

	public void reserve(Context context, ZBCallBack<ZBReserve> callback,
			int showtimeId, int count, String userFullName, String userMobile,
			String userEmail, String poromoCode, String IMEI, boolean sendSMS,
			boolean sendEmail, boolean useInternalReceipt) {
		// Count-based reservation: same parameters as the overload above, except that count
		// replaces chairs.
		business = new ZBBusiness(context, urn, ZBBusiness.DO_RESERVE, new ZBParam(
				REQUEST_KEY_SHOWTIME_ID, showtimeId), new ZBParam(
				REQUEST_KEY_COUNT, count), new ZBParam(REQUEST_KEY_USER_FULLNAME,
				userFullName), new ZBParam(REQUEST_KEY_USER_MOBILE, userMobile),
				new ZBParam(REQUEST_KEY_USER_EMAIL, userEmail), new ZBParam(
						"code", poromoCode), new ZBParam("imei", IMEI),
				new ZBParam(REQUEST_KEY_SEND_SMS, sendSMS ? 1 : 0),
				new ZBParam(REQUEST_KEY_SEND_EMAIL, sendEmail ? 1 : 0),
				new ZBParam(REQUEST_KEY_USE_INTERNAL_RECEIPT,
						useInternalReceipt ? 1 : 0)
		);
		business.execute(callback, ZBReserve.class);
	}

	public void productReserve(Context context, ZBCallBack<ZBReserve> callback,
			int showtimeId, int count, int shippingMethod,
			String userFullName, String userMobile, String userEmail,
			String poromoCode, String IMEI, boolean sendSMS, boolean sendEmail,
			boolean useInternalReceipt) {
		// Like the count-based reserve, plus shippingMethod placed after count.
		business = new ZBBusiness(context, urn, ZBBusiness.DO_RESERVE, new ZBParam(
				REQUEST_KEY_SHOWTIME_ID, showtimeId), new ZBParam(
				REQUEST_KEY_COUNT, count),
				new ZBParam(REQUEST_KEY_SHIPPING_METHOD, shippingMethod),
				new ZBParam(REQUEST_KEY_USER_FULLNAME, userFullName),
				new ZBParam(REQUEST_KEY_USER_MOBILE, userMobile), new ZBParam(
						REQUEST_KEY_USER_EMAIL, userEmail), new ZBParam("code",
						poromoCode), new ZBParam("imei", IMEI), new ZBParam(
						REQUEST_KEY_SEND_SMS, sendSMS ? 1 : 0), new ZBParam(
						REQUEST_KEY_SEND_EMAIL, sendEmail ? 1 : 0),
				new ZBParam(REQUEST_KEY_USE_INTERNAL_RECEIPT,
						useInternalReceipt ? 1 : 0));
		business.execute(callback, ZBReserve.class);
	}

	public void cancelReserve(Context context, ZBCallBack<Void> callback,
			int reserveId, String traceNumber) {
		business = new ZBBusiness(context, urn, ZBBusiness.DO_CANCEL, new ZBParam(
				REQUEST_KEY_RESERVE_ID, reserveId), new ZBParam(
				REQUEST_KEY_TRACE_NUMBER, traceNumber));
		// Void.class matches no model class in ZBBusiness, so a successful cancel reaches
		// onSucceed with an empty list.
		business.execute(callback, Void.class);
	}

	public void payReserve(Context context,
			ZBCallBack<ZBPaymentConfirm> callback, int reserveId,
			String traceNumber) {
		business = new ZBBusiness(context, urn, ZBBusiness.PAYMENT, new ZBParam(
				REQUEST_KEY_RESERVE_ID, reserveId), new ZBParam(
				REQUEST_KEY_TRACE_NUMBER, traceNumber), new ZBParam(
				REQUEST_KEY_PAYMENT_CALLBACK, ZBConfig.getZbScheme() + "://"
						+ ZBConfig.getZbCallbackHost()));
		// Logs the same callback address at error level before the request starts.
		Log.e(" in url avvalie: ", ZBConfig.getZbScheme() + "://"
				+ ZBConfig.getZbCallbackHost());
		business.execute(callback, ZBPaymentConfirm.class);
	}

	public void checkReserve(Context context, ZBCallBack<ZBCheck> callback,
			int reserveId, String traceNumber) {
		// Same reserveId and traceNumber pair as cancel and pay, parsed into ZBCheck.
		business = new ZBBusiness(context, urn, ZBBusiness.CHECK, new ZBParam(
				REQUEST_KEY_RESERVE_ID, reserveId), new ZBParam(
				REQUEST_KEY_TRACE_NUMBER, traceNumber));
		business.execute(callback, ZBCheck.class);
	}

}
