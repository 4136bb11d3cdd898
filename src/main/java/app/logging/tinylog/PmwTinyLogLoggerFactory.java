/*
 * Passes the name TinyLog to its base, checks the org.pmw.tinylog Logger class with
 * checkAvailable, and creates a PmwTinyLogLogger for each requested class.
 */
package app.logging.tinylog;

import app.logging.AbstractLoggerFactory;
import app.logging.AppLogger;
import org.pmw.tinylog.Logger;

public class PmwTinyLogLoggerFactory extends AbstractLoggerFactory {

	public PmwTinyLogLoggerFactory() {
		super("TinyLog");

		checkAvailable(Logger.class);
	}

	@Override
	public AppLogger createLogger(final Class<?> cls) {
		return new PmwTinyLogLogger(cls);
	}

}
