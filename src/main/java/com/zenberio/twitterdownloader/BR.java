/*
 * Integer ids for binding variables, used by setVariable checks and property-change notices.
 * convertBrIdToString finds a name by matching these values.
 */
package com.zenberio.twitterdownloader;

// Ids of the data binding variables (written by hand, no binding compiler runs here).
public class BR {
    public static final int _all = 0;
    public static final int firstTime = 1;
    public static final int isEmptyState = 2;
    public static final int isSelectionMode = 3;
    public static final int loading = 4;
    public static final int user = 5;
    public static final int viewModel = 7;
}
