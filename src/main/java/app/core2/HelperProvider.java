/*
 * Gives access to a CompoundButtonHelper on top of the inherited q_2 contract.
 */
package app.core2;

import androidx.lifecycle.q_2;

public interface HelperProvider extends q_2 {
    CompoundButtonHelper getButtonHelper();
}
