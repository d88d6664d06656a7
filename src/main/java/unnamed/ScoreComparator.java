package unnamed;

import java.io.Serializable;
import java.util.Comparator;

public final class ScoreComparator implements Comparator, Serializable {
    @Override
    public final int compare(Object a, Object b) {
        ScoredItem first = (ScoredItem) a;
        ScoredItem second = (ScoredItem) b;
        // Ascending by score. Float.compare puts NaN last and -0.0 before 0.0.
        return Float.compare(first.score, second.score);
    }
}
