package app.logging;

/**
 * A logger made by an AbstractLoggerFactory for one class.
 */
public interface AppLogger {
}
