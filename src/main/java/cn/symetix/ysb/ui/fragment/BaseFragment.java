/*
 * Gives subclasses a view inflated from getContentView() with its views bound, and a shared
 * mSubscriptions holder for their requests. Views are unbound when the fragment's view goes;
 * subscriptions are cleared only when the fragment itself is destroyed.
 */
package cn.symetix.ysb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import rx.subscriptions.CompositeSubscription;

/**
 * 基类fragment: inflates getContentView(), binds its views, and clears the subscriptions of its
 * requests when destroyed.
 */
public abstract class BaseFragment extends Fragment {

    protected CompositeSubscription mSubscriptions = new CompositeSubscription();
    private Unbinder unbinder;

    public abstract int getContentView();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getContentView(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and the reset make a repeated call a no-op instead of an unbind
        // exception.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        // clear() unsubscribes everything but leaves the holder usable for later additions.
        mSubscriptions.clear();
        super.onDestroy();
    }
}
