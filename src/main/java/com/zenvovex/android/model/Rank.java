/*
 * A data holder that pairs a RankPk key with a boolean up flag, which is false until set.
 */
package com.zenvovex.android.model;

public class Rank {
    private RankPk rankPk;
    private boolean isUP;

    public RankPk getRankPk() {
        return rankPk;
    }

    public void setRankPk(RankPk rankPk) {
        this.rankPk = rankPk;
    }

    public boolean isUP() {
        return isUP;
    }

    public void setUP(boolean UP) {
        isUP = UP;
    }
}
