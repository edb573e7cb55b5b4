/*
 * Entry tab for the study lab, with five buttons. Four of them open the question selection screen
 * with a knowledge id string, and one opens the dashboard. The ids set here, 1 to 4, are the same
 * strings the selection screen switches on for its title and uses to filter nodes by skill.
 */
package com.up366.mobile.mylab.view;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.databinding.MylabLayoutBinding;

public class MyLabFragment extends BaseFragment implements View.OnClickListener {

    MylabLayoutBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.mylab_layout, container, false);
        initView();
        return binding.getRoot();
    }

    private void initView() {
        binding.mylabGrammarBtn.setOnClickListener(this);
        binding.mylabDashboardBtn.setOnClickListener(this);
        binding.mylabListeningBtn.setOnClickListener(this);
        binding.mylabReadingBtn.setOnClickListener(this);
        binding.mylabVocabularyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Starts at 1 so that a click the switch does not match, including the dashboard button,
        // still leaves a value. The dashboard branch returns before that value is used.
        String confirmKnowledgeId = "1";
        switch (view.getId()) {
            case R.id.mylab_grammar_btn:
                confirmKnowledgeId = "4";
                break;
            case R.id.mylab_listening_btn:
                confirmKnowledgeId = "1";
                break;
            case R.id.mylab_reading_btn:
                confirmKnowledgeId = "2";
                break;
            case R.id.mylab_vocabulary_btn:
                confirmKnowledgeId = "3";
                break;
        }

        // The dashboard request reads the logged-in user's uid, so without a login a toast is
        // shown and the screen is not opened.
        if (view.getId() == R.id.mylab_dashboard_btn) {
            if (!Auth.isAuth()) {
                showToastMessage("尚未登录，请登录");
                return;
            }
            startActivity(new Intent(getActivity(), MyLabDashboardActivity.class));
            return;
        }

        Intent intent = new Intent(getActivity(), MyLabSelectQuestionActivity.class);
        intent.putExtra("knowledgeId", confirmKnowledgeId);
        startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restyles the title bar only when the fragment becomes visible again.
        if (hidden)
            return;
        binding.titleBar.setType(1);
        binding.titleBar.setUpStatusBarLightMode(true);
    }


}
