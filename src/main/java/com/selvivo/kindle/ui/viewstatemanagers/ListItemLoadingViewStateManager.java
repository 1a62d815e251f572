/*
 * Shows one of three views for a list item: loading, content or notice. The notice can be filled
 * lazily: setOnNotice stores a callback that runs each time the NOTICE state is entered. On first
 * use that callback inflates a ViewStub, re-registers the inflated view and binds the image,
 * title, message and retry button. The retry listener gets the current container pushed into it,
 * both when it is set and whenever the container changes later.
 */
package com.selvivo.kindle.ui.viewstatemanagers;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.LoadingState;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.fragments.strategies.GoodFragmentManager;
import com.selvivo.kindle.ui.statecontainers.GoodContainer;
import com.selvivo.kindle.utils.UiUtils;

/**
 * ViewStateManager that handles different states for a view.  Shows, hides,
 * and sets content views that you want in a loading state as well as 
 * a notice state.
 */
public class ListItemLoadingViewStateManager extends BaseViewStateManager<LoadingState> {
  /**
   * True once the notice stub has been inflated here, which means noticeElements was built from
   * the inflated layout and must not be replaced by caller-supplied elements. It is reset whenever
   * a new notice view is registered.
   */
  private boolean inflatedViewStub;
  private NoticeElements noticeElements;
  private Context context;
  private ListItemRetryClickListener retryClickListener;
  private GoodContainer container;

  /**
   * Instantiates a new list item loading view manager.
   *
   * @param context the context that the view exists in
   */
  public ListItemLoadingViewStateManager(Context context) {
    this.context = context;
    this.inflatedViewStub = false;
  }

  public void onLoading() {
    onState(LoadingState.LOADING);
  }

  public void onLoaded() {
    onState(LoadingState.CONTENT);
  }

  public void onNotice() {
    onState(LoadingState.NOTICE);
  }

  public void setLoadingProgressView(View loadingProgressView) {
    setState(LoadingState.LOADING, loadingProgressView);
  }

  public void setMainContent(View mainContent) {
    setState(LoadingState.CONTENT, mainContent);
  }

  public void setNoticeViewGroup(View noticeViewGroup) {
    // Re-registers the NOTICE view but keeps any callback already stored, so setNoticeViewGroup
    // and setOnNotice may be called in either order.
    setState(LoadingState.NOTICE, noticeViewGroup, getStateCallback(LoadingState.NOTICE));
    inflatedViewStub = false;
  }

  public View getNoticeView() {
    return getStateView(LoadingState.NOTICE);
  }

  public void setContainer(GoodContainer container) {
    this.container = container;
    // The listener may have been attached before the container was known. Updating it here keeps
    // both references the same regardless of call order.
    if (this.retryClickListener != null) {
      this.retryClickListener.setContainer(container);
    }
  }

  public GoodContainer getContainer() {
    return this.container;
  }

  public void setOnNotice(final int imageResId, final String title, final String message,
                          final ListItemRetryClickListener retryButtonOnClickListener) {
    setOnNotice(imageResId, title, message, retryButtonOnClickListener, null);
  }

  public void setOnNotice(final int imageResId, final String title, final String message,
                          final ListItemRetryClickListener retryClickListener, final NoticeElements noticeElements) {
    // The listener is given the current container now, and setContainer updates it later. Passing
    // null skips this step, and defaultDoNotice then hides the retry button.
    if (retryClickListener != null) {
      retryClickListener.setContainer(container);
    }
    this.retryClickListener = retryClickListener;
    setOnNotice(new Runnable() {
      @Override
      public void run() {
        defaultDoNotice(imageResId, title, message, retryClickListener, noticeElements);
      }
    });
  }

  /**
   * Keeps the NOTICE view already registered and replaces only its callback. Passing null removes
   * the callback, so entering NOTICE just shows the view.
   */
  public void setOnNotice(final Runnable onNotice) {
    setState(LoadingState.NOTICE, getStateView(LoadingState.NOTICE),
             onNotice == null ? null : new Callback() {
               @Override public void call() {
                 onNotice.run();
               }
             });
  }

  /**
   * Default implementation of a notice.  Sets the notice stub or view
   * to be visible and sets the image, title, button, and message of the notice.
   *
   * @param imageResId          the image resource Id
   * @param title               the title
   * @param message             the message
   * @param retryClickListener  the on click listener for the retry button.
   * @param noticeElements      the notice elements to use when the notice view is not an inflated stub
   */
  private void defaultDoNotice(final int imageResId, final String title, final String message,
                               final ListItemRetryClickListener retryClickListener, final NoticeElements noticeElements) {
    View noticeView = getNoticeView();
    // A stub can be inflated only once, because inflation removes it from its parent. That is why
    // the inflated view is registered as the notice view right after.
    if(noticeView instanceof ViewStub) {
      try {
        noticeView = ((ViewStub)noticeView).inflate();
        inflatedViewStub = true;
      } catch(IllegalStateException e) {
        // The rethrown exception names the screen in use, taken from the current fragment, the
        // current new-user step or the context class, to show where the stub was inflated a second
        // time.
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
      // This must come before NoticeElements is built, because its constructor looks up child
      // views through getNoticeView and would otherwise search the stub.
      setState(LoadingState.NOTICE, noticeView, getStateCallback(LoadingState.NOTICE));
      this.noticeElements = new NoticeElements(R.id.error_image, R.id.error_message, R.id.how_to_fix_message,
                                               R.id.reload_button);
    }

    // Caller-supplied elements are used only while no stub has been inflated. After inflation, the
    // elements found in the inflated layout take priority.
    if(!inflatedViewStub) this.noticeElements = noticeElements;
    if(this.noticeElements != null) {

      // onState reads the registered view before this callback runs, so the freshly inflated view
      // has to be made visible here.
      if(noticeView != null) noticeView.setVisibility(View.VISIBLE);

      if(this.noticeElements.noticeImage != null) {
        // An imageResId of 0 or less means no image, and the image view is hidden. Otherwise the
        // message also serves as the image's content description.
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
          this.noticeElements.noticeTitle.setVisibility(View.VISIBLE);
          this.noticeElements.noticeTitle.setText(title);
        }
        else {
          this.noticeElements.noticeTitle.setText(null);
          this.noticeElements.noticeTitle.setVisibility(View.GONE);
        }
      }

      if(this.noticeElements.noticeMessage != null && message != null && this.noticeElements.noticeMessage.getText() != null) {
        this.noticeElements.noticeMessage.setText(message);

      }
      // With a listener the button keeps its current visibility and gets the click handler.
      // Without one the button is hidden.
      if(retryClickListener != null) {
        this.noticeElements.retryButton.setOnClickListener(retryClickListener);
      }
      else {
        this.noticeElements.retryButton.setVisibility(View.GONE);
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

    /**
     * Each id is looked up under the view currently registered for NOTICE, so this object must be
     * built only after that view is registered.
     */
    public NoticeElements(int noticeImgResId, int noticeTitleResId, int noticeMsgResId, int retryBtnResId) {
      View noticeView = getNoticeView();
      this.noticeImage = (ImageView) UiUtils.findViewById(noticeView, noticeImgResId);
      this.noticeTitle = (TextView) UiUtils.findViewById(noticeView, noticeTitleResId);
      this.noticeMessage = (TextView) UiUtils.findViewById(noticeView, noticeMsgResId);
      this.retryButton = (Button) UiUtils.findViewById(noticeView, retryBtnResId);

    }

  }

  /**
   * The container is injected by the enclosing manager; setContainer is private but still
   * reachable from the outer class. Subclasses read it in onClick through getContainer.
   */
  public static abstract class ListItemRetryClickListener<T extends GoodContainer> implements View.OnClickListener {
    private T container;

    private void setContainer(T container) {
      this.container = container;
    }

    protected T getContainer() {
      return container;
    }
  }

}
