/*
 * Holds a registry's set of libraries, plus a static slot for a shared instance.
 */
package versioning;

import java.util.HashSet;

public final class VersionRegistry {
  /**
   * Volatile, so a write to instance is seen by reads on other threads.
   */
  public static volatile VersionRegistry instance;
  public final HashSet libraries;
  
  public VersionRegistry(int variant) {
    // Every variant starts with an empty set.
    switch(variant) {
      case 1:
        this.libraries = new HashSet();
        return;
      default:
        this.libraries = new HashSet();
        return;
    }
  }
}
