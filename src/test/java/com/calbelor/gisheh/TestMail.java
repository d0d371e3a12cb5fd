package com.calbelor.gisheh;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * The mail server of the feedback strings: GreenMail, SMTPS on mail.ticketing.example:465 (stubs/hosts
 * points it here) with the keystore of stubs/ that the test JVM trusts. It runs in the test JVM in a class
 * loader of its own with its own javax.mail, since the app's Session.getDefaultInstance (with an
 * Authenticator) and GreenMail's (without) can't share one default session.
 */
public final class TestMail {
	private final Object greenMail;

	private TestMail(Object greenMail) {
		this.greenMail = greenMail;
	}

	public static TestMail start() throws Exception {
		// Set before GreenMail is loaded, so its SMTPS server uses the stubs keystore.
		System.setProperty("greenmail.tls.keystore.file", "stubs/backend/keystore.p12");
		System.setProperty("greenmail.tls.keystore.password", "changeit");
		List<URL> jars = new ArrayList<URL>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			// GreenMail's jar and its mail, activation and logging dependencies are picked from
			// the test classpath by file name. A jar named otherwise is left out.
			if (entry.matches(".*/(greenmail|slf4j-api|android-mail|android-activation)-[^/]*\\.jar")) {
				jars.add(new File(entry).toURI().toURL());
			}
		}
		// The parent is the platform loader, not the application loader, so the app's javax.mail
		// classes are not visible from here.
		ClassLoader loader = new URLClassLoader(jars.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
		Class<?> setupClass = loader.loadClass("com.icegreen.greenmail.util.ServerSetup");
		// Port 465 on the loopback address, speaking smtps.
		Object setup = setupClass.getConstructor(int.class, String.class, String.class).newInstance(465, "127.0.0.1",
				"smtps");
		Object greenMail = loader.loadClass("com.icegreen.greenmail.util.GreenMail").getConstructor(setupClass)
				.newInstance(setup);
		// GreenMail's classes live in the other loader and can't be named in this code, so every
		// call goes through reflection.
		call(greenMail, "setUser", "feedback@ticketing.example", "feedback@ticketing.example", "feedback-pass");
		ClassLoader caller = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(loader); // the server's threads keep it: its javax.mail providers
		try {
			call(greenMail, "start");
		} finally {
			// Restored even when start fails, so the test thread keeps its own loader.
			Thread.currentThread().setContextClassLoader(caller);
		}
		return new TestMail(greenMail);
	}

	public void stop() {
		call(greenMail, "stop");
	}

	/** Every message that arrived, one for each recipient. */
	public int count() {
		return ((Object[]) call(greenMail, "getReceivedMessages")).length;
	}

	/** The messages in the inbox of this address, as they arrived. */
	public List<MimeMessage> received(String address) throws Exception {
		List<MimeMessage> messages = new ArrayList<MimeMessage>();
		Object user = call(call(greenMail, "getUserManager"), "getUserByEmail", address);
		// An address that never received mail has no user, which gives an empty list rather than
		// an error.
		if (user == null) {
			return messages;
		}
		Object inbox = call(call(call(greenMail, "getManagers"), "getImapHostManager"), "getInbox", user);
		for (Object stored : (List<?>) call(inbox, "getMessages")) {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			call(call(stored, "getMimeMessage"), "writeTo", raw);
			// Each message is copied out as raw bytes and parsed again with this loader's
			// javax.mail, because the stored message belongs to the other loader's classes.
			messages.add(new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(raw.toByteArray())));
		}
		return messages;
	}

	/**
	 * Takes the first public method with a matching name and argument count. Overloads with the
	 * same count are not told apart by parameter type.
	 */
	private static Object call(Object target, String name, Object... args) {
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				try {
					// Needed because a public method declared on a non-public class can't be
					// invoked without it.
					method.setAccessible(true);
					return method.invoke(target, args);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalArgumentException(name);
	}
}
