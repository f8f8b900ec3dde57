// Working replacement for XRecyclerView's com.jcodecraeer.xrecyclerview.ProgressStyle (not served
// here): the refresh indicator styles XRecyclerView.setRefreshProgressStyle takes.
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    /** The platform's indeterminate spinner. */
    public static final int SysProgress = -1;
}
