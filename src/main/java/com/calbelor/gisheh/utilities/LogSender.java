/*
 * Emails log files as attachments over SMTP, using the server, account, sender and recipient
 * values that the constructor reads from resources. sendLogFiles starts SendFeedbackTask on the
 * thread pool. The task's background step builds a body of device and package details and calls
 * the static sendEmail. Its onPostExecute then runs on the UI thread: it shows a toast and, after
 * a success, deletes the sent files and closes the static store. subject, body and store are
 * static, so every instance and task shares them.
 */
package com.calbelor.gisheh.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.calbelor.gisheh.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class LogSender {
	/**
	 * Shared by all instances; the task sets them just before sending and resets them to empty
	 * after a successful send.
	 */
	private static String subject = "", body = "";

	private String[] recipients;
	private String host, username, password, from, port;

	/**
	 * Reassigned by every sendEmail call and closed in onPostExecute after a success.
	 */
	private static Store store;
	private Context context;

	public LogSender(Context context) {

		this.context = context;

		host = context.getString(R.string.feedback_server_host_name);
		port = context.getString(R.string.feedback_server_port);
		username = context.getString(R.string.feedback_username);
		password = context.getString(R.string.feedback_password);
		from = context.getString(R.string.feedback_from_address);
		recipients = context.getResources().getStringArray(
				R.array.feedback_recipients_addresses);
	}

	/**
	 * Builds a multipart message made of a UTF-8 plain-text body, an optional inline image and one
	 * attachment per path. The message goes to every recipient as BCC, so recipients do not see
	 * each other's addresses.
	 */
	public static void sendEmail(String smtp_host, final String port,
			final String login, final String password, final String from,
			String body, String subject, String imagePath,
			String[] attachmentPaths, String[] to) throws MessagingException,
			UnsupportedEncodingException {

		// An empty imagePath means no inline image; a null imagePath throws a NullPointerException
		// here.
		boolean hasImageAttachment = (imagePath.length() > 0);

		// With the SSL socket factory set and fallback off, the connection to the port must use
		// TLS from the start; STARTTLS is enabled as well.
		Properties props = new Properties();
		props.put("mail.smtp.from", from);
		props.put("mail.smtp.host", smtp_host);
		props.put("mail.smtp.port", port);
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.socketFactory.port", port);
		props.put("mail.smtp.socketFactory.class","javax.net.ssl.SSLSocketFactory");
		props.put("mail.smtp.socketFactory.fallback", "false");
		props.put("mail.smtp.starttls.enable", "true");

		// Because auth is on, this authenticator supplies the login and password when the
		// transport asks for credentials.
		Session session = Session.getDefaultInstance(props,
				new Authenticator() {
					@Override
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(login, password);
					}
				});

		store = session.getStore("imaps");
		MimeMessage message = new MimeMessage(session);

		message.setFrom(new InternetAddress(from));

		// Each address is trimmed and lower-cased before it is parsed; a malformed one throws an
		// AddressException, which is a MessagingException.
		to = to.clone();
		InternetAddress addressTo[] = new InternetAddress[to.length];

		for (int i = 0; i < to.length; i++) {
			addressTo[i] = new InternetAddress(to[i].trim().toLowerCase());
		}

		// Recipient
		message.setRecipients(Message.RecipientType.BCC, addressTo);
		// Subject
		message.setSubject(subject, "UTF-8");

		Multipart _Multipart = new MimeMultipart();
		MimeBodyPart messageBodyPart = new MimeBodyPart();

		messageBodyPart.setContent(body, "text/plain; charset=UTF-8");
		_Multipart.addBodyPart(messageBodyPart);

		// add imagePart as a inline attachment
		if (hasImageAttachment) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// The image is decoded as ARGB_8888, turned back into bytes and Base64-encoded before
			// it is added as an inline part.
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
			_Multipart.addBodyPart(TiwallTools.createInlineImagePart(imagePath, Base64.encode(TiwallTools.getBytesFromBitmap(bitmap), Base64.DEFAULT)));
		}

		// add other files as normal attachments
		for (int i = 0; i < attachmentPaths.length; i++) {

			// Each file gets a fresh part, and the full path, not just the base name, is set as
			// the attachment file name.
			messageBodyPart = new MimeBodyPart();
			String filename = attachmentPaths[i];
			DataSource source = new FileDataSource(filename);
			messageBodyPart.setDataHandler(new DataHandler(source));

			messageBodyPart.setFileName(attachmentPaths[i]);
			_Multipart.addBodyPart(messageBodyPart);
		}

		message.setContent(_Multipart);

		// Set some other header information
		message.setHeader("MIME-Version", "1.0");
		// Copies the multipart's own content type, which includes its boundary parameter.
		message.setHeader("Content-Type", _Multipart.getContentType());
		message.setSentDate(new Date());

		// Send the message
		Transport.send(message);
	}

	/**
	 * Keeps the paths it receives so that onPostExecute can delete those files after a successful
	 * send.
	 */
	private class SendFeedbackTask extends AsyncTask<String, Void, Boolean> {

		private String[] filePaths;

		@Override
		protected Boolean doInBackground(String... filePaths) {
			try {
				this.filePaths = filePaths;

				Log.w("SendFeedbackTask", "Sending email started ...");
				
				// The Android ID, OS and build fields, and the package version all go into the
				// body so that reports can be told apart.
				String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				Log.w("FeedbackDialog", "Sending email started ...");

				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

				String deviceTechInfo = "Debug-infos:";
				deviceTechInfo += "\n OS Version: " + System.getProperty("os.version")+ "(" + Build.VERSION.INCREMENTAL + ")";
				deviceTechInfo += "\n OS API Level: " + Build.VERSION.SDK;
				deviceTechInfo += "\n Device: " + Build.DEVICE;
				deviceTechInfo += "\n Model (and Product): " + Build.MODEL + " ("+ Build.PRODUCT + ")";
				deviceTechInfo += "\nVersionCode = " + pi.versionCode + "\nVersionName = " + pi.versionName;
				deviceTechInfo += "\nAndroid Id:" + androidID;

				String feedBackBody = "\nFeedback:\n" + deviceTechInfo + "\n Time: "+ new Date();

				subject = "Tiwall Mobile Crash";
				body = feedBackBody;

				// An empty imagePath is passed, so no inline image is attached and only the log
				// files go out.
				sendEmail(host, port, username, password, from, body, subject, "", 
						filePaths, recipients);

				Log.w("SendFeedbackTask", "Sending email has been done successfully.");
				return true;

			} catch (Exception e) {
				Log.w("SendFeedbackTask", "Sending email Failed.");
				e.printStackTrace();

				// Failures are passed to ExceptionLogger.extractLogToFile and reported as false
				// instead of being thrown.
				ExceptionLogger.extractLogToFile(context, e);

				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean isSent) {
			if (isSent) {
				Toast.makeText(context, "FEEDBACK SENT.", Toast.LENGTH_LONG).show();
				LogSender.subject = "";
				LogSender.body = "";

				// Sent files are deleted only after a success; after a failure they stay on disk.
				for (int i = 0; i < filePaths.length; i++) {
					File f = new File(filePaths[i]);
					f.delete();
				}

				try {
					store.close();
				} catch (MessagingException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "SENDING FEEDBACK FAILED.",	Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Returns at once when no paths are given, so no email without attachments is sent. Otherwise
	 * the task runs on the thread pool, so several sends can overlap.
	 */
	public void sendLogFiles(String... filePaths) {
		
		if(filePaths.length == 0)
			return;
		
		final SendFeedbackTask feedbackTask = new SendFeedbackTask();

		feedbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filePaths);
	}

}
