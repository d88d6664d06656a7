package unnamed;

import java.util.Locale;

/**
 * The static block discards both Locale instances it creates.
 */
public abstract class PseudoLocales {
    public static final int MODE = 0;

    static {
        // XA: en 기반 의사 로캘
        new Locale("en", "XA");
        // XB: ar 기반 의사 로캘
        new Locale("ar", "XB");
    }
}
