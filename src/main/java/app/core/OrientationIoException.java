/*
 * A subclass of BaseIoException that adds no fields or methods of its own.
 */
package app.core;

public final class OrientationIoException extends BaseIoException {}
