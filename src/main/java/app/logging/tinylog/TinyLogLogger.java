/*
 * Builds a logger on the org.tinylog provider API. The provider, and a message formatter that uses
 * the configured locale and escaping setting, are created once when the class is initialized and
 * are shared by every instance. A null class is named "null", and construction only reads the
 * provider's minimum level.
 */
package app.logging.tinylog;

import app.logging.AbstractLogger;
import org.tinylog.configuration.Configuration;
import org.tinylog.format.AdvancedMessageFormatter;
import org.tinylog.format.MessageFormatter;
import org.tinylog.provider.LoggingProvider;
import org.tinylog.provider.ProviderRegistry;

public class TinyLogLogger extends AbstractLogger {

	private static final long serialVersionUID = 1L;

	private static final LoggingProvider loggingProvider = ProviderRegistry
			.getLoggingProvider();

	private static final MessageFormatter messageFormatter = new AdvancedMessageFormatter(
			Configuration.getLocale(), Configuration.isEscapingEnabled());

	public TinyLogLogger(final Class<?> cls) {
		this(cls == null ? "null" : cls.getName());
	}

	public TinyLogLogger(final String name) {
		loggingProvider.getMinimumLevel().ordinal();
	}
}
