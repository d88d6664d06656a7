/*
 * Holds a list row's root view and implements background switching for it: showBackground paints
 * the row with one fixed color, and clearBackground resets it to 0, which is transparent.
 */
package unnamed;

public final class BackgroundSwitchViewHolder extends ListViewHolder implements BackgroundSwitchable {
    public final BackgroundSwitchItem owner;

    public BackgroundSwitchViewHolder(BackgroundSwitchItem backgroundSwitchItem) {
        super(backgroundSwitchItem.root);
        this.owner = backgroundSwitchItem;
    }

    @Override
    public final void clearBackground() {
        this.itemView.setBackgroundColor(0);
    }

    @Override
    public final void showBackground() {
        this.itemView.setBackgroundColor(-3355444);
    }
}
