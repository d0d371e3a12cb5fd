// Replacement of the app's backend for local runs and tests: the ticket store (info, showtimes, hall, reserve,
// state, check, cancel, payment stand-in page, discount codes, ticket PDF) with reservations kept in memory.
package backend;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class StoreApi {
	static final int STATE_RESERVED = 0, STATE_PAID = 1, STATE_CANCELED = 2;

	private static final class Showtime {
		int id;
		String urn;
		JSONObject def;
		JSONArray hall; // sections, null for count sales
		int capacity;
		int price;
		double generalDiscount;
	}

	private static final class Reserve {
		int id;
		String traceNumber;
		String urn;
		int showtimeId;
		List<String> chairs = new ArrayList<>();
		int count;
		int shippingMethod;
		String name = "", mobile = "", email = "", code = "", imei = "";
		int originalPrice, totalPrice;
		int state = STATE_RESERVED;
		boolean payOnNextVisit;
		boolean seed;
	}

	private final JSONObject items;
	private final JSONObject discounts;
	private final Map<Integer, Showtime> showtimes = new LinkedHashMap<>();
	private final Map<Integer, Reserve> reserves = new LinkedHashMap<>();
	private int nextReserveId = 1001;

	StoreApi(Path data) throws Exception {
		JSONObject root = new JSONObject(GishehApi.read(data, "store.json"));
		items = root.getJSONObject("items");
		discounts = root.getJSONObject("discounts");
		JSONObject halls = root.getJSONObject("halls");
		for (Iterator<String> it = items.keys(); it.hasNext();) {
			String urn = it.next();
			JSONObject item = items.getJSONObject(urn);
			JSONArray list = item.getJSONArray("showtimes");
			for (int i = 0; i < list.length(); i++) {
				JSONObject def = list.getJSONObject(i);
				Showtime st = new Showtime();
				st.id = def.getInt("id");
				st.urn = urn;
				st.def = def;
				st.generalDiscount = Double.parseDouble(def.optString("generalDiscount", "0"));
				if (item.has("hall")) {
					st.hall = halls.getJSONArray(item.getString("hall"));
					for (int s = 0; s < st.hall.length(); s++) {
						JSONObject sec = st.hall.getJSONObject(s);
						st.capacity += sec.getInt("rows") * sec.getInt("seats");
					}
					st.price = st.hall.getJSONObject(0).getInt("price");
				} else {
					st.capacity = def.getInt("capacity");
					st.price = def.getInt("price");
				}
				showtimes.put(st.id, st);
				// tickets sold before the server started
				JSONArray sold = def.optJSONArray("sold");
				int soldCount = def.optInt("soldCount", 0);
				if ((sold != null && sold.length() > 0) || soldCount > 0) {
					Reserve r = newReserve(urn, st.id);
					r.seed = true;
					r.state = STATE_PAID;
					r.name = "خریدار پیشین";
					r.mobile = "09120000000";
					if (sold != null)
						for (int k = 0; k < sold.length(); k++)
							r.chairs.add(sold.getString(k));
					r.count = sold != null ? r.chairs.size() : soldCount;
					r.originalPrice = r.totalPrice = r.count * st.price;
				}
			}
		}
	}

	private Reserve newReserve(String urn, int showtimeId) {
		Reserve r = new Reserve();
		r.id = nextReserveId++;
		r.traceNumber = "7" + String.format("%07d", (r.id * 7919L) % 10000000L);
		r.urn = urn;
		r.showtimeId = showtimeId;
		reserves.put(r.id, r);
		return r;
	}

	// ---- envelope ----

	static String ok(Object data) {
		return GishehApi.success(data);
	}

	static String fail(int code, String message) {
		try {
			return new JSONObject().put("status", "error")
					.put("error", new JSONObject().put("code", code).put("message", message)).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- store actions ----

	synchronized Backend.Reply handle(String urn, String action, Map<String, String> q) throws Exception {
		JSONObject item = items.optJSONObject(urn);
		if (item == null)
			return action.equals("payment") ? Backend.html(404, Backend.page("پرداخت", "<p>فروش یافت نشد.</p>"))
					: Backend.gzipJson(fail(11, "رویداد فروش یافت نشد"));
		switch (action) {
		case "info":
			return Backend.gzipJson(ok(info(urn, item)));
		case "showtimes": {
			JSONArray out = new JSONArray();
			for (Showtime st : showtimes.values())
				if (st.urn.equals(urn))
					out.put(showtimeJson(st, item));
			return Backend.gzipJson(ok(out));
		}
		case "hall":
			return Backend.gzipJson(hall(urn, q));
		case "state":
			return Backend.gzipJson(state(urn, q));
		case "reserve":
			return Backend.gzipJson(reserve(urn, item, q));
		case "check":
		case "cancel": {
			Reserve r = find(urn, q);
			if (r == null)
				return Backend.gzipJson(fail(16, "رزرو مورد نظر یافت نشد"));
			if (action.equals("check"))
				return Backend.gzipJson(ok(new JSONObject().put("state", r.state).put("stateText", stateText(r.state))
						.put("resultType", new String[] { "reserved", "paid", "canceled" }[r.state])));
			if (r.state == STATE_PAID)
				return Backend.gzipJson(fail(17, "بلیت پرداخت‌شده قابل لغو نیست"));
			r.state = STATE_CANCELED;
			return Backend.gzipJson(ok(new JSONObject().put("reserveId", r.id).put("state", r.state)));
		}
		case "payment":
			return payment(urn, item, q);
		default:
			return Backend.gzipJson(fail(10, "عملیات نامعتبر است"));
		}
	}

	private static JSONObject info(String urn, JSONObject item) throws Exception {
		JSONObject out = new JSONObject();
		for (String k : new String[] { "id", "type", "typeText", "urn", "title", "method", "methodText", "description",
				"deliverType", "deliverTypeText", "locationId", "startDate", "endDate", "time", "time2", "duration",
				"prices", "pricePlan", "minAge", "warnHijab", "ladiesOnly" })
			out.put(k, k.equals("urn") ? urn : item.get(k));
		return out;
	}

	private JSONObject showtimeJson(Showtime st, JSONObject item) throws Exception {
		int remained = remained(st);
		return new JSONObject().put("id", "" + st.id).put("title", st.def.getString("title"))
				.put("datetime", st.def.getString("datetime")).put("capacity", "" + st.capacity)
				.put("remained", "" + remained).put("generalDiscount", st.def.optString("generalDiscount", "0"))
				.put("saleId", item.getString("saleId")).put("label", st.def.optString("label", ""))
				.put("remainedText", remained == 0 ? "تکمیل ظرفیت" : GishehApi.persianDigits(remained + " جای خالی"))
				.put("price", "" + st.price);
	}

	private Set<String> taken(Showtime st) {
		Set<String> out = new LinkedHashSet<>();
		for (Reserve r : reserves.values())
			if (r.showtimeId == st.id && r.state != STATE_CANCELED)
				out.addAll(r.chairs);
		return out;
	}

	private int remained(Showtime st) {
		int used = 0;
		for (Reserve r : reserves.values())
			if (r.showtimeId == st.id && r.state != STATE_CANCELED)
				used += r.count;
		return Math.max(0, st.capacity - used);
	}

	private Showtime showtime(String urn, Map<String, String> q) {
		Showtime st = showtimes.get(GishehApi.intParam(q, "showtimeId", -1));
		if (st == null && !q.containsKey("showtimeId"))
			for (Showtime s : showtimes.values())
				if (s.urn.equals(urn))
					return s;
		return st != null && st.urn.equals(urn) ? st : null;
	}

	private static int seatPrice(Showtime st, String chair) throws Exception {
		String[] p = chair.split("-");
		if (st.hall == null || p.length != 3)
			return -1;
		for (int i = 0; i < st.hall.length(); i++) {
			JSONObject sec = st.hall.getJSONObject(i);
			if (sec.getString("id").equals(p[0])) {
				int row = GishehApi.parseInt(p[1], 0), n = GishehApi.parseInt(p[2], 0);
				return row >= 1 && row <= sec.getInt("rows") && n >= 1 && n <= sec.getInt("seats") ? sec.getInt("price") : -1;
			}
		}
		return -1;
	}

	private String hall(String urn, Map<String, String> q) throws Exception {
		Showtime st = showtime(urn, q);
		if (st == null)
			return fail(12, "سانس انتخاب‌شده یافت نشد");
		if (st.hall == null)
			return fail(13, "این فروش انتخاب صندلی ندارد");
		Set<String> taken = taken(st);
		JSONArray layout = new JSONArray();
		StringBuilder html = new StringBuilder("<div id=\"hall\">");
		for (int i = 0; i < st.hall.length(); i++) {
			JSONObject sec = st.hall.getJSONObject(i);
			String id = sec.getString("id");
			JSONObject chairs = new JSONObject();
			html.append("<div class=\"section\" id=\"section-").append(id).append("\"")
					.append(i == 0 ? "" : " style=\"display:none\"").append("><div class=\"stage\">صحنه</div>")
					.append("<div class=\"section-title\">").append(Backend.esc(sec.getString("title"))).append(" - ")
					.append(GishehApi.persianDigits(sec.getInt("price") + "")).append(" تومان</div>");
			for (int row = 1; row <= sec.getInt("rows"); row++) {
				chairs.put("" + row, new JSONArray().put(1).put(sec.getInt("seats")));
				html.append("<div class=\"row\"><span class=\"row-title\">ردیف ").append(GishehApi.persianDigits("" + row))
						.append("</span>");
				for (int n = 1; n <= sec.getInt("seats"); n++) {
					String chair = id + "-" + row + "-" + n;
					boolean t = taken.contains(chair);
					html.append("<span class=\"chair ").append(t ? "taken" : "free").append("\" id=\"").append(chair)
							.append("\" data-price=\"").append(sec.getInt("price")).append("\" onclick=\"toggleChair(this)\">")
							.append(n).append("</span>");
				}
				html.append("</div>");
			}
			html.append("</div>");
			JSONObject structure = new JSONObject().put(id, new JSONObject().put("title", sec.getString("title"))
					.put("ignoreBlock", "true").put("fullTitle", sec.getString("title")).put("layout", "rows")
					.put("position", "" + i).put("chairs", chairs).put("spaces", new JSONObject()));
			layout.put(new JSONObject().put("id", id).put("title", sec.getString("title")).put("structure", structure));
		}
		html.append("</div><div id=\"summary\"></div>");
		String discountText = st.generalDiscount > 0
				? "تخفیف عمومی " + GishehApi.persianDigits("" + Math.round(st.generalDiscount * 100)) + " درصد" : "";
		html.append("<script>\nvar generalDiscount = ").append(st.generalDiscount).append(";\nvar discountText = \"")
				.append(discountText).append("\";\nvar selected = [];\n")
				.append("function selectSectionById(id) {\n  var s = document.getElementsByClassName('section');\n")
				.append("  for (var i = 0; i < s.length; i++) s[i].style.display = (s[i].id == 'section-' + id) ? 'block' : 'none';\n}\n")
				.append("function toggleChair(el) {\n  if (el.className.indexOf('taken') >= 0) return;\n")
				.append("  var i = selected.indexOf(el.id);\n")
				.append("  if (i >= 0) { selected.splice(i, 1); el.className = 'chair free'; }\n")
				.append("  else { selected.push(el.id); el.className = 'chair selected'; }\n  report();\n}\n")
				.append("function report() {\n  var original = 0;\n")
				.append("  for (var i = 0; i < selected.length; i++) original += parseInt(document.getElementById(selected[i]).getAttribute('data-price'), 10);\n")
				.append("  var total = Math.round(original * (1 - generalDiscount));\n")
				.append("  document.getElementById('summary').innerHTML = selected.length + ' : ' + total;\n")
				.append("  var data = {chairs: selected.join(','), count: selected.length, originalPrice: String(original),\n")
				.append("    totalPrice: String(total), priceDesc: generalDiscount > 0 ? discountText : '',\n")
				.append("    originalPriceDesc: original + ' تومان', discountedDesc: generalDiscount > 0 ? '(با تخفیف: ' + total + ' تومان)' : ''};\n")
				.append("  if (typeof onChairSelectionChange == 'function') onChairSelectionChange(JSON.stringify(data));\n}\n")
				.append("</script>");
		String css = "#hall { direction: rtl; font-family: sans-serif; background: #fafafa; padding: 8px; }\n"
				+ "#hall .stage { background: #455a64; color: #ffffff; text-align: center; padding: 4px; margin-bottom: 8px; }\n"
				+ "#hall .section-title { color: #b71c1c; font-weight: bold; margin: 4px 0; }\n"
				+ "#hall .row { white-space: nowrap; margin: 2px 0; }\n"
				+ "#hall .row-title { display: inline-block; width: 56px; color: #616161; font-size: 12px; }\n"
				+ "#hall .chair { display: inline-block; width: 24px; height: 24px; line-height: 24px; margin: 1px; text-align: center; font-size: 11px; border-radius: 4px; cursor: pointer; }\n"
				+ "#hall .chair.free { background: #8bc34a; color: #1b1b1b; }\n"
				+ "#hall .chair.selected { background: #ff9800; color: #ffffff; }\n"
				+ "#hall .chair.taken { background: #bdbdbd; color: #757575; cursor: default; }\n"
				+ "#summary { direction: rtl; padding: 6px; color: #212121; }\n";
		return ok(new JSONObject().put("id", "" + st.id).put("layout", layout).put("html", html.toString()).put("css", css));
	}

	private String state(String urn, Map<String, String> q) throws Exception {
		Showtime st = showtime(urn, q);
		if (st == null)
			return fail(12, "سانس انتخاب‌شده یافت نشد");
		JSONObject chairs = new JSONObject();
		int count = 0;
		for (Reserve r : reserves.values())
			if (r.showtimeId == st.id && r.state != STATE_CANCELED) {
				count += r.count;
				for (String c : r.chairs)
					chairs.put(c, new JSONObject().put("state", r.state == STATE_PAID ? 2 : 1));
			}
		StringBuilder priceRules = new StringBuilder();
		if (st.hall != null)
			for (int i = 0; i < st.hall.length(); i++)
				priceRules.append(i == 0 ? "" : ",").append(st.hall.getJSONObject(i).getString("id")).append("-*-*:")
						.append(st.hall.getJSONObject(i).getInt("price"));
		else
			priceRules.append("*-*-*:").append(st.price);
		return ok(new JSONObject().put("instanceId", st.id).put("capacity", st.capacity).put("count", count)
				.put("remained", remained(st)).put("lockRules", "").put("priceRules", priceRules.toString())
				.put("generalDiscountRules", "" + st.generalDiscount).put("chairs", chairs.toString()));
	}

	private String reserve(String urn, JSONObject item, Map<String, String> q) throws Exception {
		Showtime st = showtimes.get(GishehApi.intParam(q, "showtimeId", -1));
		if (st == null || !st.urn.equals(urn))
			return fail(12, "سانس انتخاب‌شده یافت نشد");
		String name = q.getOrDefault("userFullName", "").trim(), mobile = q.getOrDefault("userMobile", "").trim();
		if (name.isEmpty())
			return fail(14, "نام خریدار وارد نشده است");
		if (mobile.isEmpty())
			return fail(14, "شماره تلفن همراه وارد نشده است");
		List<String> chairs = new ArrayList<>();
		int original = 0, count;
		if (st.hall != null) {
			for (String c : q.getOrDefault("chairs", "").split(","))
				if (!c.trim().isEmpty() && !chairs.contains(c.trim()))
					chairs.add(c.trim());
			if (chairs.isEmpty())
				return fail(14, "هیچ صندلی انتخاب نشده است");
			Set<String> taken = taken(st);
			List<String> busy = new ArrayList<>();
			for (String c : chairs) {
				int p = seatPrice(st, c);
				if (p < 0)
					return fail(14, "صندلی " + c + " در این سالن وجود ندارد");
				if (taken.contains(c))
					busy.add(c);
				original += p;
			}
			if (!busy.isEmpty())
				return fail(15, "صندلی‌های " + String.join("، ", busy) + " پیش‌تر رزرو شده‌اند");
			count = chairs.size();
		} else {
			count = GishehApi.intParam(q, "count", 0);
			if (count <= 0)
				return fail(14, "تعداد بلیت نامعتبر است");
			int remained = remained(st);
			if (count > remained)
				return fail(15, remained == 0 ? "ظرفیت این سانس تکمیل شده است"
						: "ظرفیت کافی نیست؛ تنها " + GishehApi.persianDigits("" + remained) + " بلیت باقی مانده است");
			original = count * st.price;
		}
		int total = (int) Math.round(original * (1 - st.generalDiscount));
		String code = q.getOrDefault("code", "").trim();
		if (!code.isEmpty()) {
			JSONObject d = discount(code, item.getString("saleId"));
			if (d == null)
				return fail(18, "کد تخفیف نامعتبر است");
			total = applyDiscount(total, d);
		}
		Reserve r = newReserve(urn, st.id);
		r.chairs = chairs;
		r.count = count;
		r.shippingMethod = GishehApi.intParam(q, "shippingMethod", 0);
		r.name = name;
		r.mobile = mobile;
		r.email = q.getOrDefault("userEmail", "");
		r.code = code;
		r.imei = q.getOrDefault("imei", "");
		r.originalPrice = original;
		r.totalPrice = total;
		return ok(new JSONObject().put("reserveId", r.id).put("traceNumber", r.traceNumber));
	}

	static int applyDiscount(int total, JSONObject d) throws Exception {
		if (d.getString("type").equals("1"))
			return Math.round(total * (1.0f - Float.parseFloat(d.getString("val"))));
		return Math.max(0, total - Integer.parseInt(d.getString("val")));
	}

	private JSONObject discount(String code, String saleId) throws Exception {
		boolean knownSale = false;
		for (Iterator<String> it = items.keys(); it.hasNext();)
			knownSale |= items.getJSONObject(it.next()).getString("saleId").equals(saleId);
		for (Iterator<String> it = discounts.keys(); it.hasNext();) {
			String k = it.next();
			if (knownSale && k.equalsIgnoreCase(code.trim()))
				return discounts.getJSONObject(k);
		}
		return null;
	}

	/** GET /discount?code=&saleId= */
	synchronized String discount(Map<String, String> q) throws Exception {
		JSONObject d = discount(q.getOrDefault("code", ""), q.getOrDefault("saleId", ""));
		return d == null ? fail(18, "کد تخفیف نامعتبر است") : ok(new JSONObject(d.toString()));
	}

	private Reserve find(String urn, Map<String, String> q) {
		Reserve r = reserves.get(GishehApi.intParam(q, "reserveId", -1));
		return r != null && (urn == null || r.urn.equals(urn)) && r.traceNumber.equals(q.getOrDefault("traceNumber", "").trim())
				? r : null;
	}

	/** Stand-in for the bank's page: sends the browser back to the app's callback; unpaid unless a test marked it. */
	private Backend.Reply payment(String urn, JSONObject item, Map<String, String> q) throws Exception {
		Reserve r = find(urn, q);
		if (r == null)
			return Backend.html(404, Backend.page("پرداخت", "<p>رزرو مورد نظر یافت نشد.</p>"));
		if (r.state == STATE_RESERVED && r.payOnNextVisit)
			r.state = STATE_PAID;
		String callback = q.getOrDefault("callback", "");
		String location = callback + (callback.contains("?") ? "&" : "?") + "paymentResult="
				+ (r.state == STATE_PAID ? "success" : "error") + "&method=" + item.getInt("method") + "&traceNumber="
				+ Backend.enc(r.traceNumber) + "&reserveId=" + r.id + "&deliverType=" + item.getInt("deliverType")
				+ "&itemURN=" + Backend.enc(urn);
		String body = Backend.page("درگاه پرداخت", "<p>مبلغ: " + GishehApi.persianDigits("" + r.totalPrice) + " تومان</p><p>"
				+ (r.state == STATE_PAID ? "پرداخت انجام شد." : "پرداخت انجام نشد.") + "</p><p><a href=\""
				+ Backend.esc(location) + "\">بازگشت به برنامه</a></p>")
				.replace("</title>", "</title><meta http-equiv=\"refresh\" content=\"0; url=" + Backend.esc(location) + "\">");
		Backend.Reply reply = Backend.html(302, body);
		reply.headers.put("Location", location);
		return reply;
	}

	/** GET /store/ticket?id=&traceNumber=&format=pdf */
	synchronized Backend.Reply ticket(Map<String, String> q) throws Exception {
		Map<String, String> p = new LinkedHashMap<>(q);
		p.put("reserveId", q.getOrDefault("id", ""));
		Reserve r = find(null, p);
		if (r == null || r.state == STATE_CANCELED)
			return Backend.html(404, Backend.page("بلیت", "<p>بلیت یافت نشد.</p>"));
		JSONObject item = items.getJSONObject(r.urn);
		Showtime st = showtimes.get(r.showtimeId);
		List<String> lines = new ArrayList<>();
		lines.add("Ticket");
		lines.add("Trace number: " + r.traceNumber);
		lines.add("Reserve id: " + r.id);
		lines.add("Event: " + item.getString("nameLatin") + " (" + r.urn + ")");
		lines.add("Showtime: " + st.def.getString("datetime"));
		lines.add(r.chairs.isEmpty() ? "Count: " + r.count : "Seats: " + String.join(", ", r.chairs));
		lines.add("Total: " + r.totalPrice + " toman");
		lines.add("Status: " + (r.state == STATE_PAID ? "paid" : "not paid"));
		return new Backend.Reply(200, "application/pdf",
				Media.pdf(item.getString("title") + " - " + r.traceNumber, lines));
	}

	synchronized String markPay(String reserveId) {
		Reserve r = reserves.get(GishehApi.parseInt(reserveId, -1));
		if (r == null)
			return null;
		r.payOnNextVisit = true;
		try {
			return new JSONObject().put("reserveId", r.id).put("traceNumber", r.traceNumber).put("willPay", true).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized String reservesJson() {
		try {
			JSONArray out = new JSONArray();
			for (Reserve r : reserves.values())
				out.put(new JSONObject().put("reserveId", r.id).put("traceNumber", r.traceNumber).put("urn", r.urn)
						.put("showtimeId", r.showtimeId).put("chairs", String.join(",", r.chairs)).put("count", r.count)
						.put("shippingMethod", r.shippingMethod).put("userFullName", r.name).put("userMobile", r.mobile)
						.put("userEmail", r.email).put("code", r.code).put("imei", r.imei)
						.put("originalPrice", r.originalPrice).put("totalPrice", r.totalPrice).put("state", r.state)
						.put("stateText", stateText(r.state)).put("payOnNextVisit", r.payOnNextVisit).put("seed", r.seed));
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized String receiptsHtml() throws Exception {
		StringBuilder b = new StringBuilder("<table border=\"1\"><tr><th>کد پیگیری</th><th>رویداد</th><th>تعداد</th><th>مبلغ</th><th>وضعیت</th></tr>");
		for (Reserve r : reserves.values())
			if (!r.seed)
				b.append("<tr><td>").append(r.traceNumber).append("</td><td>")
						.append(Backend.esc(items.getJSONObject(r.urn).getString("title"))).append("</td><td>").append(r.count)
						.append("</td><td>").append(r.totalPrice).append("</td><td>").append(stateText(r.state)).append("</td></tr>");
		return Backend.page("رسیدهای خرید", b.append("</table>").toString());
	}

	private static String stateText(int state) {
		return new String[] { "رزرو شده، پرداخت نشده", "پرداخت شده", "لغو شده" }[state];
	}
}
