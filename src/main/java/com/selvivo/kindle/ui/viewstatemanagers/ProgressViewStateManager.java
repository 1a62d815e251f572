/*
 * Turns task progress into UI reactions: a caller supplies a ProgressCallback, and the public
 * constructor wraps each of its four methods in a Callback and registers it, with no view, for the
 * matching State. onLoading, onSuccess, onError and onCancel then pass that State to the base
 * class's onState. The nested callbacks are ready-made reactions: one toggles a view's enabled
 * flag and click listener, one also swaps a button's label, and one shows a ProgressDialog while
 * loading and dismisses it on any end state.
 */
package com.selvivo.kindle.ui.viewstatemanagers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * A view state that manages state for tasks, specifically with LOADING, SUCCESS,
 * ERROR and CANCEL states.
 */
public class ProgressViewStateManager extends BaseViewStateManager<ProgressViewStateManager.State> {

	
	/**
	 * Each anonymous Callback reads progressCallback only when it is called, so every later state
	 * change reaches the ProgressCallback passed here.
	 */
	public ProgressViewStateManager(final ProgressCallback progressCallback) {
		this(
			null,
			new Callback() {
				@Override
				public void call() {
					progressCallback.onLoading();
				}
			},
			
			null,
			new Callback() {
				@Override
				public void call() {
					progressCallback.onSuccess();
				}
			},
			
			null,
			new Callback() {
				@Override
				public void call() {
					progressCallback.onError();
				}
			},
			
			null,
			new Callback() {
				@Override
				public void call() {
					progressCallback.onCancel();
				}
			}
		);
	}
	
	/**
	 * Registers a view and a callback for each of the four states; the public constructor always
	 * passes null views.
	 */
	private ProgressViewStateManager(
			View loadingView, Callback loadingCallback,
			View successView, Callback successCallback,
			View errorView, Callback errorCallback,
			View cancelView, Callback cancelCallback) {
		setState(State.LOADING, loadingView, loadingCallback);
		setState(State.SUCCESS, successView, successCallback);
		setState(State.ERROR, errorView, errorCallback);
		setState(State.CANCEL, cancelView, cancelCallback);
	}
	
	/** View state has entered the LOADING state. */
	public void onLoading() {
		super.onState(State.LOADING);
	}
	
	/** View state has entered the SUCCESS state. */
	public void onSuccess() {
		super.onState(State.SUCCESS);
	}
	
	/** View state has entered the ERROR state. */
	public void onError() {
		super.onState(State.ERROR);
	}

	/** View state has entered the CANCEL state. */
	public void onCancel() {
		super.onState(State.CANCEL);
	}
	
	/**
	 * Callback interface for the various states of a progress view state manager.
	 */
	public static interface ProgressCallback {
		/** Method called when the state has entered LOADING. */
		void onLoading();
		
		/** Method called when the state has entered SUCCESS. */
		void onSuccess();
		
		/** Method called when the state has entered ERROR. */
		void onError();

		/** Method called when the state has entered CANCEL. */
		void onCancel();
	}
	
	/**
	 * Disables a view for the length of a task. When a listener is given, the view's click
	 * listener is removed while loading and put back on every end state. Without one, the click
	 * listener is left untouched and only the enabled flag changes.
	 */
	public static class DisablingProgressCallback implements ProgressCallback {
		
		protected View view;
		protected View.OnClickListener listener;

		public DisablingProgressCallback(View view) {
			this(view, null);
		}

		public DisablingProgressCallback(View view, View.OnClickListener listener) {
			this.view = view;
			this.listener = listener;
		}
		
		@Override
		public void onLoading() {
			view.setEnabled(false);
			if (listener != null) {
				view.setOnClickListener(null);
			}
		}

		@Override
		public void onSuccess() {
			reset();
		}

		@Override
		public void onError() {
			reset();
		}
		
		@Override
		public void onCancel() {
			reset();
		}
		
		/**
		 * Shared by all three end states, so success, error and cancel leave the view enabled and
		 * clickable in the same way.
		 */
		private void reset() {
			view.setEnabled(true);
			if (listener != null) {
				view.setOnClickListener(listener);
			}
		}
	}
	
	/**
	 * Also relabels the view, which every override casts to Button, so the TextView passed in must
	 * be a Button for any state method to run.
	 */
	public static class ButtonDisablingProgressCallback extends DisablingProgressCallback {
		
		private String loadingText;
		private String successText;
		private String errorText;
		private CharSequence originalText;
		
		public ButtonDisablingProgressCallback(TextView v, String loadingText, String successText, String errorText) {
			super(v);
			this.loadingText = loadingText;
			this.successText = successText;
			this.errorText = errorText;
			// Captured once here, so onCancel restores the label shown at construction, not
			// whatever label was shown just before loading.
			originalText = v.getText();
		}

		@Override
		public void onLoading() {
			// The base call runs first, so the view is enabled or disabled before its label
			// changes.
			super.onLoading();
			((Button) view).setText(loadingText);
		}
		
		@Override
		public void onSuccess() {
			super.onSuccess();
			((Button) view).setText(successText);
		}
		
		@Override
		public void onError() {
			super.onError();
			((Button) view).setText(errorText);
		}
		
		@Override
		public void onCancel() {
			super.onCancel();
			((Button) view).setText(originalText);
		}
	}
	
	/**
	 * Shows an indeterminate progress dialog from onLoading and closes it on success, error or
	 * cancel.
	 */
	public static class ProgressDialogProgressCallback implements ProgressCallback {
		
		private final Context context;
		private final int title;
		private final int message;
		private ProgressDialog progressDialog;
		
		public ProgressDialogProgressCallback(Context context, int title, int message) {
			this.context = context;
			this.title = title;
			this.message = message;
		}

		@Override
		public void onLoading() {
			Resources res = context.getResources();
			// A title of zero or less means no title resource, so an empty title is shown; message
			// has no such check and must name a real string.
			String progressTitle = (title > 0) ? res.getString(title) : "";
			progressDialog = ProgressDialog.show(context,
					progressTitle, res.getString(message),
					true);
		}

		@Override
		public void onSuccess() {
			// progressDialog is set only in onLoading, so each end state needs onLoading to have
			// run first on this instance.
			progressDialog.dismiss();
		}

		@Override
		public void onError() {
			progressDialog.dismiss();
		}
		
		@Override
		public void onCancel() {
			progressDialog.dismiss();
		}
	}
	/**
	 * Keys under which the constructor registers a view and a callback, and which the public
	 * on-methods pass to onState.
	 */
	protected static enum State {
		LOADING, SUCCESS, ERROR, CANCEL
	}
}
