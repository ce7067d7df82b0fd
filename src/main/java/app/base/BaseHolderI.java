/*
 * Empty abstract subtype of Holder that adds no members of its own.
 */
package app.base;

import app.common.Holder;

public abstract class BaseHolderI extends Holder {
}
