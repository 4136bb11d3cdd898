package app.logging;

/**
 * Makes the loggers of one logging library, named by the library.
 */
public abstract class AbstractLoggerFactory {

	private final String name;

	protected AbstractLoggerFactory(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Loads and initializes the library's class, so that a missing or broken library fails here
	 * with the factory's name rather than at the first log call.
	 */
	protected void checkAvailable(final Class<?> cls) {
		try {
			Class.forName(cls.getName(), true, cls.getClassLoader());
		} catch (final ClassNotFoundException | LinkageError ex) {
			throw new NoClassDefFoundError(name + " logging is not available: " + ex);
		}
	}

	public abstract AppLogger createLogger(Class<?> cls);
}
