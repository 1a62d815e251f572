/*
 * Renders a reading-challenge card from a fetch result by switching three view bindings: the
 * section card, its progress pane and its error pane. renderCardUi picks a path by result type. An
 * empty result collapses the card. An error shows a tappable reload pane. A success shows the
 * progress pane and fills in the profile image and the count, percent and accessibility texts.
 * Each path sets every pane it uses on each render, so a card that moves from error to success, or
 * back, keeps no stale pane. populateCardProfileImageView and populateCardProgressValues are
 * public and can also be called on their own.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge

import android.view.View

import androidx.annotation.PluralsRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.amazon.ebook.util.text.LString
import com.amazon.kindle.grok.Profile
import com.selvivo.kindle.R
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.databinding.ReadingChallengeSectionBinding
import com.selvivo.kindle.databinding.ReadingChallengeSectionErrorBinding
import com.selvivo.kindle.databinding.ReadingChallengeSectionProgressBinding
import com.selvivo.kindle.imagehandler.ImageConfigFactory
import com.selvivo.kindle.imagehandler.ImageDownloader
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener
import com.selvivo.kindle.utils.AccessibilityUtils
import com.selvivo.kindle.utils.addRippleBackground
import com.selvivo.kindle.viewmodel.ReadingChallengeEmpty
import com.selvivo.kindle.viewmodel.ReadingChallengeFetchError
import com.selvivo.kindle.viewmodel.ReadingChallengeFetchResult
import com.selvivo.kindle.viewmodel.ReadingChallengeFetchSuccess

fun renderCardUi(
  isCurrentChallenge: Boolean,
  imageDownloader: ImageDownloader,
  currentProfileProvider: ICurrentProfileProvider,
  readingChallengeFetchResult: ReadingChallengeFetchResult,
  readingChallengeSectionBinding : ReadingChallengeSectionBinding,
  readingChallengeSectionProgressBinding : ReadingChallengeSectionProgressBinding,
  readingChallengeSectionErrorBinding : ReadingChallengeSectionErrorBinding,
  onReloadClicked: () -> Unit
) {
  // There is no else branch, so a result of any other type leaves the views as they were.
  when {
    readingChallengeFetchResult is ReadingChallengeEmpty -> {
      hideReadingChallengeCard(readingChallengeSectionBinding)
    }
    readingChallengeFetchResult is ReadingChallengeFetchError -> {
      handleReadingChallengeFetchError(
        readingChallengeSectionBinding,
        readingChallengeSectionErrorBinding,
        readingChallengeSectionProgressBinding,
        onReloadClicked
      )
    }
    readingChallengeFetchResult is ReadingChallengeFetchSuccess -> {
      handleReadingChallengeFetchSuccess(
        isCurrentChallenge,
        imageDownloader,
        currentProfileProvider,
        readingChallengeFetchResult,
        readingChallengeSectionBinding,
        readingChallengeSectionErrorBinding,
        readingChallengeSectionProgressBinding
      )
    }
  }
}

private fun handleReadingChallengeFetchError(
  readingChallengeSectionBinding: ReadingChallengeSectionBinding,
  readingChallengeSectionErrorBinding: ReadingChallengeSectionErrorBinding,
  readingChallengeSectionProgressBinding: ReadingChallengeSectionProgressBinding,
  onReloadClicked: () -> Unit
) {
  // Error layout: the card is shown, the error pane is visible and the progress pane is gone.
  showReadingChallengeCard(readingChallengeSectionBinding)
  showErrorView(readingChallengeSectionErrorBinding)
  hideProgressView(readingChallengeSectionProgressBinding)
  readingChallengeSectionErrorBinding.errorContainer.apply {
    addRippleBackground()
    // Each error render sets a new listener and replaces the last one. On tap, the description
    // changes to the refreshing text before the reload callback runs.
    setOnClickListener {
      contentDescription = context.getString(R.string.refreshing)
      onReloadClicked()
    }
    // This runs at render time, not on click, so every error render resets the description to the
    // error text.
    contentDescription = context.getString(R.string.reading_challenge_card_error_text)
  }
}

private fun handleReadingChallengeFetchSuccess(
  isCurrentChallenge: Boolean,
  imageDownloader: ImageDownloader,
  currentProfileProvider: ICurrentProfileProvider,
  readingChallengeFetchSuccess: ReadingChallengeFetchSuccess,
  readingChallengeSectionBinding: ReadingChallengeSectionBinding,
  readingChallengeSectionErrorBinding: ReadingChallengeSectionErrorBinding,
  readingChallengeSectionProgressBinding: ReadingChallengeSectionProgressBinding,
) {
  // Success layout is the mirror of the error layout: the progress pane is visible and the error
  // pane is gone.
  showReadingChallengeCard(readingChallengeSectionBinding)
  showProgressView(readingChallengeSectionProgressBinding)
  hideErrorView(readingChallengeSectionErrorBinding)
  populateCardProfileImageView(readingChallengeFetchSuccess.profile, imageDownloader, readingChallengeSectionProgressBinding)
  // Whether the profile is the first person's is found from its uri, and this picks the 1P or 3P
  // wording below.
  populateCardProgressValues(
    currentProfileProvider.isFirstPersonProfile(readingChallengeFetchSuccess.profile.uri),
    isCurrentChallenge,
    readingChallengeFetchSuccess,
    readingChallengeSectionProgressBinding
  )
}

fun populateCardProgressValues(
  isFirstPersonProfile: Boolean,
  isCurrentChallenge: Boolean,
  readingChallengeFetchSuccess: ReadingChallengeFetchSuccess,
  readingChallengeSectionProgressBinding: ReadingChallengeSectionProgressBinding
) = readingChallengeFetchSuccess.run {
  val nbOfBooksReadThisYear = userChallenge.numerator
  val goal = userChallenge.denominator
  // Completion is tracked only for the first person. For example, 12 read with a goal of 12 is
  // completed and 11 of 12 is not. For a third-person profile it is always false.
  val isCompleted = isFirstPersonProfile && (nbOfBooksReadThisYear >= goal)
  val context = readingChallengeSectionProgressBinding.circularProfileView.context

  val percentText = percentProgress.toString()
  val numberOfBooksText = nbOfBooksReadThisYear.toString()

  readingChallengeSectionProgressBinding.progressBar.apply {
    // A max of 100 makes the bar read percentProgress as a percentage. The value is passed through
    // without clamping.
    max = 100
    progress = percentProgress
  }

  readingChallengeSectionProgressBinding.progressPercentTextView.text = context.getString(R.string.progress_percent, percentText)
  // This holds the formatted string, not a resource id. In both branches goal chooses the plural
  // form.
  val numberOfBooksTextResId = if (isFirstPersonProfile) {
    val nbOfBooksResId = get1PNumberOfBooks(isCurrentChallenge, isCompleted)
    // For example, 3 books read with a goal of 10 uses quantity 10 with the arguments "3" and
    // "10".
    context.resources.getQuantityString(nbOfBooksResId, goal, numberOfBooksText, goal.toString())
  } else {
    val nbOfBooksResId = get3PNumberOfBooks(isCurrentChallenge)
    // The third-person text adds the profile's safe display name before the count and the goal.
    context.resources.getQuantityString(nbOfBooksResId, goal, LString.getSafeDisplay(profile.displayName), numberOfBooksText, goal.toString())
  }
  // The spoken description gives read count, goal and percent, plural-selected on goal like the
  // visible text.
  val accessibilityText = context.resources.getQuantityString(
    R.plurals.reading_challenge_card_progress_accessibility_text,
    goal,
    userChallenge.numerator.toString(),
    goal.toString(),
    percentProgress.toString()
  )
  readingChallengeSectionProgressBinding.progressContainerAccessibility.contentDescription = accessibilityText
  readingChallengeSectionProgressBinding.numberOfBooksTextView.text = numberOfBooksTextResId
}

@PluralsRes
private fun get1PNumberOfBooks(isCurrentChallenge: Boolean, isCompleted: Boolean): Int {
  // A past challenge uses the past string whether or not it was completed. Only a current one can
  // show the completed wording.
  return if (isCurrentChallenge) {
    getNumberOfBooksIfChallengeCompleted(isCompleted)
  } else {
    R.plurals.past_reading_challenge_card_number_books_text_1p
  }
}

@PluralsRes
private fun get3PNumberOfBooks(isCurrentChallenge: Boolean): Int {
  // Third-person wording has no completed variant, only current and past.
  return if (isCurrentChallenge) {
    R.plurals.reading_challenge_card_number_books_text_3p
  } else {
    R.plurals.past_reading_challenge_card_number_books_text_3p
  }
}

@PluralsRes
private fun getNumberOfBooksIfChallengeCompleted(isCompleted: Boolean): Int {
  return if (isCompleted) {
    R.plurals.reading_challenge_card_completed_number_books_text_1p
  } else {
    R.plurals.reading_challenge_card_number_books_text_1p
  }
}

private fun showReadingChallengeCard(readingChallengeSectionBinding: ReadingChallengeSectionBinding) {
  // The card container and emptyViewNoHeight are always set opposite, so exactly one of them is
  // visible.
  readingChallengeSectionBinding.readingChallengeCardContainer.visibility = View.VISIBLE
  readingChallengeSectionBinding.emptyViewNoHeight.visibility = View.GONE
}

private fun hideReadingChallengeCard(readingChallengeSectionBinding: ReadingChallengeSectionBinding) {
  readingChallengeSectionBinding.readingChallengeCardContainer.visibility = View.GONE
  readingChallengeSectionBinding.emptyViewNoHeight.visibility = View.VISIBLE
}

fun populateCardProfileImageView(profile: Profile, imageDownloader: ImageDownloader, readingChallengeSectionProgressBinding: ReadingChallengeSectionProgressBinding) {
  val profileImageUri = profile.imageURL

  // The tap casts the view's context to ResourceOnClickListener. A host context that doesn't
  // implement it throws ClassCastException on tap.
  readingChallengeSectionProgressBinding.circularProfileView.setOnClickListener {
    (it.context as ResourceOnClickListener).onResourceClicked(profile)
  }

  val profileImageView = readingChallengeSectionProgressBinding.circularProfileView
  // The image comes from profile.imageURL with the profile image config.
  profileImageView.loadImage(profileImageView.context, profileImageUri, imageDownloader, ImageConfigFactory.PROFILE.imageConfig)

  // The avatar is announced as a link using the profile's safe display name.
  AccessibilityUtils.setContentDescriptionAsLink(
      readingChallengeSectionProgressBinding.circularProfileView,
      LString.getSafeDisplay(profile.displayName))
}

private fun showErrorView(readingChallengeSectionErrorBinding: ReadingChallengeSectionErrorBinding) {
  readingChallengeSectionErrorBinding.errorContainer.visibility = View.VISIBLE
}

private fun hideErrorView(readingChallengeSectionError: ReadingChallengeSectionErrorBinding) {
  readingChallengeSectionError.errorContainer.visibility = View.GONE
}

private fun showProgressView(readingChallengeSectionProgressBinding: ReadingChallengeSectionProgressBinding) {
  readingChallengeSectionProgressBinding.progressContainer.visibility = View.VISIBLE
}

private fun hideProgressView(readingChallengeSectionProgressBinding: ReadingChallengeSectionProgressBinding) {
  readingChallengeSectionProgressBinding.progressContainer.visibility = View.GONE
}

fun addBottomMarginToProfileView(readingChallengeSectionProgressBinding: ReadingChallengeSectionProgressBinding, bottomMargin: Int) {
  readingChallengeSectionProgressBinding.circularProfileView.run {
    // This expects ConstraintLayout params; other params fail the cast. Assigning the changed
    // params back to layoutParams makes the view request a new layout.
    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
      this.bottomMargin = bottomMargin
    }
  }
}
