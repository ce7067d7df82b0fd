/*
 * Passes a payload's files field and then its orgId to the second argument of a, each with its
 * named descriptor; the ReportBase argument must be a FilesPayloadData, or the cast throws
 * ClassCastException.
 */
package app.crash.model;

import java.io.IOException;

public final class FilesPayloadEncoder implements P2.d_2 {
    public static final FilesPayloadEncoder INSTANCE = new FilesPayloadEncoder();
    public static final P2.c_2 FILES = P2.c_2.a("files");
    public static final P2.c_2 ORG_ID = P2.c_2.a("orgId");

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        ReportBase report = (ReportBase) obj;
        P2.e_2 valueEncoder = (P2.e_2) obj2;
        FilesPayloadData filesPayloadData = (FilesPayloadData) report;
        valueEncoder.e(FILES, filesPayloadData.files);
        valueEncoder.e(ORG_ID, filesPayloadData.orgId);
    }
}
