/*
 * Holds one rooted flag, while the OS release and codename are read live from Build.VERSION in
 * each method rather than stored. The constructor refuses to build an instance if either Build
 * value is null, so toString, equals and hashCode can call methods on them. Two instances compare
 * equal, and hash the same, exactly when their isRooted flags match.
 */
package app.crash.model;

import android.os.Build;

public final class OsData {
    public final boolean isRooted;

    public OsData(boolean isRooted) {
        String osRelease = Build.VERSION.RELEASE;
        String osCodeName = Build.VERSION.CODENAME;
        if (osRelease != null) {
            if (osCodeName != null) {
                this.isRooted = isRooted;
                return;
            }
            // The codename is checked only after the release passes, so when both are null the
            // release is the one reported.
            throw new NullPointerException("Null osCodeName");
        }
        throw new NullPointerException("Null osRelease");
    }

    @Override
    public final String toString() {
        String osRelease = Build.VERSION.RELEASE;
        String osCodeName = Build.VERSION.CODENAME;
        return "OsData{osRelease=" + osRelease + ", osCodeName=" + osCodeName + ", isRooted=" + this.isRooted + "}";
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = false;
        if (obj == this) {
            return true;
        }
        if (obj instanceof OsData) {
            OsData other = (OsData) obj;
            // Release and codename come from Build, so they match for every instance.
            String str = Build.VERSION.RELEASE;
            if (str.equals(str)) {
                String str3 = Build.VERSION.CODENAME;
                if (str3.equals(str3) && this.isRooted == other.isRooted) {
                    z = true;
                }
            }
        }
        return z;
    }

    @Override
    public final int hashCode() {
        int releaseHash = (Build.VERSION.RELEASE.hashCode() ^ 1000003) * 1000003;
        int codeNameHash = Build.VERSION.CODENAME.hashCode();
        boolean rooted = this.isRooted;
        int rootedHash = 1231;
        if (!rooted) {
            rootedHash = 1237;
        }
        return ((codeNameHash ^ releaseHash) * 1000003) ^ rootedHash;
    }
}
