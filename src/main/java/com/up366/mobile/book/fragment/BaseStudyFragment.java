/*
 * Abstract base for study fragments that must implement refresh and back-press handling.
 */
package com.up366.mobile.book.fragment;

import com.up366.mobile.common.ui.baseui.BaseFragment;

public abstract class BaseStudyFragment extends BaseFragment {

    public abstract void refresh();

    public abstract boolean onBackPress();
}
