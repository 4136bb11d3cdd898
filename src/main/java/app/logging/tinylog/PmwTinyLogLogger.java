/*
 * Builds a logger for the org.pmw.tinylog API, named by the class name or "null" for a null class.
 * Construction only reads that name's level.
 */
package app.logging.tinylog;

import app.logging.AbstractLogger;
import org.pmw.tinylog.Logger;

public class PmwTinyLogLogger extends AbstractLogger {

	private static final long serialVersionUID = -4848042277045993735L;

	public PmwTinyLogLogger(final Class<?> cls) {
		this(cls == null ? "null" : cls.getName());
	}

	public PmwTinyLogLogger(final String name) {
		Logger.getLevel(name).ordinal();
	}
}
