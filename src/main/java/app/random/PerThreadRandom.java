/*
 * Supplies a Random by reading it from a ThreadLocalHolder and casting it. RandomSupport picks
 * this provider when the SDK version is below 34.
 */
package app.random;

import java.util.Random;

import t3.g_2;
import support.ThreadLocalHolder;

public final class PerThreadRandom extends RandomProvider {
   public final ThreadLocalHolder randomHolder = new ThreadLocalHolder(1);
   @Override
   public final Random getRandom() {
      Object object = this.randomHolder.get();
      g_2.e(object, "get(...)");
      return (Random)object;
   }
}
