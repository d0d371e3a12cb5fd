// Replacement of the app's backend for local runs and tests: the gisheh API (events, news, podcasts, photo
// reports, search, nearby, featured, version, device registration) answered from stubs/backend/data.
package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class GishehApi {
	static final String MEDIA = "http://media.ticketing.example/";
	static final String WEB = "http://www.ticketing.example/";

	/** Event keys in the order Event.fromJSON reads them. */
	private static final String[] EVENT_KEYS = { "id", "title", "titlePrefix", "urn", "body", "url", "place_title",
			"address", "start_date", "end_date", "play_time", "play_time2", "duration", "price_list", "tel",
			"hasPhotoReport", "hasPurchase", "ticket_price", "price_plan", "author", "translator", "director", "artist",
			"image_big", "image_thumb", "other_artists", "place_latitude", "place_longitude", "producer", "saleId",
			"distance", "subject_id", "saleUrn", "purchasePriceDesc", "purchaseDesc", "saleStartDatetimeText",
			"containsRelatedPages" };

	private record Ev(int id, int subject, int related, double lat, double lng, JSONObject json) {
	}

	private record Item(int subject, int page, boolean festival, JSONObject json) {
	}

	private final JSONArray subjects;
	private final JSONArray ads;
	private final JSONObject general;
	private final List<Ev> events = new ArrayList<>();
	private final Map<Integer, Ev> eventById = new HashMap<>();
	private final List<Integer> featured = new ArrayList<>();
	private final List<Item> news = new ArrayList<>();
	private final List<Item> reports = new ArrayList<>();
	private final List<Item> avas = new ArrayList<>();
	private final JSONArray devices = new JSONArray();

	GishehApi(Path data) throws Exception {
		subjects = new JSONArray(read(data, "subjects.json"));
		ads = new JSONArray(read(data, "ads.json"));
		general = new JSONObject(read(data, "general.json"));
		JSONObject media = new JSONObject(read(data, "media.json"));
		loadReports(media.getJSONArray("photoReports"));
		loadAvas(media.getJSONObject("avas"));
		loadEvents(new JSONObject(read(data, "events.json")));
		loadNews(new JSONObject(read(data, "news.json")));
	}

	static String read(Path data, String name) throws Exception {
		return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
	}

	static String success(Object data) {
		try {
			return new JSONObject().put("status", "success").put("data", data).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String error(String message) {
		try {
			return new JSONObject().put("status", "error").put("error", message).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- loading ----

	private void loadEvents(JSONObject root) throws Exception {
		JSONObject places = root.getJSONObject("places");
		JSONObject bases = root.getJSONObject("subjects");
		JSONArray list = root.getJSONArray("events");
		for (int i = 0; i < list.length(); i++)
			addEvent(list.getJSONObject(i), places, bases);

		JSONObject g = root.getJSONObject("generated");
		JSONArray placeKeys = g.getJSONArray("places"), directors = g.getJSONArray("directors"),
				authors = g.getJSONArray("authors"), artists = g.getJSONArray("artists"), times = g.getJSONArray("times");
		for (int n = 1; n <= g.getInt("count"); n++) {
			JSONObject e = new JSONObject();
			String place = placeKeys.getString(n % placeKeys.length());
			String title = String.format(g.getString("title"), n);
			String time = times.getString(n % times.length());
			LocalDate start = LocalDate.of(2025, 10, 1).plusDays(n % 30);
			LocalDate end = start.plusDays(30 + n % 45);
			e.put("id", g.getInt("firstId") + n - 1).put("subject_id", g.getString("subject_id")).put("place", place);
			e.put("title", title).put("play_time", time).put("play_time2", n % 3 == 0 ? "17:00:00" : "00:00:00");
			e.put("start_date", n % 5 == 0 ? start + "T" + time : start.toString());
			e.put("end_date", n % 5 == 0 ? end + "T" + time : end.toString());
			e.put("duration", 60 + (n % 4) * 15);
			e.put("director", directors.getString(n % directors.length()));
			e.put("author", authors.getString(n % authors.length()));
			e.put("artist", artists.getString(n % artists.length()));
			e.put("body", String.format(g.getString("body"), title, places.getJSONObject(place).getString("place_title")));
			double lat = Double.parseDouble(places.getJSONObject(place).getString("place_latitude"));
			if (lat != 0) { // spread the venues a little so nearby distances differ
				double lng = Double.parseDouble(places.getJSONObject(place).getString("place_longitude"));
				e.put("place_latitude", String.format(Locale.US, "%.4f", lat + ((n * 7) % 11 - 5) * 0.002));
				e.put("place_longitude", String.format(Locale.US, "%.4f", lng + ((n * 13) % 11 - 5) * 0.002));
			}
			addEvent(e, places, bases);
		}
		JSONArray f = root.getJSONArray("featured");
		for (int i = 0; i < f.length(); i++)
			featured.add(f.getInt(i));
	}

	private void addEvent(JSONObject e, JSONObject places, JSONObject bases) throws Exception {
		int id = e.getInt("id");
		String subject = e.getString("subject_id");
		JSONObject place = places.getJSONObject(e.optString("place", "none"));
		JSONObject base = bases.optJSONObject(subject);
		String urn = subjectUrlName(Integer.parseInt(subject)) + "-" + id;
		JSONObject out = new JSONObject();
		for (String key : EVENT_KEYS) {
			Object v;
			if (e.has(key))
				v = e.get(key);
			else if (place.has(key))
				v = place.get(key);
			else if (base != null && base.has(key))
				v = base.get(key);
			else
				v = defaultValue(key, id, urn);
			if (v != JSONObject.NULL) // a JSON null in the data leaves the key out
				out.put(key, v);
		}
		Ev ev = new Ev(id, Integer.parseInt(subject), e.optInt("related", 0),
				Double.parseDouble(out.getString("place_latitude")), Double.parseDouble(out.getString("place_longitude")),
				out);
		events.add(ev);
		eventById.put(id, ev);
	}

	private Object defaultValue(String key, int id, String urn) {
		switch (key) {
		case "id":
			return id;
		case "urn":
			return urn;
		case "url":
			return WEB + urn;
		case "image_big":
			return MEDIA + "images/event-" + id + "-big.png";
		case "image_thumb":
			return MEDIA + "images/event-" + id + "-thumb.png";
		case "duration":
			return 0;
		case "hasPurchase":
			return false;
		case "hasPhotoReport":
			for (Item r : reports)
				if (r.page == id)
					return true;
			return false;
		case "place_latitude":
		case "place_longitude":
			return "0";
		case "containsRelatedPages":
			return "0";
		case "play_time": // the app reads hour 0 as "no play time"
		case "play_time2":
			return "00:00:00";
		default:
			return "";
		}
	}

	private String subjectUrlName(int id) throws Exception {
		for (int i = 0; i < subjects.length(); i++)
			if (subjects.getJSONObject(i).getInt("id") == id)
				return subjects.getJSONObject(i).getString("url_name");
		return "page";
	}

	private void loadNews(JSONObject root) throws Exception {
		JSONObject g = root.getJSONObject("generated");
		JSONObject pages = g.getJSONObject("pages");
		for (int n = 1; n <= g.getInt("count"); n++) {
			int id = g.getInt("firstId") + n - 1;
			JSONObject src = new JSONObject().put("id", id).put("title", String.format(g.getString("title"), n))
					.put("rootitr", g.getString("rootitr")).put("body", String.format(g.getString("body"), n))
					.put("publish_datetime_string", persianDigits(n + " مهر ۱۴۰۴ - " + String.format("%02d", 9 + n % 10) + ":00"));
			news.add(newsItem(src, g.getInt("subjectId"), pages.optInt("" + n, 0)));
		}
		JSONArray items = root.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject src = items.getJSONObject(i);
			news.add(newsItem(src, src.getInt("subjectId"), src.optInt("pageId", 0)));
		}
		news.sort(Comparator.comparingInt((Item it) -> it.json.optInt("id")).reversed()); // newest first
	}

	private Item newsItem(JSONObject src, int subject, int page) throws Exception {
		int id = src.getInt("id");
		JSONObject out = new JSONObject().put("id", id).put("title", src.getString("title")).put("body", src.getString("body"))
				.put("rootitr", src.getString("rootitr")).put("image", "news-" + id + ".png")
				.put("image_thumb", MEDIA + "images/news-" + id + "-thumb.png")
				.put("image_big", MEDIA + "images/news-" + id + "-big.png").put("url", WEB + "news/" + id)
				.put("publish_datetime_string", src.getString("publish_datetime_string"));
		return new Item(subject, page, false, out);
	}

	private void loadReports(JSONArray list) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			JSONObject src = list.getJSONObject(i);
			int id = src.getInt("id");
			JSONArray photos = new JSONArray();
			for (int k = 1; k <= src.getInt("photos"); k++) {
				String name = "report-" + id + "-" + k;
				photos.put(new JSONObject().put("id", id * 100 + k).put("image", name + ".png")
						.put("image_thumb", MEDIA + "images/" + name + "-thumb.png")
						.put("image_big", MEDIA + "images/" + name + "-big.png"));
			}
			JSONObject out = new JSONObject().put("id", id).put("rootitr", src.getString("rootitr"))
					.put("title", src.getString("title")).put("photos", photos);
			reports.add(new Item(src.getInt("subjectId"), src.optInt("pageId", 0), src.optBoolean("festival", false), out));
		}
	}

	private void loadAvas(JSONObject g) throws Exception {
		JSONArray topics = g.getJSONArray("topics"), subjectCycle = g.getJSONArray("subjects");
		JSONObject pages = g.getJSONObject("pages");
		for (int n = 1; n <= g.getInt("count"); n++) {
			String topic = topics.getString(n % topics.length());
			JSONObject out = new JSONObject().put("id", n).put("url_name", "podcast-" + n)
					.put("image", MEDIA + "images/ava-" + n + ".png").put("title", "پادکست شماره " + n + ": " + topic)
					.put("src", MEDIA + "audio/" + n + ".wav").put("body", String.format(g.getString("body"), n, topic))
					.put("duration", "" + ((n * 37) % 600 + 120) * 1000);
			avas.add(new Item(subjectCycle.getInt(n % subjectCycle.length()), pages.optInt("" + n, 0), false, out));
		}
	}

	// ---- requests ----

	String handle(String path, Map<String, String> q) throws Exception {
		switch (path) {
		case "/internal/general/getInitialData": {
			String app = q.getOrDefault("zbAppId", "");
			if (!app.equals("29") && !app.equals("1001"))
				return error("برنامه ناشناخته است");
			return success(new JSONObject().put("version", general.getJSONObject("version")).put("links",
					general.getJSONArray("links")));
		}
		case "/internal/general/registerDevice":
			synchronized (devices) {
				devices.put(new JSONObject().put("imei", q.getOrDefault("imei", "")).put("token", q.getOrDefault("token", ""))
						.put("zbAppId", q.getOrDefault("zbAppId", "")).put("time", System.currentTimeMillis()));
			}
			return success(true);
		case "/api/subjects":
			return success(page(toList(subjects), q));
		case "/api/ads":
			return success(page(toList(ads), q));
		case "/api/events": {
			int subject = intParam(q, "subjectId", -1);
			List<Object> out = new ArrayList<>();
			for (Ev e : events)
				if (e.related == 0 && (subject < 0 || e.subject == subject))
					out.add(e.json);
			return success(page(out, q));
		}
		case "/api/event": {
			Ev e = eventById.get(intParam(q, "eventId", -1));
			return e == null ? error("رویداد مورد نظر یافت نشد") : success(e.json);
		}
		case "/api/relatedPages": {
			int pageId = intParam(q, "pageId", -1);
			List<Object> out = new ArrayList<>();
			for (Ev e : events)
				if (e.related == pageId)
					out.add(e.json);
			// the client asks for count=1 yet shows a list: all related pages are returned
			return success(new JSONArray(out.subList(Math.min(out.size(), Math.max(0, intParam(q, "offset", 0))), out.size())));
		}
		case "/api/featured": {
			List<Object> out = new ArrayList<>();
			for (int id : featured)
				out.add(new JSONObject().put("page", eventById.get(id).json));
			return success(new JSONObject().put("featured", page(out, q)));
		}
		case "/api/search":
			return search(q);
		case "/api/nearby":
			return nearby(q);
		case "/api/news": {
			int subject = intParam(q, "subjectId", -1), pageId = intParam(q, "pageId", 0);
			List<Object> out = new ArrayList<>();
			for (Item n : news)
				if (pageId > 0 ? n.page == pageId : (subject < 0 || n.subject == subject))
					out.add(n.json);
			return success(page(out, q));
		}
		case "/api/newsDetail": {
			int id = intParam(q, "newsId", -1);
			for (Item n : news)
				if (n.json.getInt("id") == id)
					return success(n.json);
			return error("خبر مورد نظر یافت نشد");
		}
		case "/api/avas": {
			String s = q.containsKey("subjectId") ? q.get("subjectId") : q.get("?subjectId");
			int subject = s == null ? -1 : parseInt(s, -1), pageId = intParam(q, "pageId", 0);
			List<Object> out = new ArrayList<>();
			for (Item a : avas)
				if (pageId > 0 ? a.page == pageId : (s == null || a.subject == subject))
					out.add(a.json);
			return success(page(out, q));
		}
		case "/api/photoReports": {
			int pageId = intParam(q, "pageId", -1);
			boolean festival = pageId < 0 && (q.containsKey("festival") || "2012".equals(q.get("subjectId")));
			List<Object> out = new ArrayList<>();
			for (Item r : reports)
				if (festival ? r.festival : r.page == pageId)
					out.add(r.json);
			return success(page(out, q));
		}
		case "/api/subjectPhotoReports": {
			int subject = intParam(q, "subjectId", -1);
			List<Object> out = new ArrayList<>();
			for (Item r : reports)
				if (r.subject == subject)
					out.add(r.json);
			return success(page(out, q));
		}
		default:
			return error("درخواست نامعتبر است");
		}
	}

	private String search(Map<String, String> q) throws Exception {
		String[] words = normalize(q.getOrDefault("q", "")).trim().split("\\s+");
		List<Object> out = new ArrayList<>();
		if (words.length > 0 && !words[0].isEmpty()) {
			for (Ev e : events) {
				StringBuilder hay = new StringBuilder();
				for (String k : new String[] { "title", "titlePrefix", "place_title", "address", "director", "author",
						"translator", "artist", "producer", "other_artists" })
					hay.append(e.json.optString(k)).append(' ');
				String text = normalize(hay.toString().replaceAll("<[^>]*>", " "));
				boolean all = true;
				for (String w : words)
					all &= text.contains(w);
				if (all)
					out.add(e.json);
			}
		}
		return success(page(out, q));
	}

	private static String normalize(String s) {
		return s.toLowerCase(Locale.ROOT).replace('ي', 'ی').replace('ك', 'ک').replace('\u200c', ' ');
	}

	private String nearby(Map<String, String> q) throws Exception {
		String[] ll = q.getOrDefault("location", "").split(",");
		double lat, lng;
		try {
			lat = Double.parseDouble(ll[0].trim());
			lng = Double.parseDouble(ll[1].trim());
		} catch (RuntimeException e) {
			return error("موقعیت کاربر نامعتبر است");
		}
		List<double[]> found = new ArrayList<>(); // {distance, id}
		for (Ev e : events)
			if (e.related == 0 && (e.lat != 0 || e.lng != 0))
				found.add(new double[] { haversineKm(lat, lng, e.lat, e.lng), e.id });
		found.sort(Comparator.<double[]>comparingDouble(d -> d[0]).thenComparingDouble(d -> d[1]));
		List<Object> out = new ArrayList<>();
		for (double[] d : found) {
			JSONObject copy = new JSONObject(eventById.get((int) d[1]).json.toString());
			out.add(copy.put("distance", String.format(Locale.US, "%.1f", d[0])));
		}
		return success(page(out, q));
	}

	static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Control: sets the version keys given (min, minClientVersion, mandatory) that getInitialData answers. */
	String setVersion(Map<String, String> q) throws Exception {
		JSONObject version = general.getJSONObject("version");
		for (String key : new String[] { "min", "minClientVersion" })
			if (q.containsKey(key))
				version.put(key, q.get(key));
		if (q.containsKey("mandatory"))
			version.put("mandatory", Boolean.parseBoolean(q.get("mandatory")));
		return version.toString();
	}

	String devicesJson() {
		synchronized (devices) {
			return devices.toString();
		}
	}

	// ---- helpers ----

	private static List<Object> toList(JSONArray a) throws Exception {
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			out.add(a.get(i));
		return out;
	}

	/** Items [offset, offset + count). */
	private static JSONArray page(List<Object> items, Map<String, String> q) {
		int offset = Math.max(0, intParam(q, "offset", 0));
		int count = Math.max(0, intParam(q, "count", Integer.MAX_VALUE));
		int from = Math.min(offset, items.size());
		int to = (int) Math.min((long) from + count, items.size());
		return new JSONArray(items.subList(from, to));
	}

	static int intParam(Map<String, String> q, String name, int def) {
		return parseInt(q.get(name), def);
	}

	static int parseInt(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static String persianDigits(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray())
			b.append(c >= '0' && c <= '9' ? (char) ('۰' + (c - '0')) : c);
		return b.toString();
	}
}
