/*
 * Immutable snapshot of six device readings (battery level and velocity, proximity, orientation,
 * RAM and disk use) that compares, hashes and prints by value. Equality and hashing read every
 * field, so two snapshots with the same readings are interchangeable as map keys.
 */
package app.crash.model;

public final class DeviceData extends AbstractDeviceData {
    /**
     * Boxed, so it may be null; equals and hashCode handle null, with a null level hashing as 0.
     */
    public final Double batteryLevel;
    public final int batteryVelocity;
    public final boolean proximityOn;
    public final int orientation;
    public final long ramUsed;
    public final long diskUsed;

    public DeviceData(Double batteryLevel, int batteryVelocity, boolean proximityOn, int orientation,
               long ramUsed, long diskUsed) {
        this.batteryLevel = batteryLevel;
        this.batteryVelocity = batteryVelocity;
        this.proximityOn = proximityOn;
        this.orientation = orientation;
        this.ramUsed = ramUsed;
        this.diskUsed = diskUsed;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Fields are compared one by one and the first mismatch stops the check; a null
        // batteryLevel matches only another null level, and the rest are primitive == comparisons.
        return obj instanceof AbstractDeviceData
                && (this.batteryLevel == null
                ? ((DeviceData) obj).batteryLevel == null
                : this.batteryLevel.equals(((DeviceData) obj).batteryLevel))
                && this.batteryVelocity == ((DeviceData) obj).batteryVelocity
                && this.proximityOn == ((DeviceData) obj).proximityOn
                && this.orientation == ((DeviceData) obj).orientation
                && this.ramUsed == ((DeviceData) obj).ramUsed
                && this.diskUsed == ((DeviceData) obj).diskUsed;
    }

    @Override
    public int hashCode() {
        long ramUsed = this.ramUsed;
        long diskUsed = this.diskUsed;
        // Each step multiplies the running value by 1000003 and then XORs in the next field, since
        // * binds tighter than ^; int overflow simply wraps. The boolean contributes 1231 or 1237,
        // and each long is folded by XORing its high 32 bits into its low 32 before the int cast:
        // ramUsed 0x100000002 gives 0x100000002 ^ 0x1 = 0x100000003, which becomes 3.
        return (int) ((long) (
                (
                        (
                                (
                                        (
                                                (
                                                        ((this.batteryLevel == null ? 0 : this.batteryLevel.hashCode()) ^ 1000003) * 1000003
                                                ) ^
                                                        this.batteryVelocity
                                        ) * 1000003 ^
                                                (this.proximityOn ? 1231 : 1237)
                                ) * 1000003
                        ) ^ this.orientation
                ) * 1000003 ^ (int) (ramUsed ^ ramUsed >>> 32)
        ) * 1000003 ^ (int) (diskUsed ^ diskUsed >>> 32));
    }

    @Override
    public String toString() {
        // The label is "Device{", not the class name; batteryLevel prints as "null" when absent.
        return "Device{batteryLevel=" + this.batteryLevel
                + ", batteryVelocity=" + this.batteryVelocity
                + ", proximityOn=" + this.proximityOn
                + ", orientation=" + this.orientation
                + ", ramUsed=" + this.ramUsed
                + ", diskUsed=" + this.diskUsed + "}";
    }
}
