/*
 * A plain data holder that ties a composite PullPk key to a response id and a date kept as an
 * unparsed string.
 */
package com.zenvovex.android.model;

public class Pull {
    private String date;
    private PullPk pullPk;
    /**
     * A primitive long, so it reads 0 until set.
     */
    private long responseId;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getResponseId() {
        return responseId;
    }

    public void setResponseId(long responseId) {
        this.responseId = responseId;
    }

    public PullPk getPullPk() {
        return pullPk;
    }

    public void setPullPk(PullPk pullPk) {
        this.pullPk = pullPk;
    }
}
