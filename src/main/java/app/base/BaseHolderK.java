/*
 * Empty abstract subtype of BaseHolderA, and through it of Holder, with no members.
 */
package app.base;

public abstract class BaseHolderK extends BaseHolderA {
}
