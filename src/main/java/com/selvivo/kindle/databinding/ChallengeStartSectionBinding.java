/*
 * Binds a LinearLayout-rooted form with a prompt TextView, an EditText for the goal, a Material
 * TextInputLayout and a start Button. inflate creates the layout and passes it to bind. bind
 * resolves the four children in alphabetical order of id name and constructs the binding only when
 * all are found.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;
import com.google.android.material.textfield.TextInputLayout;

public final class ChallengeStartSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView challengePrompt;

  @NonNull
  public final EditText readingChallengeGoal;

  @NonNull
  public final TextInputLayout readingChallengeInputLayout;

  @NonNull
  public final Button startChallenge;

  private ChallengeStartSectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView challengePrompt, @NonNull EditText readingChallengeGoal,
      @NonNull TextInputLayout readingChallengeInputLayout, @NonNull Button startChallenge) {
    this.rootView = rootView;
    this.challengePrompt = challengePrompt;
    this.readingChallengeGoal = readingChallengeGoal;
    this.readingChallengeInputLayout = readingChallengeInputLayout;
    this.startChallenge = startChallenge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeStartSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. With attachToParent true it must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.challenge_start_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengeStartSectionBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource that was not found.
    int id;
    missingId: {
      id = R.id.challenge_prompt;
      TextView challengePrompt = ViewBindings.findChildViewById(rootView, id);
      if (challengePrompt == null) {
        break missingId;
      }

      id = R.id.reading_challenge_goal;
      // Typed as EditText so callers can read the entered goal without a cast. A view of another
      // class under this id fails at this assignment with ClassCastException.
      EditText readingChallengeGoal = ViewBindings.findChildViewById(rootView, id);
      if (readingChallengeGoal == null) {
        break missingId;
      }

      id = R.id.reading_challenge_input_layout;
      TextInputLayout readingChallengeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (readingChallengeInputLayout == null) {
        break missingId;
      }

      id = R.id.start_challenge;
      Button startChallenge = ViewBindings.findChildViewById(rootView, id);
      if (startChallenge == null) {
        break missingId;
      }

      // The root cast happens last, so missing children are reported before a root of the wrong
      // type.
      return new ChallengeStartSectionBinding((LinearLayout) rootView, challengePrompt,
          readingChallengeGoal, readingChallengeInputLayout, startChallenge);
    }
    // Example: if reading_challenge_input_layout is absent, the two earlier lookups succeed, id is
    // R.id.reading_challenge_input_layout at the break, and the message ends in
    // id/reading_challenge_input_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
