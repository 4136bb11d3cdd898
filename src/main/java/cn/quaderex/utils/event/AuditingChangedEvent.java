/*
 * Carries no data; the arrival of this event type is the whole signal.
 */
package cn.quaderex.utils.event;

public class AuditingChangedEvent {
}
