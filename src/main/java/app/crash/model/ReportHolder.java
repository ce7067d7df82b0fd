/*
 * Empty abstract type that declares no fields or methods of its own.
 */
package app.crash.model;

public abstract class ReportHolder {
}
