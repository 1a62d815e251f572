/*
 * Binds the message thread layout, a top bar with the other party's profile image and subject, a
 * reply footer with an edit field and a blocked notice, to a holder of typed references. It offers
 * bind but no inflate, so the root must be inflated elsewhere and then passed in. bind finds six
 * children by id in order and throws a NullPointerException naming the first missing one; the root
 * must be a RelativeLayout.
 */
package com.selvivo.kindle.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;

/**
 * Both replyFooter and topBar are RelativeLayouts found by id, separate from the RelativeLayout
 * root.
 */
public final class FragmentMessageThreadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircularProfileProgressView actorImage;

  @NonNull
  public final TextView blockedMessage;

  @NonNull
  public final TextView messageSubject;

  @NonNull
  public final EditText replyEditText;

  @NonNull
  public final RelativeLayout replyFooter;

  @NonNull
  public final RelativeLayout topBar;

  private FragmentMessageThreadBinding(@NonNull RelativeLayout rootView,
      @NonNull CircularProfileProgressView actorImage, @NonNull TextView blockedMessage,
      @NonNull TextView messageSubject, @NonNull EditText replyEditText,
      @NonNull RelativeLayout replyFooter, @NonNull RelativeLayout topBar) {
    this.rootView = rootView;
    this.actorImage = actorImage;
    this.blockedMessage = blockedMessage;
    this.messageSubject = messageSubject;
    this.replyEditText = replyEditText;
    this.replyFooter = replyFooter;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageThreadBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.actor_image;
      // The layout's actor_image view is used as the app's CircularProfileProgressView; any other
      // class under that id fails with ClassCastException.
      CircularProfileProgressView actorImage = ViewBindings.findChildViewById(rootView, id);
      if (actorImage == null) {
        break missingId;
      }

      id = R.id.blocked_message;
      TextView blockedMessage = ViewBindings.findChildViewById(rootView, id);
      if (blockedMessage == null) {
        break missingId;
      }

      id = R.id.message_subject;
      TextView messageSubject = ViewBindings.findChildViewById(rootView, id);
      if (messageSubject == null) {
        break missingId;
      }

      id = R.id.reply_edit_text;
      EditText replyEditText = ViewBindings.findChildViewById(rootView, id);
      if (replyEditText == null) {
        break missingId;
      }

      id = R.id.reply_footer;
      RelativeLayout replyFooter = ViewBindings.findChildViewById(rootView, id);
      if (replyFooter == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Runs only after all six lookups succeed; the root is cast to RelativeLayout, which throws
      // ClassCastException for another root type.
      return new FragmentMessageThreadBinding((RelativeLayout) rootView, actorImage, blockedMessage,
          messageSubject, replyEditText, replyFooter, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
