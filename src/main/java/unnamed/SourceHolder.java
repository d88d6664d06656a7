/*
 * Wraps one SourceItem in a final field.
 */
package unnamed;

public final class SourceHolder {
    public final SourceItem source;

    public SourceHolder(SourceItem source) {
        this.source = source;
    }
}
