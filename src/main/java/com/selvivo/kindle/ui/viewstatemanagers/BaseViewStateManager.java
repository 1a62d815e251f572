/*
 * Maps each state key to a view and an optional callback, so that switching to a state hides every
 * other registered view, runs that state's callback, then shows its view. Subclasses register
 * pairs through setState and read them back through the getters. The one map is the only shared
 * state.
 */
package com.selvivo.kindle.ui.viewstatemanagers;

import android.util.Pair;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A base view state manager that tracks the state for a 
 * collection of values and views
 */
public abstract class BaseViewStateManager<T> {
  private Map<T, Pair<View, Callback>> states;

  protected BaseViewStateManager() {
    states = new HashMap<T,Pair<View, Callback>>();
  }

  protected void setState(T stateId, View view) {
    setState(stateId, view, null);
  }

  protected void setState(T stateId, View view, Callback callback) {
    states.put(stateId, new Pair<View, Callback>(view, callback));
  }

  /**
   * Views of all other keys are set to GONE first, so a key that was never registered leaves every
   * view hidden. The pair is read before the callback runs, so if the callback re-registers this
   * state with a new view, this call still shows the old one.
   */
  public void onState(T stateId) {
    for(T state : states.keySet()) {
      if(!state.equals(stateId)) {
        View v = states.get(state).first;
        setVisibility(v, View.GONE);
      }
    }

    Pair<View, Callback> targetState = states.get(stateId);
    
    if(targetState != null) {
      if(targetState.second != null) {
        targetState.second.call();
      }
      setVisibility(targetState.first, View.VISIBLE);
    }
  }

  protected View getStateView(T stateId) {
    Pair<View, Callback> targetState = states.get(stateId);
    return (targetState == null) ? null : targetState.first;
  }

  protected Callback getStateCallback(T stateId) {
    Pair<View, Callback> targetState = states.get(stateId);
    return (targetState == null) ? null : targetState.second;
  }

  private View setVisibility(View view, int visibility) {
    if (view != null) {
      view.setVisibility(visibility);
    }
    return view;
  }

  public static interface Callback {
    void call();
  }
}
