/*
 * Passes one process-exit record's eight fields, each with its named descriptor, to the second
 * argument of a in a fixed order, after casting the record to ProcessExitRecordImpl. The calls
 * split three ways: pid, reasonCode and importance go through d, processName and traceFile through
 * e, and pss, rss and timestamp through c.
 */
package app.crash.model;

import java.io.IOException;

public final class ProcessExitInfoEncoder implements P2.d_2 {
    public static final ProcessExitInfoEncoder INSTANCE = new ProcessExitInfoEncoder();
    public static final P2.c_2 PID = P2.c_2.a("pid");
    public static final P2.c_2 PROCESS_NAME = P2.c_2.a("processName");
    public static final P2.c_2 REASON_CODE = P2.c_2.a("reasonCode");
    public static final P2.c_2 IMPORTANCE = P2.c_2.a("importance");
    public static final P2.c_2 PSS = P2.c_2.a("pss");
    public static final P2.c_2 RSS = P2.c_2.a("rss");
    public static final P2.c_2 TIMESTAMP = P2.c_2.a("timestamp");
    public static final P2.c_2 TRACE_FILE = P2.c_2.a("traceFile");

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        ProcessExitRecord processExitRecord = (ProcessExitRecord) obj;
        P2.e_2 valueEncoder = (P2.e_2) obj2;
        // A ProcessExitRecord of any other subtype throws ClassCastException here, before any
        // field is written.
        ProcessExitRecordImpl record = (ProcessExitRecordImpl) processExitRecord;
        valueEncoder.d(PID, record.pid);
        valueEncoder.e(PROCESS_NAME, record.processName);
        valueEncoder.d(REASON_CODE, record.reasonCode);
        valueEncoder.d(IMPORTANCE, record.importance);
        valueEncoder.c(PSS, record.pss);
        valueEncoder.c(RSS, record.rss);
        valueEncoder.c(TIMESTAMP, record.timestamp);
        valueEncoder.e(TRACE_FILE, record.traceFile);
    }
}
