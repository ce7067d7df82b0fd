/*
 * Writes a crash report's fields out through the second argument of a. The report is cast down to
 * ReportDataImpl, and each field is passed with its named descriptor in a fixed order. INSTANCE is
 * one shared object, and the descriptors are built once when the class loads.
 */
package app.crash.model;

import java.io.IOException;

public final class CrashReportEncoder implements P2.d_2 {
    public static final CrashReportEncoder INSTANCE = new CrashReportEncoder();
    public static final P2.c_2 SDK_VERSION = P2.c_2.a("sdkVersion");
    public static final P2.c_2 GMP_APP_ID = P2.c_2.a("gmpAppId");
    public static final P2.c_2 PLATFORM = P2.c_2.a("platform");
    public static final P2.c_2 INSTALLATION_UUID = P2.c_2.a("installationUuid");
    public static final P2.c_2 BUILD_VERSION = P2.c_2.a("buildVersion");
    public static final P2.c_2 DISPLAY_VERSION = P2.c_2.a("displayVersion");
    public static final P2.c_2 SESSION = P2.c_2.a("session");
    public static final P2.c_2 NDK_PAYLOAD = P2.c_2.a("ndkPayload");

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        ReportData reportData = (ReportData) obj;
        P2.e_2 valueEncoder = (P2.e_2) obj2;
        // Any ReportData that is not a ReportDataImpl throws ClassCastException here, before any
        // field is written.
        ReportDataImpl report = (ReportDataImpl) reportData;
        valueEncoder.e(SDK_VERSION, report.sdkVersion);
        valueEncoder.e(GMP_APP_ID, report.gmpAppId);
        // platform goes through d, while the other seven fields all go through e.
        valueEncoder.d(PLATFORM, report.platform);
        valueEncoder.e(INSTALLATION_UUID, report.installationUuid);
        valueEncoder.e(BUILD_VERSION, report.buildVersion);
        valueEncoder.e(DISPLAY_VERSION, report.displayVersion);
        valueEncoder.e(SESSION, report.session);
        valueEncoder.e(NDK_PAYLOAD, report.ndkPayload);
    }
}
