package app.common;

/**
 * The base of the app.base holder classes; they use none of its members.
 */
public abstract class Holder {
}
