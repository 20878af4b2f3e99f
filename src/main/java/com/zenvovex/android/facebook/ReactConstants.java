/*
 * Package-private label strings and hex colour strings that FbReactions combines into its
 * reactions.
 */
package com.zenvovex.android.facebook;

final class ReactConstants {
    static final String DEFAULT = "Default";
    static final String LIKE = "J'aime";
    static final String LOVE = "J'adore";
    static final String SMILE = "Ha ha";
    static final String WOW = "Waow";
    static final String SAD = "Malade";
    static final String ANGRY = "Faché";

    /**
     * Colours are kept as "#rrggbb" strings, not as parsed ints.
     */
    static final String BLUE = "#0366d6";
    static final String GRAY = "#616770";
    static final String YELLOW_HAHA = "#fde99c";
    static final String YELLOW_WOW = "#f0ba15";
    static final String RED_LOVE = "#f0716b";
    static final String RED_ANGRY = "#f15268";
}
