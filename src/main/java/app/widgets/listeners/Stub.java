/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package app.widgets.listeners;

public class Stub {
}
