/*
 * Serves one page per ExamBean through FragmentStatePagerAdapter: the page count is the list size,
 * and getItem builds each page on demand from the bean at that position. Types 1 and 2 get an
 * ExamChoiceTestFragment, and every other type gets an ExamSubjectiveTestFragment. Both pages
 * receive the same eight argument keys. The list is kept by reference, so later edits by the
 * caller affect the results of getItem and getCount.
 */
package com.brilerio.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brilerio.teacherexam.ExamChoiceTestFragment;
import com.brilerio.teacherexam.ExamSubjectiveTestFragment;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {

    private List<ExamBean> mDatas;
    public FragmentAdapter(FragmentManager fm, List<ExamBean> list) {
        super(fm);
        this.mDatas = list;
    }
    public Fragment getItem(int position) {

        Fragment fragment = null;
        int type = this.mDatas.get(position).getQuestiontype();
        int questionid = this.mDatas.get(position).getQuestionid();
        String question = this.mDatas.get(position).getQuestion();
        String questionselect = this.mDatas.get(position).getQuestionselect();
        String questionanswer = this.mDatas.get(position).getQuestionanswer();
        String questiondescribe = this.mDatas.get(position).getQuestiondescribe();
        String useranwer = this.mDatas.get(position).getUseranwer();
        Bundle args = new Bundle();
        // For example, type 2 gives a choice page, while type 0, type 3 or any other value gives
        // the subjective page.
        if (type == 1 || type == 2) {
            fragment = new ExamChoiceTestFragment();
            args.putInt("position", position);
            args.putInt("type", type);
            args.putInt("questionid",questionid);
            args.putString("question", question);
            args.putString("questionselect", questionselect);
            args.putString("questionanswer", questionanswer);
            // The user's earlier answer travels under the key SubResult rather than useranwer, so
            // the pages must read it with that key. The value may be null.
            args.putString("SubResult", useranwer);
            args.putString("questiondescribe", questiondescribe);
            fragment.setArguments(args);
        } else {
            fragment = new ExamSubjectiveTestFragment();
            args.putInt("position", position);
            args.putInt("type", type);
            args.putInt("questionid",questionid);
            args.putString("question", question);
            args.putString("questionselect", questionselect);
            args.putString("questionanswer", questionanswer);
            args.putString("SubResult", useranwer);
            args.putString("questiondescribe", questiondescribe);
            fragment.setArguments(args);
        }
        return fragment;
    }

    public int getCount() {
        return mDatas.size();
    }


}
