/*
 * Helpers for the yearly reading challenge: spotting shelvings that change the read count,
 * validating goals, deciding on and showing the goal-reached celebration, and sharing progress.
 * showReadingChallengeParty stores a year-and-goal key in preferences that shouldShowParty later
 * compares against, so each party shows once per year and goal. The party dialog dims the screen
 * with an overlay view and darkens the status bar, and undoes both on dismiss, while confetti
 * streams in from above. Year and color come from the challenge's annual metadata, with the
 * calendar year and a color resource as fallbacks.
 */
package com.selvivo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.amazon.kindle.grok.Challenge;
import com.amazon.kindle.grok.UserChallenge;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.utils.AppChooserUtils;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.ShelfUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public abstract class ReadingChallengeUtils {

    /**
     * Updates ReadingChallenge if user moves a book to Read or away from Read.
     *
     * @param intent  Intent sent after a shelving
     * @param context Context to send broadcast
     * @return True if challenge was updated, false otherwise
     */
    public static boolean handleShelving(Intent intent, Context context) {
        // Only the shelf-update action counts; any other intent returns false without reading its
        // extras.
        if (!"com.selvivo.kindle.update_wtr_shelf".equals(intent.getAction())) {
            return false;
        }

        // A missing old shelf id defaults to 0, which never equals a resource id, so a first
        // shelving straight to Read still counts.
        final int oldShelfNameId = intent.getIntExtra("oldShelfNameId", 0);
        final int shelfNameId = ShelfUtils.getShelfNameId(intent.getStringExtra("shelfName"));

        // Counts moves to Read from any other shelf, and moves from Read to any other shelf.
        if ((oldShelfNameId != R.string.wtr_list_item_read && shelfNameId == R.string.wtr_list_item_read) ||
                (oldShelfNameId == R.string.wtr_list_item_read && shelfNameId != R.string.wtr_list_item_read)) {
            // Reached only when exactly one of the old and new shelves is Read; moves between two
            // non-Read shelves, or from Read to Read, return false.
            BroadcastUtils.sendBroadcast(context, "com.selvivo.kindle.challenge_updated");

            return true;
        }

        return false;
    }

    /**
     * Validates that a string represents a number from 1 to 5000.
     *
     * @param numString Value from text field
     */
    public static boolean isValidGoal(String numString) {
        try {
            // parseInt throws NumberFormatException for null, empty, spaced or int-overflowing
            // input, so all of those give false; "0" and "5001" fail the range, "1" and "5000"
            // pass.
            final int num = Integer.parseInt(numString);

            return num >= 1 && num <= 5000;
        } catch (final NumberFormatException ignored) {
            return false;
        }
    }

    /**
     * Shows dialog and confetti stream representing the read count has reached its goal
     */
    public static AlertDialog showReadingChallengeParty(WeakReference<Context> context, final KonfettiView konfetti,
                                                        final View dimOverlay, final PreferenceManager preferenceManager,
                                                        final UserChallenge userChallenge,
                                                        final AnalyticsReporter analyticsReporter,
                                                        final long challengeYear,
                                                        final String colorHex) {
        // A malformed hex string makes parseColor throw before anything is saved or shown.
        int primaryColor = Color.parseColor(colorHex);
        // The key is saved before the dialog appears, so shouldShowParty returns false from now on
        // even if the user dismisses at once.
        preferenceManager.setString("reading_challenge_party",
                ReadingChallengeUtils.readingChallengePartyKey(challengeYear, userChallenge.getDenominator()));

        // Requires the referenced context to still be alive and to be an Activity, because its
        // window is needed for the status-bar color.
        Window window = ((Activity) context.get()).getWindow();
        // show() must come before the findViewById calls below, because the dialog's content views
        // exist only after it is shown; the dismiss listener reverses showDimOverlay.
        AlertDialog alertDialog = new AlertDialog.Builder(context.get())
                .setView(R.layout.reading_challenge_party_dialog)
                .setOnDismissListener(dialogInterface -> ReadingChallengeUtils.hideDimOverlay(dimOverlay, window))
                .show();

        ReadingChallengeUtils.showDimOverlay(dimOverlay, window);
        // The dialog's own background dim is turned off because the overlay view already dims the
        // screen.
        ReadingChallengeUtils.setNoDimBehindWindow(alertDialog.getWindow());
        ReadingChallengeUtils.showConfettiStreamingDown(konfetti, primaryColor, context.get());


        // Add values to the UI
        String firstLineOfTitle = ((Activity) context.get()).getString(R.string.custom_year_reading_challenge,
                challengeYear);
        TextView body = alertDialog.findViewById(R.id.reading_challenge_body);
        // The numerator selects the plural form and is also passed as a format argument after the
        // title line.
        body.setText(((Activity) context.get()).getResources().getQuantityString(R.plurals.reading_challenge_party_body,
                userChallenge.getNumerator(), firstLineOfTitle, userChallenge.getNumerator()));

        TextView title = alertDialog.findViewById(R.id.banner_text);
        title.setText(firstLineOfTitle);

        // Set the banner background color
        View readingChallengeBanner = alertDialog.findViewById(R.id.reading_challenge_banner);
        readingChallengeBanner.setBackgroundColor(primaryColor);

        // Set the share button callback
        View shareButton = alertDialog.findViewById(R.id.share_button);
        // isCurrentYear is fixed to true here, so the share text always uses the current-year
        // message body.
        shareButton.setOnClickListener(handler ->
                ReadingChallengeUtils.shareReadingChallenge(
                        userChallenge,
                        analyticsReporter,
                        challengeYear,
                        true,
                        context,
                        AnalyticsPage.READING_CHALLENGE_PARTY.getPageName()));

        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return alertDialog;
    }

    private static void showDimOverlay(View dimOverlay, Window window) {
        dimOverlay.setVisibility(View.VISIBLE);
        ReadingChallengeUtils.darkenStatusBar(window);
    }

    private static void hideDimOverlay(View dimOverlay, Window window) {
        dimOverlay.setVisibility(View.GONE);
        ReadingChallengeUtils.resetStatusBar(window);
    }

    /**
     * Scales each RGB channel by 0.8 and keeps alpha; e.g. a channel of 200 becomes 160.
     */
    private static void darkenStatusBar(Window window) {
        int color = window.getStatusBarColor();
        int initialAlpha = Color.alpha(color);
        int r = Math.round(Color.red(color) * 0.8f);
        int g = Math.round(Color.green(color) * 0.8f);
        int b = Math.round(Color.blue(color) * 0.8f);
        window.setStatusBarColor(Color.argb(initialAlpha, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255)));
    }

    /**
     * Divides by 0.8 to undo darkenStatusBar, clamping at 255; e.g. 160 returns to 200. Each call
     * brightens again, so it must run exactly once per darken, which the dismiss listener pairs
     * with showDimOverlay.
     */
    private static void resetStatusBar(Window window) {
        int color = window.getStatusBarColor();
        int initialAlpha = Color.alpha(color);
        int r = Math.round(Color.red(color) / 0.8f);
        int g = Math.round(Color.green(color) / 0.8f);
        int b = Math.round(Color.blue(color) / 0.8f);
        window.setStatusBarColor(Color.argb(initialAlpha, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255)));
    }

    /**
     * Returns true if the UserChallenge's numerator matches the denominator and if the party associated
     * with this UserChallenge hasn't already been shown.
     *
     * @param userChallenge    UserChallenge associated with the reading challenge party
     * @param preferenceManager
     * @return true if a party should be shown, false otherwise
     */
    public static boolean shouldShowParty(final UserChallenge userChallenge,
                                          final PreferenceManager preferenceManager, long year) {
        if (userChallenge == null) {
            return false;
        }
        // The goal counts as met only on exact equality, so a numerator above the denominator
        // shows no party.
        final boolean hasMetGoal = (userChallenge.getNumerator() == userChallenge.getDenominator());

        // With nothing stored the preference reads as "", which never equals a formatted key, so a
        // goal met for the first time qualifies.
        return hasMetGoal
                && !preferenceManager.getString("reading_challenge_party", "").equals(
                readingChallengePartyKey(year, userChallenge.getDenominator()));
    }

    /**
     * Shares the reading challenge with given year
     */
    public static void shareReadingChallenge(final UserChallenge userChallenge,
                                             final AnalyticsReporter analyticsReporter,
                                             final long challengeYear,
                                             final boolean isCurrentYear,
                                             WeakReference<Context> context,
                                             String pageName) {

        // Both message bodies take numerator, denominator, year and web URL in that order.
        int shareMessageBodyStringId = isCurrentYear
                ? R.string.share_challenge_message_body
                : R.string.share_past_challenge_message_body;
        String shareMessageBody = ResUtils.getStringByResId(shareMessageBodyStringId,
                userChallenge.getNumerator(), userChallenge.getDenominator(), challengeYear, userChallenge.getWebUrl());

        AppChooserUtils.showShareOptions((Activity) context.get(),
                ResUtils.getStringByResId(R.string.share_challenge_chooser_title),
                ResUtils.getStringByResId(R.string.custom_year_reading_challenge, challengeYear), shareMessageBody);
    }

    /**
     * Joins the year and goal with a hyphen, e.g. year Y with goal 50 gives "Y-50"; raising the
     * goal produces a new key, so a party can show again that year.
     */
    static String readingChallengePartyKey(long challengeYear, int userChallengeLevel) {
        return String.format(Locale.getDefault(), "%d-%d", challengeYear, userChallengeLevel);
    }

    private static void setNoDimBehindWindow(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A zero dim amount stops the window from darkening what lies behind the dialog.
        layoutParams.dimAmount = 0.0f;
        window.setAttributes(layoutParams);
    }

    private static void showConfettiStreamingDown(KonfettiView konfetti, int color, Context context) {
        // The emitter spans the view's width plus 50 px on each side and sits 50 px above its top,
        // so pieces enter from above; it emits 100 per second for 5 seconds, and each piece lives
        // 5 seconds.
        konfetti.build()
                .addColors(color,
                        ContextCompat.getColor(context, R.color.rc_party_accent_1),
                        ContextCompat.getColor(context, R.color.rc_party_accent_2),
                        ContextCompat.getColor(context, R.color.rc_party_accent_3),
                        ContextCompat.getColor(context, R.color.rc_party_accent_4))
                .addSizes(new Size(14, 5f), new Size(15, 5f), new Size(16, 5f), new Size(17, 6f))
                .setPosition(-50f, konfetti.getWidth() + 50f, -50f, -50f)
                .addShapes(new Shape.DrawableShape(ContextCompat.getDrawable(context, R.drawable.ic_icn_confetti_book_1), true),
                        new Shape.DrawableShape(ContextCompat.getDrawable(context, R.drawable.ic_icn_confetti_book_2), true),
                        new Shape.DrawableShape(ContextCompat.getDrawable(context, R.drawable.ic_icn_confetti_book_3), true),
                        new Shape.DrawableShape(ContextCompat.getDrawable(context, R.drawable.ic_icn_confetti_book_4), true))
                .setDirection(0.0, 359.0)
                .setSpeed(0.5f, 3f)
                .setFadeOutEnabled(false)
                .setTimeToLive(5000L)
                .streamFor(100, 5000L);
    }

    /**
     * Uses the annual metadata year only when both the challenge and its metadata exist; otherwise
     * it uses the YEAR field of the given calendar.
     */
    public static long getChallengeYear(Challenge challenge, Calendar calendar) {
        return challenge != null ?
                (challenge.getAnnualMetadata() != null ?
                        challenge.getAnnualMetadata().getYear() : calendar.get(Calendar.YEAR)) :
                calendar.get(Calendar.YEAR);
    }

    /**
     * Falls back the same way as getChallengeYear, reading the dark purple color resource as a
     * string to match the hex-string form that showReadingChallengeParty parses.
     */
    public static String getChallengeColor(Challenge challenge) {
        return challenge != null ?
                (challenge.getAnnualMetadata() != null ?
                        challenge.getAnnualMetadata().getPrimaryColor() : ResUtils.getResources().getString(R.color.gr_dark_purple)) :
                ResUtils.getResources().getString(R.color.gr_dark_purple);
    }
}
