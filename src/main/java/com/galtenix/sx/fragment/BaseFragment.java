/*
 * Base for the app's fragments. xUtils inflates and injects the view in onCreateView, initView
 * then initData run in onViewCreated, and all collected subscriptions are unsubscribed in
 * onDestroy. mActivity is set on attach for subclasses.
 */
package com.galtenix.sx.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Desc:Fragment基类：注入视图，管理订阅（可在attach之前添加）
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; it fails with ClassCastException
        // otherwise.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout named by the subclass's @ContentView, fills its @ViewInject
        // fields and returns the root view.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both hooks run only after the view exists, so they can use the injected fields.
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        // Subscriptions are released in onDestroy, not onDestroyView, so they stay alive while the
        // fragment's view is torn down and rebuilt.
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
