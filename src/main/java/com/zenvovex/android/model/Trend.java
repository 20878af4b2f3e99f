package com.zenvovex.android.model;

/**
 * A tag's trend: its latest value and the colour of its line; sorts with the most articles first.
 */
public class Trend implements Comparable<Trend> {
    private String name;
    private int nbArticles;
    private int color;

    public Trend(String name, int nbArticles, int color) {
        this.name = name;
        this.nbArticles = nbArticles;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getNbArticles() {
        return nbArticles;
    }

    public int getColor() {
        return color;
    }

    @Override
    public int compareTo(Trend other) {
        // The arguments are swapped so that larger counts sort first, for example 12 before 5.
        // Equal counts compare as 0.
        return Integer.compare(other.nbArticles, nbArticles);
    }
}
