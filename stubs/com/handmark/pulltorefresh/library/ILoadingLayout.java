// Stand-in for com.handmark.pulltorefresh.library.ILoadingLayout (not served; not the real
// library): the text of the pull headers.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
