/*
 * Empty abstract base type; FilesPayloadEncoder casts it down to FilesPayloadData.
 */
package app.crash.model;

public abstract class ReportBase {
}
