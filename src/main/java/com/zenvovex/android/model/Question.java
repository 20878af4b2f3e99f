package com.zenvovex.android.model;

import java.util.List;

/**
 * A poll question of the backend with its possible answers.
 */
public class Question {
    private int id;
    private String name;
    /**
     * PullActivity shows the answers in the order of this list.
     */
    private List<Response> responses;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Response> getResponses() {
        return responses;
    }
}
