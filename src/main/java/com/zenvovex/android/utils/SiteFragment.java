package com.zenvovex.android.utils;

/**
 * Named only by the drawer's "facebook" entry, which the drawer never lists.
 */
public class SiteFragment {
}
