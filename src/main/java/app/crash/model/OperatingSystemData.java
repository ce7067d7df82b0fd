/*
 * Immutable operating-system description (platform code, version strings, jailbreak flag)
 * compared, hashed and printed by value. The two strings are dereferenced in equals and hashCode,
 * so they must be non-null.
 */
package app.crash.model;

public final class OperatingSystemData extends AbstractOperatingSystemData {
    public final int platform;
    public final String version;
    public final String buildVersion;
    public final boolean jailbroken;

    public OperatingSystemData(int platform, String version, String buildVersion, boolean jailbroken) {
        this.platform = platform;
        this.version = version;
        this.buildVersion = buildVersion;
        this.jailbroken = jailbroken;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Platform and flag compare with ==, and the strings compare with equals, which is
        // case-sensitive.
        return obj instanceof AbstractOperatingSystemData
                && this.platform == ((OperatingSystemData) obj).platform
                && this.version.equals(((OperatingSystemData) obj).version)
                && this.buildVersion.equals(((OperatingSystemData) obj).buildVersion)
                && this.jailbroken == ((OperatingSystemData) obj).jailbroken;
    }

    @Override
    public int hashCode() {
        // The hash seeds with platform ^ 1000003, then for each later field multiplies by 1000003
        // and XORs in that field's hash. The jailbroken flag adds 1231 or 1237, the values
        // Boolean.hashCode uses. Field order affects the result, so reordering fields changes
        // every hash.
        return (
                (
                        (
                                (this.platform ^ 1000003) * 1000003
                        ) ^ this.version.hashCode()
                ) * 1000003 ^ this.buildVersion.hashCode()
        ) * 1000003 ^ (this.jailbroken ? 1231 : 1237);
    }

    @Override
    public String toString() {
        return "OperatingSystem{platform=" + this.platform + ", version=" + this.version + ", buildVersion=" + this.buildVersion + ", jailbroken=" + this.jailbroken + "}";
    }
}
