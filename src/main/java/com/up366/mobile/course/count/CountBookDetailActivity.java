/*
 * Copies the three intent extras into a Bundle and hosts a CountFragment with them in
 * R.id.content. When the activity is re-created, it reuses the fragment the manager already holds.
 * Back goes to the fragment's closePage, which steps back through the report pages and finishes
 * the activity once none remain.
 */
package com.up366.mobile.course.count;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.databinding.CountBookDetailLayoutBinding;

/**
 * The statistics of one book of a course, opened from the course statistics list with "bookId",
 * "bookName" and "courseId". The report itself is a CountFragment.
 */
public class CountBookDetailActivity extends BaseFragmentActivity {

    private CountBookDetailLayoutBinding binding;
    private CountFragment countFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.count_book_detail_layout);
        Bundle args = new Bundle();
        args.putString("bookId", getIntent().getStringExtra("bookId"));
        args.putString("bookName", getIntent().getStringExtra("bookName"));
        // A missing courseId extra becomes 0.
        args.putInt("courseId", getIntent().getIntExtra("courseId", 0));
        // After re-creation the manager has restored the fragment with its own arguments, so the
        // new Bundle is used only for a fresh fragment.
        countFragment = (CountFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (countFragment == null) {
            countFragment = new CountFragment();
            countFragment.setArguments(args);
            // commitAllowingStateLoss lets the add go ahead even after state has been saved, at
            // the cost that this add may be lost.
            getSupportFragmentManager().beginTransaction().add(R.id.content, countFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the report page on top first.
        countFragment.closePage();
    }
}
