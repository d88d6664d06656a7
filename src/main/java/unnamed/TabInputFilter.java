package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

public final class TabInputFilter implements InputFilter {
    public final InputOwner owner;

    public TabInputFilter(InputOwner inputOwner) {
        this.owner = inputOwner;
    }

    @Override
    public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
        // Only a single inserted tab is replaced, and only when dstart is inside the existing
        // text or at its end.
        if (end - start != 1 || start >= charSequence.length() || dstart > spanned.length() || charSequence.charAt(start) != '\t') {
            return charSequence;
        }
        InputOwner inputOwner = this.owner;
        // With replaceTabs on, the tab becomes tabSize spaces; otherwise it stays a tab.
        return inputOwner.replaceTabs ? StringUtil.repeat(inputOwner.tabSize, " ") : "\t";
    }
}
