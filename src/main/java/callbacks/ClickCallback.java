/*
 * Holds an int kind and a target object. Both are fixed at construction, and the class adds no
 * behaviour of its own.
 */
package callbacks;

/**
 * The listener MapFragment hands to its map (MapApi.setMapListener): which listener it is (kind)
 * and the object it belongs to. The map delegates only keep it.
 */
public final class ClickCallback {
    public final int kind;
    public final Object target;

    public ClickCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
