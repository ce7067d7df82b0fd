package app.logging;

/**
 * One call that EmptyMapDelegate records in its command list instead of drawing anything.
 */
public final class LogEntry {
}
