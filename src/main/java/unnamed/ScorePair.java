/*
 * Decoded value holding two scores, each checked against a fixed range.
 */
package unnamed;

public final class ScorePair extends DecodedValue {

    public final int first;
    public final int second;

    public ScorePair(int dimension, int first, int second) throws InvalidFormatException {
        super(dimension);

        // Both bounds are inclusive: 0 and 10 pass, while -1 or 11 throws.
        if (first < 0 || first > 10 || second < 0 || second > 10) {
            throw InvalidFormatException.getInstance();
        }

        this.first = first;
        this.second = second;
    }
}
