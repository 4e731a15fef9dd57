/*
 * Stand-in for a media3 group that holds its items as one value.
 */
package groups;

public final class ItemGroup {
    public final Object items;

    public ItemGroup(Object items) {
        this.items = items;
    }
}
