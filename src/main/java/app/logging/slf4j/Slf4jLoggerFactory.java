/*
 * Creates an Slf4jLogger for each requested class and, by default, checks during construction that
 * SLF4J has a real binding. The check redirects System.err while SLF4J first builds its logger
 * factory. If SLF4J falls back to its no-operation factory, it throws NoClassDefFoundError
 * carrying the captured output; otherwise it replays that output to the real stream.
 */
package app.logging.slf4j;

import app.logging.AbstractLoggerFactory;
import app.logging.AppLogger;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import org.slf4j.LoggerFactory;
import org.slf4j.helpers.NOPLoggerFactory;

public class Slf4jLoggerFactory extends AbstractLoggerFactory {

	public Slf4jLoggerFactory() {
		this(true);
	}

	@Override
	public AppLogger createLogger(final Class<?> cls) {
		return new Slf4jLogger(cls);
	}

	public Slf4jLoggerFactory(final boolean check) {
		super("Slf4j");
		checkAvailable(LoggerFactory.class);

		if (!check)
			return;

		// Capture what SLF4J writes to System.err while it initializes
		final StringBuilder holder = new StringBuilder();
		final PrintStream saved_err = System.err;
		try {
			System.setErr(new PrintStream(new OutputStream() {
				@Override
				public void write(final int b) {
					holder.append((char) b);
				}
			}, true, "US-ASCII"));
		} catch (final UnsupportedEncodingException ex) {
			throw new Error(ex);
		}

		try {
			if (LoggerFactory.getILoggerFactory() instanceof NOPLoggerFactory)
				throw new NoClassDefFoundError(holder.toString());
			saved_err.print(holder);
			saved_err.flush();
		} finally {
			// Restoring System.err in finally puts the original stream back even when the check
			// throws.
			System.setErr(saved_err);
		}
	}

}
