/*
 * A callback that asks an implementer to refresh the item at one position and return a boolean.
 */
package at.ixmevel.stoco.adapter;

public interface RefreshAdapter {
    boolean onAdapterItemRefresh(int pos);
}
