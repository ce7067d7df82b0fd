package app.random;

import platform.SdkInfo;
import randoms.FallbackRandom;

/**
 * Holds one provider for the whole process, fixed once at class initialization.
 */
public abstract class RandomSupport {
   public static final RandomProvider PROVIDER;
   static {
      // The implementation is chosen by the SDK version; an unknown version takes the second one.
      Integer n = SdkInfo.sdkVersion;
      RandomProvider provider = (n != null && n.intValue() < 34) ? (RandomProvider)new PerThreadRandom() : (RandomProvider)new FallbackRandom();
      PROVIDER = provider;
   }
   public RandomSupport() {
   }
   public RandomSupport(int i) {
   }
}
