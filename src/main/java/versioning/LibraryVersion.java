/*
 * Immutable value pairing a library name with a version, equal only when both strings match.
 */
package versioning;

public final class LibraryVersion {
  public final String libraryName;
  public final String version;
  
  public LibraryVersion(String libraryName, String version) {
    this.libraryName = libraryName;
    // Only the version is checked; a null version throws at construction.
    if(version != null) {
      this.version = version;
      return;
    }

    throw new NullPointerException("Null version");
  }

  @Override
  public final boolean equals(Object other) {
    if(other != this) {
      if(!(other instanceof LibraryVersion)) {
        return false;
      }

      LibraryVersion that = (LibraryVersion)other;
      if(!this.libraryName.equals(that.libraryName) || !this.version.equals(that.version)) {
        return false;
      }

      return true;
    }

    return true;
  }

  @Override
  public final int hashCode() {
    // Mixes both field hashes with the multiplier 1000003, so objects equal under equals always
    // hash the same.
    return (this.libraryName.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode();
  }

  @Override
  public final String toString() {
    return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
  }
}
