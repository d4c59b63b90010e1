// Stand-in for com.handmark.pulltorefresh.library.z, the short name of the header scroll listener in
// the customised Android-PullToRefresh (not served): told how far the pull header is drawn out.
package com.handmark.pulltorefresh.library;

public interface z {
    /** fromHeader: the offset is the header's; offset: pixels pulled out (0 when back). */
    void a(boolean fromHeader, int offset);
}
