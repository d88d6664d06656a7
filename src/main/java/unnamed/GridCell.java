/*
 * Holds four integer fields and a sum, and tests them against comparison masks packed into width.
 * The five-argument constructor keeps or rearranges its arguments depending on kind. The
 * no-argument form makes kind 2 with every field left at 0. matches reads width as masks over
 * trail and sum comparisons, isInRow tests lead against a row, and updateSum recomputes sum from
 * trail and lead.
 */
package unnamed;

public final class GridCell {
    public final int kind;
    public int width;
    public int height;
    public int lead;
    public int trail;
    public int sum;

    /**
     * Kind 1 stores the arguments as named, with sum -1. Any other kind rotates them: height gets
     * trail, lead gets height, trail gets lead, and sum is the passed height plus lead. For
     * example, (w, 2, 3, 4, 0) gives height 4, lead 2, trail 3 and sum 5.
     */
    public GridCell(int width, int height, int lead, int trail, int which) {
        this.kind = which;
        switch (which) {
            case 1: {
                this.sum = -1;
                this.width = width;
                this.height = height;
                this.lead = lead;
                this.trail = trail;

                return;
            }
        }

        this.width = width;
        this.height = trail;
        this.lead = height;
        this.trail = lead;
        this.sum = height + lead;
    }

    public GridCell() {
        this.kind = 2;
    }

    /**
     * width holds four 3-bit masks, in bits 0-2, 4-6, 8-10 and 12-14. Each comparison yields 1 for
     * greater, 2 for equal and 4 for less. A mask with no bits set is skipped; a non-empty mask
     * fails when the outcome's bit is missing. So width 0x3 requires trail >= height.
     */
    public boolean matches() {
        if ((this.width & 7) != 0) {
            int c = this.trail > this.height ? 1 : ((this.trail == this.height) ? 2 : 4);

            if (((c & this.width) == 0)) {
                return false;
            }
        }

        if ((this.width & 0x70) != 0) {
            int c = this.trail > this.lead ? 1 : ((this.trail == this.lead) ? 2 : 4);

            if (((c << 4 & (this.width)) == 0)) {
                return false;
            }
        }

        if ((this.width & 0x700) != 0) {
            int c = this.sum > this.height ? 1 : ((this.sum == this.height) ? 2 : 4);

            if (((c << 8 & (this.width)) == 0)) {
                return false;
            }
        }

        if ((this.width & 0x7000) != 0) {
            int c = this.sum > this.lead ? 1 : ((this.sum == this.lead) ? 2 : 4);

            if (((c << 12 & (this.width)) == 0)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Row -1 never matches; otherwise lead must equal (row mod 3) times 3, so row 4 needs lead 3.
     */
    public boolean isInRow(int row) {
        return row != -1 && this.lead == row % 3 * 3;
    }

    /**
     * Uses integer division, so trail 65 and lead 7 give 2*3 + 2 = 8.
     */
    public void updateSum() {
        int high = this.trail / 30 * 3;
        int low = this.lead / 3;
        this.sum = high + low;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1: {
                return this.sum + "|" + this.trail;
            }

            default: {
                return super.toString();
            }
        }
    }
}
