/*
 * Builds the reaction set for a react button: a gray default reaction shown before any choice, and
 * six reactions, each pairing a label and colour from ReactConstants with a drawable.
 */
package com.zenvovex.android.facebook;

import com.zenvovex.android.R;
import com.amrdeveloper.reactbutton.Reaction;

import java.util.Arrays;
import java.util.List;

import static com.zenvovex.android.facebook.ReactConstants.*;

public final class FbReactions {
    public static Reaction defaultReact = new Reaction(LIKE, DEFAULT, GRAY, R.drawable.ic_gray_like);
    public static List<Reaction> reactions = Arrays.asList(
            new Reaction(SMILE, YELLOW_WOW, R.drawable.ic_happy),
            new Reaction(LIKE, BLUE, R.drawable.ic_like),
            new Reaction(ANGRY, RED_ANGRY, R.drawable.ic_angry),
            new Reaction(LOVE, RED_LOVE, R.drawable.ic_heart),
            new Reaction(SAD, YELLOW_HAHA, R.drawable.ic_sad),
            new Reaction(WOW, YELLOW_WOW, R.drawable.ic_surprise));

    public static Reaction[] getReactions() {
        // Arrays.asList gives a fixed-size list; toArray fills this pre-sized array and returns
        // it.
        Reaction[] arrayReactions = new Reaction[reactions.size()];
        arrayReactions = reactions.toArray(arrayReactions);
        return arrayReactions;
    }
}
