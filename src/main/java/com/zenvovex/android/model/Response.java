package com.zenvovex.android.model;

import java.util.List;

/**
 * One answer of a Question; pulls are the votes the backend recorded for it.
 */
public class Response {
    private int id;
    private String name;
    /**
     * The vote count is the size of this list, so PullActivity needs it to be non-null.
     */
    private List<Pull> pulls;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Pull> getPulls() {
        return pulls;
    }
}
