/*
 * Declares a marker interface with no methods for types to implement.
 */
package cn.quaderex.feitu.listener;

public interface Selectable {
}
