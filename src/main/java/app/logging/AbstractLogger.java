package app.logging;

import java.io.Serializable;

/**
 * Base of the adapters that hand logging on to a logging library.
 */
public abstract class AbstractLogger implements AppLogger, Serializable {

	private static final long serialVersionUID = 1L;

	protected AbstractLogger() {
	}
}
