/*
 * Turns JSON fetched through PaymentCloudAgent into the app's data objects: a Hall with its
 * sections, a Discount for an entered code, and a list of Showtimes. Each method builds its own
 * agent, makes one fetch, then reads the response's "data" field, so no state is shared between
 * calls.
 */
package com.calbelor.zirbana.payment.cloud;

import com.calbelor.zirbana.payment.data.Discount;
import com.calbelor.zirbana.payment.data.Hall;
import com.calbelor.zirbana.payment.data.Section;
import com.calbelor.zirbana.payment.data.Showtime;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BussinessLayer {
	public Hall getHall(Integer ShowtimeId ,String urn) throws IOException, JSONException, NoSuchAlgorithmException {
		PaymentCloudAgent ca = new PaymentCloudAgent();
		JSONObject hallJson = ca.fetchHall(ShowtimeId ,urn);

		Hall hall = new Hall();
		ArrayList<Section> sections = new ArrayList<Section>();
		
		// getHall does not check "status"; a response without "data", "layout", "html" or "css"
		// throws JSONException instead of returning a partial Hall.
		JSONObject dataObject = hallJson.getJSONObject("data");

		JSONArray sectionJsonArray = dataObject.getJSONArray("layout");
		String hallHtmlJson = dataObject.getString("html");
		String hallCsslJson = dataObject.getString("css");

		for (int i = 0; i < sectionJsonArray.length(); i++) {
			Section section = new Section();
			JSONObject jsonObject = sectionJsonArray.getJSONObject(i);

			sections.add(section.fromJSON(jsonObject));
		}

		hall.html = hallHtmlJson;
		hall.css = hallCsslJson;
		hall.sections = sections;

		return hall;
	}

	public Discount acceptDiscountCode(String code ,String saleId) throws JSONException {
		PaymentCloudAgent ca = new PaymentCloudAgent();
		JSONObject codeJson = ca.fetchCode(code ,saleId);

		Discount discount = new Discount();
		// Any status other than "success" returns the Discount as constructed, without
		// setState(true), so callers must check its state before applying it.
		if (codeJson.getString("status").equals("success")) {
			codeJson.getString("data");
			// Here "data" is a string holding JSON, so it is parsed a second time to reach "type"
			// and "val".
			String data = codeJson.getString("data");
			JSONObject dataJsonObj = new JSONObject(data);
			String type = dataJsonObj.getString("type");
			String value = dataJsonObj.getString("val");

			discount.setState(true);
			discount.setType(type);
			discount.setValue(value);
		}

		return discount;
	}

	public ArrayList<Showtime> getShowtimes(String urn) throws JSONException, IOException, NoSuchAlgorithmException {
		PaymentCloudAgent ca = new PaymentCloudAgent();

		ArrayList<Showtime> showtimes = new ArrayList<Showtime>();
		JSONObject showtimesJson = ca.fetchShowtimes(urn);

		if (showtimesJson.getString("status").equals("success")) {
			JSONArray showtimesJsonArray = showtimesJson.getJSONArray("data");
			for (int i = 0; i < showtimesJsonArray.length(); i++) {
				Showtime showtime = new Showtime();
				JSONObject jsonObject = showtimesJsonArray.getJSONObject(i);

				showtimes.add(showtime.fromJSON(jsonObject));
			}
		} else {
			// A failed status gives null, while a successful but empty "data" array gives an empty
			// list, so callers must tell the two apart.
			showtimes = null;
		}

		return showtimes;
	}
}
