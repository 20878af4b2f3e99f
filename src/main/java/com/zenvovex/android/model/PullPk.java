package com.zenvovex.android.model;

/**
 * Key of a Pull (the question and the voter) as the backend sends it; the app reads none of it.
 */
public class PullPk {
}
