/*
 * Base class for pages of the RnR flow. A subclass supplies the page and list layouts and
 * implements onNextPressed, which the next button triggers. The subclass calls loadFragment to
 * move forward. Every such page has pull-to-refresh turned off.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.utils.UiUtils;

/**
 * Base class for fragments in the new user RnR flow.  Handles basic navigation and button clicks
 */
abstract public class RnRFragmentLoader<T> extends GoodAbsListFragment<T> {
    protected Button nextButton;
    
    protected RnRFragmentLoader(int pageLayoutId, int absListLayoutId) {
        super(pageLayoutId, absListLayoutId);
        // This is set in the constructor, so it holds before any view exists.
        setPullToRefreshEnabled(false);
    }
    
      @Override
      public void onViewCreated(View view, Bundle savedInstanceState) {
          super.onViewCreated(view, savedInstanceState);
          
          // Init next button
          nextButton = (Button)UiUtils.findViewById(view, R.id.rnr_next_button);
          nextButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) { onNextPressed(); }
              });
      }
      
      /**
       * Called when the next button is pressed.
       */
      abstract void onNextPressed();

      /**
       * Loads the next fragment of the RnR flow, passing the args to it via instantiate().
       * Within the new user activity the fragment replaces the current one and is added to the
       * back stack; otherwise loading is handed to the main activity.
       * 
       * @param fragmentClazz the fragment to go
       * @param args extra arguments for the fragment
       * @param setNuxState if not null, the nux step is set to this state
       */
    public void loadFragment(Class<? extends Fragment> fragmentClazz, 
                             Bundle args, 
                             NewUserActivity.NuxStates setNuxState) {
         // Create next fragment
        String nextFragmentName = fragmentClazz.getName();
        Fragment nextFragment = Fragment.instantiate(getActivity(), nextFragmentName, args);
        
        Activity activity = getActivity();
        // Any host that is not NewUserActivity is cast to MainActivity, so any other activity
        // throws ClassCastException. In that branch the instance built above goes unused, and
        // MainActivity receives the class and args with false.
        if (activity instanceof NewUserActivity) {
            getActivity().getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.main_content_container, nextFragment)
            .addToBackStack(null)
            .commit();
            // The nux step is recorded right after commit. Because commit is asynchronous, the
            // step can be stored before the new fragment is actually shown.
            if (setNuxState != null) { ((NewUserActivity)activity).setNuxStep(setNuxState.getName()); } 
        }
        else {
            ((MainActivity)activity).rnrLoadNext(fragmentClazz, args, false);
        }
    }
}
