/*
 * Empty abstract subtype of BaseHolderU, and through it of Holder, with no members.
 */
package app.base;

public abstract class BaseHolderP extends BaseHolderU {
}
