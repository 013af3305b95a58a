/*
 * Base for the app's activities: onCreate records the activity in a shared static list, injects
 * xUtils views, then runs the subclass's initView and initData in that order. onDestroy
 * unsubscribes every subscription added through addSubscription and removes the activity from the
 * list. killAll finishes every activity still in that list.
 */
package com.galtenix.sx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Desc:Activity基类：注入视图，管理订阅，记录存活的Activity
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Static and shared by every subclass; each entry stays here from its onCreate until its
     * onDestroy.
     */
    private static final List<Activity> activities = new ArrayList<>();

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        // Injection runs before initView so that subclasses find their @ViewInject fields already
        // filled.
        x.view().inject(this);
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 页面销毁时取消订阅
     */
    protected void addSubscription(Subscription subscription) {
        // Once onDestroy has unsubscribed the composite, RxJava unsubscribes any later addition at
        // once.
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
        activities.remove(this);
        super.onDestroy();
    }

    /**
     * 关闭所有Activity
     */
    public static void killAll() {
        // Iterates over a copy so that removals from the shared list cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
