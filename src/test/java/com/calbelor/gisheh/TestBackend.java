package com.calbelor.gisheh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Starts the replacement backend of stubs/backend once per test JVM, in a process of its own, and waits
 * for the app's background work.
 */
public final class TestBackend {
	private static Process process;

	private TestBackend() {
	}

	/**
	 * Reuses any server already accepting connections on local port 80. Otherwise it starts
	 * backend.Backend with the test classpath and waits up to 300 × 100 ms, about 30 s, for READY
	 * in its log.
	 */
	public static synchronized void ensureRunning() throws Exception {
		if (listening()) {
			return;
		}
		File log = new File("target/backend.log");
		// Output goes to a file, so the wait loop can look for READY and the log is kept for
		// diagnosis.
		process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "backend.Backend")
				.redirectErrorStream(true).redirectOutput(log).start();
		// The server lives until the test JVM exits, so later test classes reuse it.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		for (int i = 0; i < 300 && !new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("READY"); i++) {
			// A backend that exits early fails at once instead of after the full wait.
			if (!process.isAlive()) {
				throw new IllegalStateException("the replacement backend did not start: see " + log);
			}
			Thread.sleep(100);
		}
	}

	/** A control call of the replacement (plain JSON, not gzip), e.g. "/__control/reserves". */
	public static String control(String pathAndQuery) throws Exception {
		try (Scanner scanner = new Scanner(new URL("http://store.ticketing.example" + pathAndQuery).openStream(),
				"UTF-8")) {
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		}
	}

	/** Runs the main looper, letting background fetches finish, until the condition holds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Runs posted main-thread work, such as onPostExecute callbacks, between checks. 200
			// rounds of 50 ms give about 10 s.
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out waiting");
		}
	}

	private static boolean listening() {
		try (Socket socket = new Socket()) {
			// Port 80 is the default port of the http control URLs.
			socket.connect(new InetSocketAddress("127.0.0.1", 80), 300);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
