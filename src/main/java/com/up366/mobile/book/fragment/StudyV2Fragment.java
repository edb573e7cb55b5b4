/*
 * Declines every back press by returning false; refresh does nothing.
 */
package com.up366.mobile.book.fragment;

public class StudyV2Fragment extends BaseStudyFragment {

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void refresh() {

    }
}
