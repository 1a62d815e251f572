/*
 * Base for pages in the rate-and-shelve flow. It wires the next button to onNextPressed and moves
 * on through loadFragment. In a NewUserActivity the host's footer is hidden on creation, and each
 * next page replaces the main content container with a back stack entry. Any other host must
 * implement RnRLoadFragmentListener and load the page itself.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.utils.UiUtils;

public abstract class RnRFlowBaseFragment<T> extends GoodAbsListFragment implements LifecycleObserver {
    protected Button nextButton;

    protected RnRFlowBaseFragment(int contentLayoutId, int listViewId) {
        super(contentLayoutId, listViewId, false);
    }

    /**
     * Registered on the activity lifecycle in onAttach and removed at the first ON_CREATE it sees,
     * so the footer is hidden once per attach.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreated() {
        if(getActivity() instanceof NewUserActivity) {
            ((NewUserActivity) getActivity()).setFooterVisibility(View.GONE);
        }
        getActivity().getLifecycle().removeObserver(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The content layout must hold rnr_next_button, or the listener cannot be set.
        nextButton = UiUtils.findViewById(view, R.id.rnr_next_button);
        nextButton.setOnClickListener(v -> {
            onNextPressed();
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getActivity().getLifecycle().addObserver(this);
    }

    protected void loadFragment(Class fragmentClass, Bundle fragmentArgs, NewUserActivity.NuxStates nuxState) {
        // Defaults showMyChallenge to false, a value used only on the listener path.
        loadFragment(fragmentClass, fragmentArgs, nuxState, Boolean.FALSE);
    }

    protected void loadFragment(Class fragmentClass, Bundle fragmentArgs, NewUserActivity.NuxStates nuxState, Boolean showMyChallenge) {
        String className = fragmentClass.getName();
        // The fragment is built before the host is checked, but only the NewUserActivity path uses
        // it; the listener gets the class and arguments instead.
        Fragment fragment = Fragment.instantiate(getActivity(), className, fragmentArgs);
        FragmentActivity act = getActivity();
        if (act instanceof NewUserActivity) {
            act.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content_container, fragment)
                    .addToBackStack(null)
                    .commit();
            // A null nuxState replaces the content without changing the flow step.
            if(nuxState != null) {
                ((NewUserActivity) act).setNuxStep(nuxState.getName());
            }
        } else {
            ((RnRLoadFragmentListener) act).rnrLoadNext(fragmentClass, fragmentArgs, showMyChallenge);
        }
    }

    abstract void onNextPressed();

    /**
     * Any host that is not a NewUserActivity must implement this, because loadFragment casts the
     * activity to it; a host without it fails with a ClassCastException.
     */
    public interface RnRLoadFragmentListener {
        void rnrLoadNext(Class fragmentClass, Bundle fragmentArgs, boolean showMyChallenge);
    }
}
