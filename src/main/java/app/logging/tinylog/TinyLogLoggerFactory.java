/*
 * Passes the name TinyLog to its base, checks the org.tinylog Logger class with checkAvailable,
 * and creates a TinyLogLogger for each requested class.
 */
package app.logging.tinylog;

import app.logging.AbstractLoggerFactory;
import app.logging.AppLogger;
import org.tinylog.Logger;

public class TinyLogLoggerFactory extends AbstractLoggerFactory {

	public TinyLogLoggerFactory() {
		super("TinyLog");

		checkAvailable(Logger.class);
	}

	@Override
	public AppLogger createLogger(final Class<?> cls) {
		return new TinyLogLogger(cls);
	}

}
