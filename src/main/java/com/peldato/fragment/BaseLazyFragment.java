/*
 * Two flags drive the callbacks. isPrepared opens the gate once onActivityCreated has run and
 * closes it in onDestroyView. isFirstVisible makes only the first visible event the first-load
 * one. A fragment counts as seen only when its user-visible hint is true and it is not hidden.
 */
package com.peldato.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * A fragment told when the user starts and stops seeing it: in a ViewPager through
 * setUserVisibleHint, in a screen that shows and hides its fragments through onHiddenChanged.
 * onFirstUserVisible comes once, the first time the fragment is seen with its view created (the
 * place for the first load); onUserVisible every later time; onUserInvisible when it goes away.
 */
public class BaseLazyFragment extends Fragment {

    private boolean isFirstVisible = true;
    private boolean isPrepared;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        // Covers a fragment that was already visible before its view existed, whose earlier hint
        // call the isPrepared check dropped.
        if (getUserVisibleHint() && !isHidden()) {
            userVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, the hint is only stored by the superclass, and onActivityCreated
        // checks it later.
        if (!isPrepared) {
            return;
        }
        if (isVisibleToUser) {
            userVisible();
        } else {
            onUserInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isPrepared) {
            return;
        }
        if (hidden) {
            onUserInvisible();
        } else if (getUserVisibleHint()) {
            userVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isFirstVisible is not reset here, so a recreated view gets onUserVisible, not
        // onFirstUserVisible.
        isPrepared = false;
    }

    private void userVisible() {
        if (isFirstVisible) {
            isFirstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    /**
     * The first time the user sees this fragment.
     */
    public void onFirstUserVisible() {
    }

    /**
     * Every later time the user sees this fragment again.
     */
    public void onUserVisible() {
    }

    public void onUserInvisible() {
    }
}
