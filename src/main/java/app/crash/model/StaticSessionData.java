/*
 * Groups the app, OS and device descriptions of a session into one value with field-wise equality,
 * hashing and text. All three parts are dereferenced, so none may be null.
 */
package app.crash.model;

public final class StaticSessionData {
    public final AppData appData;
    public final OsData osData;
    public final DeviceInfo deviceData;

    public StaticSessionData(AppData appData, OsData osData, DeviceInfo deviceData) {
        this.appData = appData;
        this.osData = osData;
        this.deviceData = deviceData;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return obj instanceof StaticSessionData
                && this.appData.equals(((StaticSessionData) obj).appData)
                && this.osData.equals(((StaticSessionData) obj).osData)
                && this.deviceData.equals(((StaticSessionData) obj).deviceData);
    }

    @Override
    public int hashCode() {
        // 1000003 * (appData ^ 1000003) equals the seed-then-multiply step the other model classes
        // use; osData and deviceData are then XORed in, with one more multiply between them.
        return (
                (
                        1000003
                                * (this.appData.hashCode() ^ 1000003)
                ) ^ this.osData.hashCode()
        ) * 1000003 ^ this.deviceData.hashCode();
    }

    @Override
    public String toString() {
        return "StaticSessionData{appData=" + this.appData
                + ", osData=" + this.osData
                + ", deviceData=" + this.deviceData + "}";
    }
}
