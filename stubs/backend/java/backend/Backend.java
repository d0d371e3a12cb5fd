// Replacement of the app's backend for local runs and tests: one small HTTP + HTTPS server on 127.0.0.1
// that answers every host the app calls (stubs/hosts maps them here) from the data in stubs/backend/data.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class Backend {

	/** One HTTP answer. */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private final GishehApi gisheh;
	private final StoreApi store;
	private final byte[] placeholder;

	Backend(Path data) throws Exception {
		gisheh = new GishehApi(data);
		store = new StoreApi(data);
		placeholder = Files.readAllBytes(data.resolve("placeholder.png"));
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 443;
		Path data = Paths.get(System.getProperty("backend.data", "stubs/backend/data"));
		Path keystore = Paths.get(System.getProperty("backend.keystore", "stubs/backend/keystore.p12"));
		final Backend backend = new Backend(data);

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 64);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 64);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore, "changeit".toCharArray())));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", backend::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		System.out.println("READY");
		System.out.flush();
	}

	private static SSLContext sslContext(Path keystore, char[] password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keystore)) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private void handle(HttpExchange ex) {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.toLowerCase().replaceFirst(":\\d+$", "");
			String rawPath = ex.getRequestURI().getRawPath();
			String rawQuery = ex.getRequestURI().getRawQuery();
			// a template stripped of its "?" glues the query to the path with "&"
			if (rawQuery == null && rawPath.indexOf('&') >= 0) {
				rawQuery = rawPath.substring(rawPath.indexOf('&') + 1);
				rawPath = rawPath.substring(0, rawPath.indexOf('&'));
			}
			String path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);
			Reply reply;
			try {
				reply = route(host, path, parseQuery(rawQuery));
			} catch (Exception e) {
				e.printStackTrace();
				reply = gzipJson(GishehApi.error("خطای داخلی سرور"));
			}
			send(ex, reply);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private Reply route(String host, String path, Map<String, String> q) throws Exception {
		if (path.startsWith("/__control/"))
			return control(path.substring("/__control/".length()), q);
		if (host.equals("www.ticketing.example"))
			return html(200, page("گیشه", "<p>صفحه: <code>" + esc(path) + "</code></p>"));
		if (path.startsWith("/images/"))
			return new Reply(200, "image/png", placeholder);
		if (path.startsWith("/audio/") && path.endsWith(".wav"))
			return new Reply(200, "audio/wav", Media.silentWav(2));
		if (path.startsWith("/api/") || path.startsWith("/internal/"))
			return gzipJson(gisheh.handle(path, q));
		if (path.equals("/mobile/RegisterToken.php"))
			return gzipJson(q.getOrDefault("token", "").isEmpty() ? GishehApi.error("توکن داده نشده است") : GishehApi.success(true));
		if (path.equals("/barcode")) {
			String text = q.getOrDefault("text", "");
			if (text.isEmpty())
				return html(404, page("بارکد", "<p>متن بارکد داده نشده است.</p>"));
			return new Reply(200, "image/png", Media.barcodePng(text));
		}
		if (path.equals("/store/ticket"))
			return store.ticket(q);
		if (path.equals("/receipts"))
			return html(200, store.receiptsHtml());
		if (path.equals("/discount"))
			return gzipJson(store.discount(q));
		String[] seg = path.substring(1).split("/");
		if (seg.length == 2 && !seg[0].isEmpty())
			return store.handle(seg[0], seg[1], q);
		return html(404, page("یافت نشد", "<p>صفحه <code>" + esc(path) + "</code> یافت نشد.</p>"));
	}

	private Reply control(String what, Map<String, String> q) throws Exception {
		switch (what) {
		case "devices":
			return plainJson(200, gisheh.devicesJson());
		case "reserves":
			return plainJson(200, store.reservesJson());
		case "version":
			return plainJson(200, gisheh.setVersion(q));
		case "pay":
			String result = store.markPay(q.get("reserveId"));
			return plainJson(result == null ? 404 : 200,
					result == null ? new JSONObject().put("error", "unknown reserveId").toString() : result);
		default:
			return plainJson(404, new JSONObject().put("error", "unknown control " + what).toString());
		}
	}

	private static void send(HttpExchange ex, Reply r) throws Exception {
		ex.getResponseHeaders().set("Content-Type", r.type);
		for (Map.Entry<String, String> h : r.headers.entrySet())
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
		ex.sendResponseHeaders(r.status, head ? -1 : r.body.length == 0 ? -1 : r.body.length);
		if (!head && r.body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(r.body);
			}
		}
	}

	static Map<String, String> parseQuery(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty())
			return q;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty())
				continue;
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
			q.putIfAbsent(k, v);
		}
		return q;
	}

	/** The app decodes every JSON body as raw gzip, with no Content-Encoding header. */
	static Reply gzipJson(String json) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
				gz.write(json.getBytes(StandardCharsets.UTF_8));
			}
			return new Reply(200, "application/json; charset=utf-8", bytes.toByteArray());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Reply plainJson(int status, String json) {
		return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	static Reply html(int status, String html) {
		return new Reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html dir=\"rtl\" lang=\"fa\"><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
