package com.zenvovex.android.model;

/**
 * Key of a Rank (the item and the reader) as the backend sends it; the app reads none of it.
 */
public class RankPk {
}
