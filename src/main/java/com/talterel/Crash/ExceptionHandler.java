/*
 * Reports uncaught exceptions. register installs an instance as the default handler and keeps
 * whatever handler was there before as previous. When a thread dies, uncaughtException turns the
 * stack trace into text and sends it, with the package name, as a form-encoded POST on the dying
 * thread. It then passes the exception on to previous, so the usual crash handling still runs.
 */
package com.talterel.Crash;

import android.content.Context;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the stack trace of an uncaught exception to a crash-report url, then hands the exception
 * on to the handler that was there before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final String packageName;
	private final String url;
	/**
	 * The handler that receives every exception after the report; when it is null, nothing runs
	 * after the post.
	 */
	private final Thread.UncaughtExceptionHandler previous;

	private ExceptionHandler(String packageName, String url, Thread.UncaughtExceptionHandler previous) {
		this.packageName = packageName;
		this.url = url;
		this.previous = previous;
	}

	/**
	 * A later registration takes the place of an earlier one, so a crash is reported once, to the
	 * latest url.
	 */
	public static void register(Context context, String url) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Unwrapping an existing instance keeps the chain one level deep: registering with url A
		// and then B leaves B's handler pointing at the handler from before A, not at A.
		if (current instanceof ExceptionHandler)
			current = ((ExceptionHandler) current).previous;
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context.getPackageName(), url, current));
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		// printStackTrace writes the whole trace, causes included, into the in-memory writer,
		// which becomes the stacktrace field.
		ex.printStackTrace(new PrintWriter(trace));
		try {
			post("package_name=" + URLEncoder.encode(packageName, "UTF-8")
					+ "&stacktrace=" + URLEncoder.encode(trace.toString(), "UTF-8"));
		} catch (Exception e) {
			// an unreachable server loses the report, not the crash
		}
		if (previous != null)
			previous.uncaughtException(thread, ex);
	}

	private void post(String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(8000);
		connection.setReadTimeout(10000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		// Asking for the response code makes the request complete; the code itself is ignored, so
		// an error status from the server throws nothing here.
		connection.getResponseCode();
		connection.disconnect();
	}
}
