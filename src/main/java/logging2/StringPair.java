/*
 * Immutable pair of strings, compared field by field and only against objects of exactly this
 * class. hashCode uses first alone, which stays consistent with equals because equal pairs share
 * first; pairs that differ only in second always collide.
 */
package logging2;

import java.io.Serializable;

public final class StringPair implements Serializable {
    public final String first;
    public final String second;

    public StringPair(String str, String str2) {
        this.first = str;
        this.second = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || StringPair.class != obj.getClass()) {
            return false;
        }
        StringPair stringPair = (StringPair) obj;
        String str = this.first;
        if (str == null ? stringPair.first == null : str.equals(stringPair.first)) {
            return this.second.equals(stringPair.second);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String str = this.first;
        return (str != null ? str.hashCode() : 0) + 31;
    }
}
