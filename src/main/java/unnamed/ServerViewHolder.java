/*
 * Keeps its row binding; its type marks the rows that can be dragged.
 */
package unnamed;

public final class ServerViewHolder extends BaseViewHolder {
    public final ServerItemBinding binding;

    public ServerViewHolder(ServerItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
