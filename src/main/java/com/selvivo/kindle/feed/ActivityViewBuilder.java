/*
 * Fills the views of one feed item from an activity state container. buildView stores the
 * container, its optional social activity container, the view holder and a commenting flag in
 * fields. It then runs a fixed sequence of setters, each reading those fields and writing text,
 * images, visibility and click handlers into the holder. Titles are built by mapping
 * resource-defined tokens to display values and to span lists, then handing both maps to UiUtils
 * for replacement. Clicks reach the context only when it implements ResourceOnClickListener.
 * Because per-item state lives in fields, an instance renders one item at a time, and buildView
 * must run before any getter that reads the container.
 */
package com.selvivo.kindle.feed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.style.CharacterStyle;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Activity;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.Comment;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.ui.BookUtils;
import com.selvivo.kindle.ui.CommentingInitialState;
import com.selvivo.kindle.ui.TypefaceManager;
import com.selvivo.kindle.ui.listeners.ReadMoreListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer;
import com.selvivo.kindle.ui.widgets.CustomTextAppearanceSpan;
import com.selvivo.kindle.ui.widgets.ImageSupportingTextView;
import com.selvivo.kindle.ui.widgets.SocialFooterWidget;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.GoodDateFormat;
import com.selvivo.kindle.utils.RatingUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ActivityViewBuilder sets up attributes on a view representing an
 * activityStateContainer.
 */
public class ActivityViewBuilder {
    /**
     * Used only to log a comment-control click that finds no listener to notify.
     */
    private static final Log LOG = new Log("ActivityViewBuilder");

    protected final Context context;
    /**
     * Taken from the context once so that the title builders can resolve token strings and format
     * strings without going back to the context.
     */
    protected final Resources resources;
    protected final IImageDownloader imageDownloader;
    protected ActionKcaService actionKcaService;
    protected ICurrentProfileProvider currentProfileProvider;
    /**
     * Passed only to the want-to-read widget.
     */
    protected View viewport;
    /**
     * URI of the profile whose page is being shown; an actor whose URI equals it is rendered bold
     * but not clickable, since equals on a null vieweeUri argument is false and leaves every actor
     * clickable.
     */
    protected String vieweeUri;
    /**
     * Per-item state, overwritten on every buildView call; until the next call it still holds the
     * last rendered item.
     */
    protected ActivityStateContainer activityStateContainer;
    /**
     * Null when the activity has no social action; setSocialAction, getSocialActionTitle and
     * setAccessibility each branch on that.
     */
    protected ActivityStateContainer socialActivityContainer;
    protected ActivityItemViewHolder activityItemViewHolder;
    /**
     * When true, the update-name token in the title gets light, non-clickable styling instead of a
     * bold link.
     */
    protected boolean buildForCommenting;
    /**
     * Stays null unless the context implements the interface, in which case book, actor and
     * comment taps do nothing or only log.
     */
    protected ResourceOnClickListener resourceOnClickListener;

    /**
     * Protected, so only subclasses and this package create builders; all collaborators here are
     * fixed for the builder's lifetime, unlike the per-item fields.
     */
    protected ActivityViewBuilder(Context context,
                                  IImageDownloader imageDownloader,
                                  ActionKcaService actionKcaService,
                                  ICurrentProfileProvider currentProfileProvider,
                                  String vieweeUri,
                                  View viewport) {

        this.context = context;
        this.resources = context.getResources();
        this.imageDownloader = imageDownloader;
        this.actionKcaService = actionKcaService;
        this.currentProfileProvider = currentProfileProvider;
        this.vieweeUri = vieweeUri;
        this.viewport = viewport;

        // Normally, the given context should also implement the ResourceOnClickListener interface.
        // If this is not the case, the resourceOnClickListener stays null, and
        // clicking on the assigned view elements will not open the corresponding page.
        if (context instanceof ResourceOnClickListener) {
            this.resourceOnClickListener = (ResourceOnClickListener) context;
        }
    }

    public void buildView(final ActivityStateContainer activityStateContainer,
                          final ActivityItemViewHolder activityItemViewHolder,
                          boolean buildForComment) {
        // All four fields are assigned before any setter runs, because every setter reads them
        // rather than taking parameters.
        this.activityStateContainer = activityStateContainer;
        this.activityItemViewHolder = activityItemViewHolder;
        this.socialActivityContainer = this.activityStateContainer.getSocialActivityContainer();
        this.buildForCommenting = buildForComment;
        // The setters write into separate views, but setAccessibility must stay last: it reads the
        // book title text that setBookTitle wrote and the thumbnail descriptions it sets itself.
        setUpdateTitle();
        setTimestamp();
        setActorThumbnail();
        setBookThumbnail();
        setBookAuthors();
        setBookTitle();
        setReadMoreText();
        setUpdateText();
        setWantToReadWidget();
        setAltText();
        setReadingProgress();
        setLikeUnlikeText();
        initSocialFooter();
        setCommentViews();
        setSocialAction();
        setReadMoreListenerResource();
        setSpoilersButton();
        setAccessibility();
    }

    protected void setReadMoreText() {
        // The main and alternate read-more listeners get the same visible and spoken labels;
        // subclasses override this to use other strings.
        activityItemViewHolder.readMoreListener.setReadMoreStrings(
                R.string.read_more, R.string.read_more_accessibility);
        activityItemViewHolder.altReadMoreListener.setReadMoreStrings(
                R.string.read_more, R.string.read_more_accessibility);
    }

    protected void setReadMoreListenerResource() {
        // Both listeners are tied to the item's activity resource, rebinding them each time a view
        // holder is reused.
        activityItemViewHolder.readMoreListener.setResource(activityStateContainer.getActivity());
        activityItemViewHolder.altReadMoreListener.setResource(activityStateContainer.getActivity());
    }

    protected void setSpoilersButton() {
        // The base builder never shows the spoilers button; only an overriding subclass can make
        // it visible.
        activityItemViewHolder.spoilersButton.setVisibility(View.GONE);
    }

    /**
     * Hides the reading progress view.
     */
    protected void setReadingProgress() {
        activityItemViewHolder.readingProgress.setVisibility(View.GONE);
    }

    /**
     * Sets the text for the ActivityItemViewHolder's like/unlike button in the social footer.
     */
    protected void setLikeUnlikeText() {
        activityItemViewHolder.socialFooterWidget.setLikeUnlikeText(R.string.like,
                R.string.unlike);
    }

    /**
     * Activates the social footer for the current activityStateContainer.
     */
    private void initSocialFooter() {
        // Private, so every builder activates the footer the same way, with the shared service and
        // profile provider acting on this item's container.
        activityItemViewHolder.socialFooterWidget.activateSocialFooter(
                actionKcaService.toActionTaskService(null), activityStateContainer, currentProfileProvider, null, null);
    }

    /**
     * Sets up the comment views and comment actions in the social footer.
     */
    protected void setCommentViews() {
        // The comment label opens comments with the keyboard raised, while the count icon and
        // count view open them in plain viewing mode.
        final SocialFooterWidget socFooter = activityItemViewHolder.socialFooterWidget;
        UiUtils.setTextAndVisibility(socFooter.commentTextView, R.string.comment);
        socFooter.commentTextView.setOnClickListener(
                getCommentOnClickListenerForView(activityStateContainer,
                        CommentingInitialState.VIEW_COMMENTS_OPEN_KEYBOARD, resourceOnClickListener));
        socFooter.commentCountIcon.setOnClickListener(
                getCommentOnClickListenerForView(activityStateContainer, CommentingInitialState.VIEW_COMMENTS, resourceOnClickListener));
        socFooter.commentCountView.setOnClickListener(
                getCommentOnClickListenerForView(activityStateContainer, CommentingInitialState.VIEW_COMMENTS, resourceOnClickListener));
    }

    /**
     * Static, and it captures the container passed in rather than reading the field, so a later
     * buildView for another item does not change what an existing listener opens. The initial
     * state travels in a Bundle under "comments_initial_state" as the enum's toString value.
     * Unlike onResourceClicked, a null listener here is logged as an error.
     */
    private static View.OnClickListener getCommentOnClickListenerForView(
            final ActivityStateContainer activityStateContainer, final CommentingInitialState initialState,
            final ResourceOnClickListener resourceOnClickListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resourceOnClickListener != null) {
                    Bundle b = new Bundle();
                    b.putString("comments_initial_state", initialState.toString());
                    resourceOnClickListener.onResourceClicked(activityStateContainer.getActivity(), b);
                } else {
                    LOG.e(DataClassification.PUBLIC, false, "resourceOnClickListener is null");
                }
            }
        };
    }

    private void setWantToReadWidget() {
        // The profile provider's own user id serves as the library id the widget acts on.
        String libraryId = currentProfileProvider.getGoodreadsUserId();
        activityItemViewHolder.wtrWidget.setFieldsForApi(actionKcaService.toActionTaskService(null), null,
                currentProfileProvider.getAmazonUserId(),
                libraryId,
                activityStateContainer.getBook(), null,
                activityStateContainer, null);

        // Restores the shelf and rating state recorded in the container, so a reused
        // widget does not show the previous item's state.
        activityItemViewHolder.wtrWidget.updateWidget(
                activityStateContainer.getShelfName(),
                activityStateContainer.getUserRating());
    }

    private void setUpdateTitle() {
        CharSequence updateTitle = getUpdateTitle();
        // A null title leaves whatever text the view already had.
        if (updateTitle != null) {
            activityItemViewHolder.updateTitle.setText(updateTitle);
        }
    }

    private void setTimestamp() {
        Date timestamp = activityStateContainer.getActivity().getTimestamp();
        GoodDateFormat.FormattedDate formattedTimestamp = null;
        // A null activity timestamp skips formatting, and a null result from the formatter is
        // treated the same way.
        if (timestamp != null) {
            formattedTimestamp = GoodDateFormat.format(getContext(), timestamp, true);
        }
        if (formattedTimestamp != null) {
            // The visible date and its accessibility description are set together so that screen
            // readers hear the longer form.
            activityItemViewHolder.timestamp.setText(formattedTimestamp.getDate());
            activityItemViewHolder.timestamp.setContentDescription(
                    formattedTimestamp.getDateForAccessibility());
            activityItemViewHolder.timestamp.setVisibility(View.VISIBLE);
        } else {
            activityItemViewHolder.timestamp.setVisibility(View.GONE);
        }
    }

    protected void setUpdateText() {
        // Visibility follows getUpdateText: a non-null value shows the view and renders its HTML
        // from the container and image downloader.
        ImageSupportingTextView updateText = activityItemViewHolder.getUpdateText();
        CharSequence text = getUpdateText();
        if (text != null) {
            updateText.setVisibility(View.VISIBLE);
            updateText.setHtml(activityStateContainer, imageDownloader);
        } else {
            updateText.setVisibility(View.GONE);
            // With no text, the read-more state is set to hidden so that no read-more link remains
            // for an empty body.
            updateText.getReadMoreListener().setReadMoreState(ReadMoreListener.ReadMoreState.HIDDEN);
        }
        // Appearance and color are applied in both branches; the color is set after the appearance
        // so that black overrides any color the appearance sets.
        updateText.setTextAppearance(getContext(), 268894317);
        updateText.setTextColor(getContext().getResources().getColor(R.color.black));
    }

    protected void setAltText() {
        // When alt text exists it is shown in the Georgia typeface; the alt read-more link's
        // visibility is changed only in the absent case, where it is hidden along with the text.
        if (activityStateContainer.getAltTextContainer() != null) {
            activityItemViewHolder.altText.setText(activityStateContainer.getAltTextContainer());
            activityItemViewHolder.altText.setTypeface(TypefaceManager.get(getContext(), "Georgia.ttf"));
            activityItemViewHolder.altText.setVisibility(View.VISIBLE);
        } else {
            activityItemViewHolder.altText.setVisibility(View.GONE);
            activityItemViewHolder.altTextReadMoreLink.setVisibility(View.GONE);
        }
    }

    private void setBookAuthors() {
        activityItemViewHolder.bookAuthor.setText(BookUtils.getAuthorsBy(getContext(),
                activityStateContainer.getBook()));
    }

    private void setBookTitle() {
        final Book book = activityStateContainer.getBook();
        // The title goes through LString's safe display conversion before being shown, and a tap
        // opens the book resource.
        activityItemViewHolder.bookTitle.setText(LString.getSafeDisplay(book.getTitle()));
        activityItemViewHolder.bookTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResourceClicked(book);
            }
        });
    }

    private void setBookThumbnail() {
        final Book book = activityStateContainer.getBook();
        // Book covers load at medium size; a tap opens the same book as the title does.
        activityItemViewHolder.bookThumbnail.loadImage(book.getThumbnailURL(), imageDownloader,
                new ImageDownloadConfig(IImageDownloader.Size.MEDIUM));
        activityItemViewHolder.bookThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResourceClicked(book);
            }
        });
    }

    private void setActorThumbnail() {
        final Profile actor = activityStateContainer.getActor();
        // The actor image uses the default actor thumbnail config, the same one used for the
        // social actor below.
        activityItemViewHolder.actorThumbnail.loadImage(actor.getImageURL(),
                imageDownloader,
                ImageDownloadConfig.getDefaultActorThumbnailConfig(getContext()));
        activityItemViewHolder.actorThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResourceClicked(actor);
            }
        });
    }

    /**
     * There are three outcomes. With no social container, the header, divider and social text are
     * hidden. When a social title is built, the header is shown with the social actor's thumbnail
     * and timestamp, plus comment text if there is any. When the title is null, only the header
     * and divider are hidden. In the base class getSocialActionTitle returns null only for a
     * missing container, so that last branch is reached only through an override.
     */
    protected void setSocialAction() {
        CharSequence socialActionTitle;
        CharSequence commentText = null;
        if (socialActivityContainer == null) {
            activityItemViewHolder.updateSocialActionHeader.setVisibility(View.GONE);
            activityItemViewHolder.updateSocialActionDivider.setVisibility(View.GONE);
            activityItemViewHolder.socialActionText.setVisibility(View.GONE);
        } else {
            // Comment text is taken only when the social activity is a COMMENT whose object is a
            // Comment; any other type leaves commentText null, and the social text view is hidden.
            if (socialActivityContainer.getType().equals(ActivityType.COMMENT)) {
                GrokResource obj = socialActivityContainer.getObject();
                if (obj != null && obj instanceof Comment) {
                    commentText = socialActivityContainer.getFullText();
                }
            }
            socialActionTitle = getSocialActionTitle();
            if (socialActionTitle != null) {
                activityItemViewHolder.updateSocialActionHeader.setVisibility(View.VISIBLE);
                activityItemViewHolder.updateSocialActionDivider.setVisibility(View.VISIBLE);
                activityItemViewHolder.socialActionTitle.setText(socialActionTitle);
                Date timestamp = socialActivityContainer.getActivity().getTimestamp();
                // Uses the two-argument format call, unlike the three-argument form used for the
                // item's own timestamp.
                GoodDateFormat.FormattedDate formattedTimestamp = null;
                if (timestamp != null) {
                    formattedTimestamp = GoodDateFormat.format(context, timestamp);
                }
                if (formattedTimestamp != null) {
                    activityItemViewHolder.socialActionTimestamp.setText(formattedTimestamp.getDate());
                    activityItemViewHolder.socialActionTimestamp.setContentDescription(
                            formattedTimestamp.getDateForAccessibility());
                    activityItemViewHolder.socialActionTimestamp.setVisibility(View.VISIBLE);
                } else {
                    activityItemViewHolder.socialActionTimestamp.setVisibility(View.GONE);
                }

                // Held in a final local so that the click listener opens the social actor even
                // after the fields change.
                final Profile socialActionActor = socialActivityContainer.getActor();
                activityItemViewHolder.socialActorThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onResourceClicked(socialActionActor);
                    }
                });
                activityItemViewHolder.socialActorThumbnail.loadImage(socialActionActor.getImageURL(),
                        imageDownloader,
                        ImageDownloadConfig.getDefaultActorThumbnailConfig(getContext()));
                if (commentText != null) {
                    activityItemViewHolder.socialActionText.setVisibility(View.VISIBLE);
                    activityItemViewHolder.socialActionText.setText(commentText);
                } else {
                    activityItemViewHolder.socialActionText.setVisibility(View.GONE);
                }
            } else {
                activityItemViewHolder.updateSocialActionHeader.setVisibility(View.GONE);
                activityItemViewHolder.updateSocialActionDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Generates a basic title of the form <ACTOR_NAME> <ACTION> <UPDATE_TITLE>.
     * @param updateSourceResource the resource opened when "<UPDATE_TITLE>" is tapped
     * @return a CharSequence with <ACTOR_NAME> and <UPDATE_TITLE> styled dynamically, and tappable
     *         unless the actor is the viewee or the title is built for commenting.
     */
    public CharSequence getBasicTitle(GrokResource updateSourceResource) {
        // The type's format string holds an actor token and an update-name token. The actor token
        // becomes the actor's stripped display name, and the update-name token becomes the type's
        // no-article name. Each token also maps to a span list that UiUtils applies over the
        // replaced text. So the result reads as the actor's name, the action words and the update
        // name, with the name and update name each carrying their own styles and click targets.
        String updateActionFormattedString = getUpdateTitleFormatString();
        Profile actor = activityStateContainer.getActor();

        Map<String, String> tokenValueMap = new HashMap<String, String>();
        tokenValueMap.put(resources.getString(R.string.update_title_actor_token),
                LString.getStrippedSafeDisplay(actor.getDisplayName()));

        List<? extends CharacterStyle> actorTokenSpans;
        // A viewee actor gets bold text only. Any other actor gets link styling plus a clickable
        // span that opens their profile.
        if (actor.getURI().equals(vieweeUri)) {
            actorTokenSpans = Arrays.asList(new CustomTextAppearanceSpan(getContext(), R.style.text_bold,
                    TypefaceManager.getPlainBoldUsernameFont()));
        } else {
            actorTokenSpans = Arrays.asList(
                    new CustomTextAppearanceSpan(
                            getContext(), R.style.link_bold, TypefaceManager.getLinkedUsernameFont()),
                    RatingUtils.getProfileClickableSpan(context, actor.getURI()));
        }

        Map<String, List<? extends CharacterStyle>> tokenSpanMap = new HashMap<String, List<? extends CharacterStyle>>();
        tokenSpanMap.put(
                resources.getString(R.string.update_title_actor_token),
                actorTokenSpans);

        String updateToken = resources.getString(R.string.update_title_update_name_token);
        int updateNameStringId = activityStateContainer.getType().getNoArticleNameStringId();
        String updateName = resources.getString(updateNameStringId);

        List<? extends CharacterStyle> updateTokenSpans;
        // In commenting mode the update name is plain light text. Otherwise it is a bold link
        // whose click opens updateSourceResource.
        if (buildForCommenting) {
            updateTokenSpans =
                    Arrays.asList(new TextAppearanceSpan(getContext(), R.style.text_light));
        } else {
            updateTokenSpans =
                    Arrays.asList(
                            new TextAppearanceSpan(getContext(), R.style.link_bold),
                            RatingUtils.getUpdateClickableSpan(context,
                                    updateSourceResource)
                    );
        }

        tokenValueMap.put(updateToken, updateName);
        tokenSpanMap.put(updateToken, updateTokenSpans);
        return UiUtils.replaceTokensWithSpans(
                updateActionFormattedString, tokenValueMap, tokenSpanMap);
    }

    /**
     * Generates a basic title of the form <ACTOR_NAME> <ACTION> <UPDATE_TITLE>.
     * @return a plain title with the tokens replaced by their values
     */
    public CharSequence getBasicTitleAccessibility() {
        // Uses the same format string and token values as getBasicTitle but with no spans, giving
        // a plain sentence that a screen reader can speak.
        String updateTitle = getUpdateTitleFormatString();
        Profile actor = activityStateContainer.getActor();

        Map<String, String> tokenValueMap = new HashMap<String, String>();
        tokenValueMap.put(
                resources.getString(R.string.update_title_actor_token),
                LString.getStrippedSafeDisplay(actor.getDisplayName()));
        tokenValueMap.put(
                resources.getString(R.string.update_title_update_name_token),
                resources.getString(activityStateContainer.getType().getNoArticleNameStringId()));

        // Only RECOMMEND fills the friend token, using the profile stored under "to_uri" in the
        // render objects.
        if (activityStateContainer.getType().equals(ActivityType.RECOMMEND)) {
            Profile toUriProfile = (Profile)activityStateContainer.getRenderObjects().get("to_uri");
            tokenValueMap.put(
                    resources.getString(R.string.update_title_friend_token),
                    LString.getStrippedSafeDisplay(toUriProfile.getDisplayName()));
        }

        return UiUtils.replaceTokensWithValues(updateTitle, tokenValueMap);
    }

    protected String getUpdateTitleFormatString() {
        // The format string is chosen by the activity type, so each type supplies its own sentence
        // shape and token positions.
        return resources.getString(activityStateContainer.getType().getUpdateActionFormatStringId());
    }

    public Context getContext() {
        return context;
    }

    protected Activity getActivity() {
        return activityStateContainer.getActivity();
    }

    protected CharSequence getUpdateTitle() {
        // The activity itself becomes the tap target of the update-name token; subclasses override
        // this to point the title at another resource.
        return getBasicTitle(activityStateContainer.getActivity());
    }

    protected CharSequence getUpdateTitleAccessibility() {
        return getBasicTitleAccessibility();
    }

    protected CharSequence getUpdateText() {
        // Null when the container has no object, which makes setUpdateText hide the body.
        return activityStateContainer.getObject() == null ?
                null : activityStateContainer.getFullText();
    }

    /**
     * Chooses the format string first and then fills four tokens. The actor token is the social
     * actor, styled like the actor in getBasicTitle. The friend token is the update's actor. The
     * update-name token is the main type's no-article social action name. The timestamp token is
     * always blank.
     */
    protected CharSequence getSocialActionTitle() {
        if (socialActivityContainer == null) {
            return null;
        }
        Profile updateProfile = activityStateContainer.getActor();
        Profile socialProfile = socialActivityContainer.getActor();
        final String updateTitle;

        // The anonymous check comes first, so an anonymous object gets the anonymous wording even
        // when both actors are the same. Any social type other than LIKE uses the comment wording.
        if (GrokResourceUtils.isResourceAnonymous(activityStateContainer.getObject())) {
            if (socialActivityContainer.getType().equals(ActivityType.LIKE)) {
                updateTitle = resources.getString(R.string.update_title_like_update_anonymous);
            } else {
                updateTitle = resources.getString(R.string.update_title_comment_other_update_anonymous);
            }
        } else if (updateProfile.equals(socialProfile)) {
            if (socialActivityContainer.getType().equals(ActivityType.LIKE)) {
                updateTitle = resources.getString(R.string.update_title_like_own_update);
            } else {
                updateTitle = resources.getString(R.string.update_title_comment_own_update);
            }
        } else {
            // Otherwise the social activity's type supplies its usual format string.
            updateTitle = resources.getString(socialActivityContainer.getType().getUpdateActionFormatStringId());
        }

        Map<String, String> tokenValueMap = new HashMap<String, String>();
        Map<String, List<? extends CharacterStyle>> tokenSpanMap = new HashMap<String, List<? extends CharacterStyle>>();

        List<? extends CharacterStyle> actorTokenSpans;
        if (socialProfile.getURI().equals(vieweeUri)) {
            actorTokenSpans = Arrays.asList(new CustomTextAppearanceSpan(getContext(), R.style.text_bold,
                    TypefaceManager.getPlainBoldUsernameFont()));
        } else {
            actorTokenSpans = Arrays.asList(
                    new CustomTextAppearanceSpan(
                            getContext(), R.style.link_bold, TypefaceManager.getLinkedUsernameFont()),
                    RatingUtils.getProfileClickableSpan(context, socialProfile.getURI()));
        }
        String actorToken = resources.getString(R.string.update_title_actor_token);
        tokenValueMap.put(actorToken, LString.getStrippedSafeDisplay(socialProfile.getDisplayName()));
        tokenSpanMap.put(actorToken, actorTokenSpans);

        // The empty default leaves the friend name unstyled and unclickable when the update's
        // actor is the viewee. Any other actor gets a medium link that opens their profile.
        List<? extends CharacterStyle> timestampTokenSpans = Collections.emptyList();
        if (!updateProfile.getURI().equals(vieweeUri)) {
            timestampTokenSpans = Arrays.asList(
                    new TextAppearanceSpan(getContext(), R.style.link_medium),
                    RatingUtils.getProfileClickableSpan(context, updateProfile.getURI())
            );
        }

        String friendToken = resources.getString(R.string.update_title_friend_token);
        // The friend value uses getSafeDisplay, while the actor value above uses the stripped
        // form.
        tokenValueMap.put(friendToken, LString.getSafeDisplay(updateProfile.getDisplayName()));
        tokenSpanMap.put(friendToken, timestampTokenSpans);

        int updateNameStringId =
                activityStateContainer.getType().getNoArticleSocialActionNameStringId();
        String updateNameToken = resources.getString(R.string.update_title_update_name_token);

        tokenValueMap.put(updateNameToken, resources.getString(updateNameStringId));
        // The update name is always a bold link, opening the social container's social click
        // resource rather than the main activity.
        tokenSpanMap.put(updateNameToken, Arrays.asList(
                new TextAppearanceSpan(getContext(), R.style.link_bold),
                RatingUtils.getUpdateClickableSpan(context, socialActivityContainer.getSocialOnClickResource())));

        // The timestamp token is replaced by an empty, unstyled value
        String timestampToken = resources.getString(R.string.update_title_timestamp_token);
        tokenValueMap.put(timestampToken, "");
        tokenSpanMap.put(timestampToken, Collections.<CharacterStyle>emptyList());

        return UiUtils.replaceTokensWithSpans(updateTitle, tokenValueMap, tokenSpanMap);
    }

    /**
     * Sets content descriptions on the title, thumbnails and book title when accessibility is enabled.
     */
    protected void setAccessibility() {
        // Content descriptions are set only when accessibility is enabled; otherwise this method
        // leaves the views' existing descriptions untouched.
        if (AccessibilityUtils.isAccessibilityEnabled(context)) {
            // Set content description with accessibility title
            activityItemViewHolder.updateTitle.setContentDescription(getUpdateTitleAccessibility());

            // The actor's plain name is set first, then handed back to AccessibilityUtils so that
            // the description is marked as a link.
            activityItemViewHolder.actorThumbnail.setContentDescription(
                    LString.getStrippedSafeDisplay(
                            activityStateContainer.getActor().getDisplayName()));
            AccessibilityUtils.setContentDescriptionAsLink(
                    activityItemViewHolder.actorThumbnail,
                    activityItemViewHolder.actorThumbnail.getContentDescription());

            // The social actor thumbnail is described only when both the social container and its
            // actor exist.
            if (socialActivityContainer != null && socialActivityContainer.getActor() != null) {
                activityItemViewHolder.socialActorThumbnail.setContentDescription(
                        LString.getStrippedSafeDisplay(
                                socialActivityContainer.getActor().getDisplayName()));
                AccessibilityUtils.setContentDescriptionAsLink(
                        activityItemViewHolder.socialActorThumbnail,
                        activityItemViewHolder.socialActorThumbnail.getContentDescription());
            }

            // The cover is described as the book title with its authors, then marked as a link
            // like the other tappable views.
            activityItemViewHolder.bookThumbnail.setContentDescription(
                    BookUtils.getTitleByAuthorsString(getContext(), activityStateContainer.getBook()));
            AccessibilityUtils.setContentDescriptionAsLink(
                    activityItemViewHolder.bookThumbnail,
                    activityItemViewHolder.bookThumbnail.getContentDescription());

            // Reads the text that setBookTitle wrote earlier in buildView, which is why this
            // method runs last.
            AccessibilityUtils.setContentDescriptionAsLink(
                    activityItemViewHolder.bookTitle,
                    activityItemViewHolder.bookTitle.getText());
        }
    }

    private void onResourceClicked(GrokResource resource) {
        // With no listener, the tap is ignored silently, with no log entry.
        if (resourceOnClickListener != null) {
            resourceOnClickListener.onResourceClicked(resource);
        }
    }
}
