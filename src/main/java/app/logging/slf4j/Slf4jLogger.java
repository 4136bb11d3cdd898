/*
 * Wraps an SLF4J Logger as an AbstractLogger. The Class constructor looks up the SLF4J logger for
 * that class, or a logger with an empty name when the class is null, and passes it to the Logger
 * constructor.
 */
package app.logging.slf4j;

import app.logging.AbstractLogger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.spi.LocationAwareLogger;

public class Slf4jLogger extends AbstractLogger {

	private static final long serialVersionUID = -6843151523380063975L;

	public Slf4jLogger(final Logger slf4jLogger) {
		super();
		final boolean locationAware = slf4jLogger instanceof LocationAwareLogger;
	}

	private static Logger loggerFor(final Class<?> cls) {
		return (cls == null) ? LoggerFactory.getLogger("") : LoggerFactory
				.getLogger(cls);
	}

	public Slf4jLogger(final Class<?> cls) {
		this(Slf4jLogger.loggerFor(cls));
	}
}
