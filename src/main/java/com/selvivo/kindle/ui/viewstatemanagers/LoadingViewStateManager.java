/*
 * Switches a page among five views, one each for initialized, loading, content, empty and notice.
 * It records the current state and tells registered listeners about each change. The page-level
 * on* methods first change which view is visible and then notify the clients in the order they
 * were added. The current state can be saved to a Bundle by enum name and re-applied on restore.
 * As in the list-item manager, the notice is filled lazily by a callback that may inflate a
 * ViewStub; this one also offers a link to the device's wireless settings.
 */
package com.selvivo.kindle.ui.viewstatemanagers;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.activity.BaseActivity;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.fragments.strategies.GoodFragmentManager;
import com.selvivo.kindle.utils.AndroidUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A view state manager that handles exposing different states for a view.
 * Allows for adding and removing clients who need to know the current state.
 */
public class LoadingViewStateManager extends BaseViewStateManager<LoadingViewStateManager.State> {
  /**
   * The canonical class name is used as a prefix, which keeps the key from clashing with other
   * entries in the same instance-state Bundle.
   */
  public static final String BUNDLE_KEY_STATE = LoadingViewStateManager.class.getCanonicalName() + ".state";

  protected State currentState;
  private Context context;
  private NoticeElements noticeElements;
  /**
   * A plain list, so the same listener added twice is notified twice, and remove takes out one
   * occurrence. Listeners must not add or remove clients while being notified, because the loops
   * iterate this list directly.
   */
  private final List<LoadingViewStateListener> clients = new ArrayList<LoadingViewStateListener>();

  public LoadingViewStateManager(Context context) {
    this.context = context;
  }

  public void addClient(LoadingViewStateListener client) {
    clients.add(client);
  }

  public void removeClient(LoadingViewStateListener client) {
    clients.remove(client);
  }

  public void clearClients() {
    clients.clear();
  }

  public void onPageInitialized() {
    onState(State.INITIALIZED);
    notifyClientsOnInitialized();
  }

  public void onPageLoading() {
    onState(State.LOADING);
    notifyClientsOnLoading();
  }

  public void onPageLoaded() {
    onState(State.CONTENT);
    notifyClientsOnDataLoaded();
  }

  public void onPageNotice() {
    onState(State.NOTICE);
    notifyClientsOnNotice();
  }

  /** The page error is shown in the notice view. */
  public void onPageError() {
    onPageNotice();
    for(LoadingViewStateListener client : clients) {
      client.onError();
    }
  }

  public void onEmptyPage() {
    onState(State.EMPTY);
    notifyClientsOnEmpty();
  }

  @Override
  public void onState(State stateId) {
    super.onState(stateId);
    // Set after the views are switched, and set even when no view is registered for the state, so
    // getCurrentState reports what was requested.
    this.currentState = stateId;
  }

  public void onSaveInstanceState(Bundle instanceState) {
    // Nothing is written before the first state change, and restoring such a bundle keeps whatever
    // state is held in memory.
    if (instanceState != null && currentState != null) {
      instanceState.putString(BUNDLE_KEY_STATE, currentState.name());

    }
  }

  public boolean onRestoreInstanceState(Bundle instanceState) {
    if(instanceState != null) {
      String state = instanceState.getString(BUNDLE_KEY_STATE);
      // valueOf throws IllegalArgumentException if the saved name matches no State constant.
      if(state != null) this.currentState = State.valueOf(state);
    }
    boolean hasState = false;
    if(currentState != null) {
      // Only the visible view and the notice callback are re-applied; clients are not notified.
      // The method returns true when a state was applied, either from the bundle or from memory
      // when the bundle is null or holds no state.
      onState(currentState);
      hasState = true;
    }
    return hasState;
  }

  public void setInitializedView(View initializedView) {
    setState(State.INITIALIZED, initializedView);
  }

  public void setLoadingProgressView(View loadingProgressView) {
    setState(State.LOADING, loadingProgressView);
  }

  public void setMainContent(View mainContent) {
    setState(State.CONTENT, mainContent);
  }

  public void setEmptyView(View emptyView) {
    // Zero ids skip both lookups in setEmptyElements, so this only registers the view.
    setEmptyElements(emptyView, 0,0,0, null);
  }

  public void setNoticeViewGroup(View noticeViewGroup) {
    // Keeps any stored notice callback, so the view and the callback can be set in either order.
    setState(State.NOTICE, noticeViewGroup, getStateCallback(State.NOTICE));
  }

  public void setErrorViewGroup(View errorViewGroup) {
    setNoticeViewGroup(errorViewGroup);
  }

  /** The activity the notice views are shown in; it may not exist yet when this is built. */
  public void setActivityContext(Context context) {
    this.context = context;
  }

  public View getEmptyView() {
    return getStateView(State.EMPTY);
  }

  public View getNoticeView() {
    return getStateView(State.NOTICE);
  }

  public State getCurrentState() {
    return currentState;
  }

  public void setOnPageNotice(final int imageResId, final String title, final String message,
                              final View.OnClickListener retryButtonOnClickListener) {
    setOnPageNotice(imageResId, title, message, retryButtonOnClickListener, null);
  }

  public void setOnPageNotice(final int imageResId, final String title, final String message,
                              final View.OnClickListener retryButtonOnClickListener, final NoticeElements noticeElements) {
    // These elements are used if the notice view is a normal layout. If it is a stub, the callback
    // replaces them with elements found in the inflated view.
    this.noticeElements = noticeElements;
    setOnPageNotice(new Runnable() {
      @Override
      public void run() {
        defaultDoPageNotice(imageResId, title, message, retryButtonOnClickListener);
        // The accessibility step runs after the notice content is bound, and only when the context
        // is a BaseActivity.
        if (context instanceof BaseActivity) {
          ((BaseActivity) context).defaultDoPageNoticeAccessibility();
        }
      }
    });
  }

  public void setOnPageError(int imageResId, String message, String buttonText,
                             View.OnClickListener retryButtonOnClickListener) {
    setOnPageError(imageResId, null, message, buttonText, retryButtonOnClickListener, null);
  }

  /**
   * A page notice whose retry button reads buttonText (null keeps the layout's text). The notice
   * layout has a single button, so secondaryButtonOnClickListener has nothing to attach to.
   */
  public void setOnPageError(int imageResId, String title, String message, final String buttonText,
                             View.OnClickListener retryButtonOnClickListener,
                             View.OnClickListener secondaryButtonOnClickListener) {
    setOnPageNotice(imageResId, title, message, retryButtonOnClickListener);
    final Callback notice = getStateCallback(State.NOTICE);
    setOnPageNotice(new Runnable() {
      @Override
      public void run() {
        notice.call();
        if (buttonText != null && noticeElements != null && noticeElements.retryButton != null) {
          noticeElements.retryButton.setText(buttonText);
        }
      }
    });
  }

  public void setOnPageNotice(final Runnable onPageNotice) {
    setState(State.NOTICE, getStateView(State.NOTICE),
             onPageNotice == null ? null : new Callback() {
               @Override public void call() {
                 onPageNotice.run();
               }
             });
  }

  /**
   * The image is set and shown only when both its view id and its resource are positive; it is
   * never hidden here. The message view is filled only when its id is positive. The empty view is
   * registered last, with no callback.
   */
  public void setEmptyElements(View emptyView, int imageViewId, int messageViewId, int imageResId, String message) {

    if(imageViewId > 0 && imageResId > 0) {
      ImageView imageView = (ImageView) UiUtils.findViewById(emptyView, imageViewId);
      imageView.setImageResource(imageResId);
      imageView.setVisibility(View.VISIBLE);
    }
    if(messageViewId > 0) {
      UiUtils.setTextAndVisibility(emptyView, messageViewId, message);
    }

    setState(State.EMPTY, emptyView);
  }

  /**
   * Default implementation of a page notice.  Sets the notice stub or view
   * to be visible and sets the image, title, button, and message of the notice.
   *
   * @param imageResId                   the image resource Id
   * @param title                        the title
   * @param message                      the message
   * @param retryButtonOnClickListener   the on click listener for the retry button.
   */
  private void defaultDoPageNotice(final int imageResId, final String title, final String message,
                                   final View.OnClickListener retryButtonOnClickListener) {
    View noticeView = getNoticeView();
    if(noticeView instanceof ViewStub) {
      try {
        noticeView = ((ViewStub)noticeView).inflate();
      } catch(IllegalStateException e) {
        String currentScreenName;
        if (context instanceof MainActivity) {
          GoodFragmentManager fragmentManager = ((MainActivity) context).getFragmentStrategy();
          Fragment fragment = fragmentManager.getCurrentFragment();
          currentScreenName = fragment.getClass().getName();
        }
        else if (context instanceof NewUserActivity) {
          currentScreenName = ((NewUserActivity) context).getCurrentNuxStepClassName();
        }
        else {
          currentScreenName = context.getClass().getName();
        }
        throw new IllegalStateException("Exception inflating NoticeView Stub. Fragment name: " + currentScreenName, e);
      }
      // The inflated view must be registered before NoticeElements is built, because that
      // constructor searches whatever getNoticeView returns.
      setState(State.NOTICE, noticeView, getStateCallback(State.NOTICE));
      this.noticeElements = new NoticeElements(R.id.error_image, R.id.error_message, R.id.how_to_fix_message,
                                               R.id.reload_button, R.id.wifi_settings_link);
    }

    if(this.noticeElements != null) {

      // onState shows the view it read before this callback ran, so a freshly inflated notice is
      // made visible here.
      if(noticeView != null) noticeView.setVisibility(View.VISIBLE);

      if(this.noticeElements.noticeImage != null) {
        if(imageResId > 0) {
          this.noticeElements.noticeImage.setVisibility(View.VISIBLE);
          this.noticeElements.noticeImage.setImageResource(imageResId);
          if (message != null) {
            this.noticeElements.noticeImage.setContentDescription(message);
          }
        }
        else {
          this.noticeElements.noticeImage.setVisibility(View.GONE);
        }
      }
      if(this.noticeElements.noticeTitle != null) {
        if(title != null) {
          this.noticeElements.noticeTitle.setText(title);
          this.noticeElements.noticeTitle.setVisibility(View.VISIBLE);
        }
        else {
          this.noticeElements.noticeTitle.setText(null);
          this.noticeElements.noticeTitle.setVisibility(View.GONE);
        }
      }

      // A null message leaves the existing message text unchanged.
      if(this.noticeElements.noticeMessage != null && message != null && this.noticeElements.noticeMessage.getText() != null) {
        this.noticeElements.noticeMessage.setText(message);

      }
      if(retryButtonOnClickListener != null) {
        this.noticeElements.retryButton.setOnClickListener(retryButtonOnClickListener);
      }
      else {
        this.noticeElements.retryButton.setVisibility(View.GONE);
      }

      // The settings link is shown only if some activity can handle the airplane-mode settings
      // intent. Otherwise it is hidden, so a tap can never start an intent that nothing resolves.
      if (this.noticeElements.wifiSettingsButton != null) {
        final Intent wirelessSettingsIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        if (AndroidUtils.isIntentAvailable(context, wirelessSettingsIntent)) {
          this.noticeElements.wifiSettingsButton.setVisibility(View.VISIBLE);
          this.noticeElements.wifiSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              context.startActivity(wirelessSettingsIntent);
            }
          });
        } else {
          this.noticeElements.wifiSettingsButton.setVisibility(View.GONE);
        }
      }

    }

  }

  /**
   * Holds the notice element views of the current notice view.
   */
  public class NoticeElements {
    private ImageView noticeImage;
    private TextView noticeTitle;
    private TextView noticeMessage;
    private Button retryButton;
    private Button wifiSettingsButton;

    /**
     * Every id is looked up under the current notice view. A layout lacking the wifi link leaves
     * that field as whatever UiUtils.findViewById returns, and the link step is skipped when it is
     * null.
     */
    public NoticeElements(int noticeImgResId, int noticeTitleResId, int noticeMsgResId, int retryBtnResId,
                          int wifiLinkResId) {
      View noticeView = getNoticeView();
      this.noticeImage = (ImageView) UiUtils.findViewById(noticeView, noticeImgResId);
      this.noticeTitle = (TextView) UiUtils.findViewById(noticeView, noticeTitleResId);
      this.noticeMessage = (TextView) UiUtils.findViewById(noticeView, noticeMsgResId);
      this.retryButton = (Button) UiUtils.findViewById(noticeView, retryBtnResId);
      this.wifiSettingsButton = (Button) UiUtils.findViewById(noticeView, wifiLinkResId);
    }

  }

  private void notifyClientsOnEmpty() {
    for(LoadingViewStateListener client : clients) {
      client.onEmpty();
    }
  }

  private void notifyClientsOnDataLoaded() {
    for(LoadingViewStateListener client : clients) {
      client.onPageLoaded();
    }
  }

  private void notifyClientsOnNotice() {
    for(LoadingViewStateListener client : clients) {
      client.onNotice();
    }
  }

  private void notifyClientsOnLoading() {
    for(LoadingViewStateListener client : clients) {
      client.onLoading();
    }
  }

  private void notifyClientsOnInitialized() {
    for(LoadingViewStateListener client : clients) {
      client.onInitialized();
    }
  }

  /**
   * Every hook has an empty default, so a listener overrides only the transitions it cares about.
   */
  public static abstract class LoadingViewStateListener {

    public void onInitialized() {}
    public void onLoading() {}
    public void onPageLoaded() {}
    public void onEmpty() {}
    public void onNotice() {}
    public void onError() {}
  }

  public enum State {
    INITIALIZED,
    LOADING,
    CONTENT,
    EMPTY,
    NOTICE
  }
}
