/*
 * Renders a list of comment rows plus a no-comments placeholder. Each row becomes a live comment
 * card, a deleted-comment notice or the shared empty-state view. Live cards are bound through a
 * view holder kept in the row's tag. A comment with no author profile shows a gray deleted-user
 * label. A comment written by the current user gets a remove link, which asks for confirmation and
 * then passes the comment to the registered listener. Every bind also resets the card background
 * to bottom or center by position, and each CommentData decodes its HTML text once, when it is
 * built.
 */
package com.selvivo.kindle.adapters;

import amazon.dialog.AmazonAlertDialog;
import amazon.dialog.AmazonOnDialogButtonClickListener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Comment;
import com.amazon.kindle.grok.Profile;
import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.ui.Html;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.widgets.ProfileProgressView;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.GoodDateFormat;
import com.selvivo.kindle.utils.UiUtils;

import java.util.Date;

/**
 * Rows are RowData subclasses: CommentData renders as a comment or deletion notice, and any other
 * subclass, such as EmptyStateData, renders as the empty-state row.
 */
public class CommentsAdapter extends ArrayAdapter<CommentsAdapter.RowData> {

    private final IImageDownloader mImageDownloader;
    /**
     * Compared against each commentator's URI to decide whether the remove link shows; equals is
     * called on it for every comment with a commentator, so it must not be null.
     */
    private final String mCurrentUserUri;
    private CommentsAdapterListener listener;

    /**
     * Holds the one empty-state view, inflated on first use and returned for every placeholder row
     * after that.
     */
    private StatesViewHolder statesViewHolder = new StatesViewHolder();

    /**
     * Deleted-user label, looked up from resources the first time a comment without a commentator
     * is bound and reused afterwards.
     */
    private String deletedName;

    public CommentsAdapter(Context context, IImageDownloader imageDownloader, String currentUserUri,
            CommentsAdapterListener commentsAdapterListener) {

        // The text view id is 0 because getView is overridden and ArrayAdapter's own text binding
        // is never used.
        super(context, R.layout.list_item_comment, 0);
        this.mImageDownloader = imageDownloader;
        mCurrentUserUri = currentUserUri;
        this.listener = commentsAdapterListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        RowData rowData = getItem(position);

        // Anything that is not CommentData is drawn as the empty-state row, whatever its subclass.
        if (rowData instanceof CommentData) {
            CommentData commentData = (CommentData)rowData;
            // Deleted comments (null Comment or a deletedAt date) always get a freshly inflated
            // notice and ignore convertView; only live comments recycle views.
            if (commentData.isDeleted()) {
                view = buildDeletedCommentView(parent);
            } else {
                view = buildCommentView(convertView, parent, commentData);
            }
        } else {
            view = buildEmptyRowView(parent);
        }


        // The background depends on position. With three rows, positions 0 and 1 get the center
        // drawable and position 2 the bottom one. It is set on every call because a recycled view
        // may have been the last row before.
        if (getCount() - 1 == position) {
            view.setBackgroundResource(R.drawable.comment_card_background_bottom);
        } else {
            view.setBackgroundResource(R.drawable.comment_card_background_center);
        }
        return view;
    }

    public View buildCommentView(View convertView,
            ViewGroup parent, CommentData commentData) {

        CommentItemViewHolder viewHolder;

        // A recycled view is reused only when its tag is a comment holder. Deleted and empty views
        // carry no such tag, so passing one in leads to a fresh inflate.
        if (convertView != null && convertView.getTag() instanceof CommentItemViewHolder) {

            viewHolder = (CommentItemViewHolder) convertView.getTag();
        } else {

            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertView = layoutInflater.inflate(R.layout.list_item_comment, parent, false);

            viewHolder = new CommentItemViewHolder(mImageDownloader, convertView);
            convertView.setTag(viewHolder);
        }

        // A final copy is needed because the click listeners below capture it.
        final CommentData commentItem = commentData;
        // No commentator profile means the author is shown as deleted. A recycled holder may still
        // carry a live author's listeners, color and remove link, so each of them is explicitly
        // cleared or hidden here.
        if (commentItem.commentator == null) {
            if (deletedName == null) {
                deletedName = getContext().getString(R.string.deleted_user);
            }
            viewHolder.setActorName(deletedName);
            viewHolder.mActorName.setTextColor(getContext().getResources().getColor(R.color.gr_gray));
            viewHolder.mActorName.setOnClickListener(null);
            viewHolder.mActorName.setContentDescription(deletedName);
            viewHolder.setActorThumb(null, deletedName);
            viewHolder.mActorThumb.setOnClickListener(null);
            viewHolder.mActorThumb.setContentDescription(deletedName);
            viewHolder.getRemoveCommentLink().setVisibility(View.GONE);
            viewHolder.getDotSeparator().setVisibility(View.GONE);
        } else {
            // The display name is stripped through LString before it is shown and used as the
            // thumbnail's description.
            String userName = LString.getStrippedSafeDisplay(commentItem.commentator.getDisplayName());
            viewHolder.setActorName(userName);
            // Restores the color captured when the holder was built, undoing the gray a recycled
            // row may keep from a deleted author.
            viewHolder.mActorName.setTextColor(viewHolder.originalActorNameColor);
            View.OnClickListener onActorClickedListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Navigation happens only when the adapter's context is a MainActivity;
                    // otherwise the click does nothing.
                    if (getContext() instanceof MainActivity) {
                        ((MainActivity) getContext()).onResourceClicked(commentItem.commentator);
                    }
                }
            };
            viewHolder.mActorName.setOnClickListener(onActorClickedListener);
            viewHolder.mActorThumb.setOnClickListener(onActorClickedListener);
            viewHolder.setActorThumb(commentItem.commentator.getImageURL(), userName);

            // Only the signed-in user's own comments get the remove link and the dot separator
            // before the timestamp.
            if (mCurrentUserUri.equals(commentItem.commentator.getURI())) {

                viewHolder.getRemoveCommentLink().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        Resources res = getContext().getResources();
                        // Removal needs confirmation: only the positive button reaches the
                        // listener, and cancel does nothing.
                        final AmazonAlertDialog alert = new AmazonAlertDialog(getContext(), res.getString(R.string.remove_comment_ask),
                                res.getString(R.string.remove_comment_alert_body), res.getString(R.string.remove_comment),
                                res.getString(android.R.string.cancel), new AmazonOnDialogButtonClickListener() {

                                    @Override
                                    public void onPositiveButtonClick(DialogInterface dialog) {

                                        // With no listener registered, confirming has no effect.
                                        if (listener != null) {
                                            listener.onRemoveComment(commentItem);
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClick(DialogInterface dialog) {}
                                });
                        alert.show();
                    }
                });

                viewHolder.getRemoveCommentLink().setVisibility(View.VISIBLE);
                viewHolder.getDotSeparator().setVisibility(View.VISIBLE);
                // Marks the remove link as a link for accessibility, using its visible text as the
                // description.
                AccessibilityUtils.setContentDescriptionAsLink(viewHolder.getRemoveCommentLink(), viewHolder.getRemoveCommentLink().getText());
            } else
            {
                viewHolder.getRemoveCommentLink().setVisibility(View.GONE);
                viewHolder.getDotSeparator().setVisibility(View.GONE);
            }
        }
        // This text is null when the comment had no text, leaving the field empty.
        viewHolder.setCommentText(commentItem.getFormattedHtmlContent());
        // The shown time is always the comment's creation time.
        viewHolder.setTimestamp(commentData.comment.getCreatedAt());

        return convertView;
    }

    private View buildEmptyRowView(ViewGroup parent) {
        // Inflated once against the first parent passed in. Every empty-state row then returns
        // this same View instance.
        if (statesViewHolder.emptyView == null) {
            statesViewHolder.emptyView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_comment_empty, parent, false);
            TextView text = (TextView) UiUtils.findViewById(statesViewHolder.emptyView, R.id.text);

            text.setText(getContext().getString(R.string.comment_no_comments));
        }

        return statesViewHolder.emptyView;
    }

    public View buildDeletedCommentView(ViewGroup parent) {

        // A new view is inflated on every call, with no holder tag.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_comment_deleted, parent, false);
        TextView text = (TextView) UiUtils.findViewById(view, R.id.text);

        text.setText(getContext().getString(R.string.comment_deleted));
        return view;
    }

    /**
     * True when the first row is not a comment, i.e. the list starts with the placeholder. An
     * empty adapter returns false.
     */
    public boolean hasNonCommentsData() {

        int count = getCount();

        if (count > 0) {

            return !(getItem(0) instanceof CommentData);
        }
        return false;
    }

    /**
     * Wraps a Comment and the author Profile, which is set later through setCommentator. Until
     * that happens, the row renders with the deleted-user label.
     */
    public static class CommentData extends RowData {

        private Profile commentator;
        private Comment comment;
        private CharSequence formattedHtmlContent;


        /**
         * Reads comment text right away, so the comment must not be null. The text goes through
         * LString.getSafeDisplay and then Html.fromHtmlWithNullImageGetter once, and stays null
         * when the comment has no text.
         */
        public CommentData(Comment comment) {
            this.comment = comment;
            formattedHtmlContent = null;
            if (comment.getText() != null) {
               formattedHtmlContent = Html.fromHtmlWithNullImageGetter(LString.getSafeDisplay(comment.getText()));
            }
        }

        /**
         * Treated as deleted when there is no comment or the comment has a deletion time.
         */
        public boolean isDeleted() {

            return comment == null || comment.getDeletedAt() != null;
        }

        public void setCommentator(Profile commentator) {

            this.commentator = commentator;
        }

        public Profile getCommentator() {

            return commentator;
        }

        public Comment getComment() {
            return comment;
        }

        public CharSequence getFormattedHtmlContent() {

            return formattedHtmlContent;
        }

    }

    /**
     * Base type for adapter rows; it carries no data of its own.
     */
    public static abstract class RowData {

    }

    /**
     * Row that makes getView show the no-comments message.
     */
    public static class EmptyStateData extends RowData {

    }

    /**
     * An inner (non-static) class so it can reach the adapter's getContext for image configs and
     * date formatting.
     */
    private final class CommentItemViewHolder {

        private final IImageDownloader mImageDownloader;

        private ProfileProgressView mActorThumb;
        private TextView mActorName;
        private TextView mCommentText;
        private TextView mRemoveCommentLink;
        private View mDotSeparator;
        private TextView mTimestamp;
        /**
         * Captured from the freshly inflated layout so setTextColor can restore it after a
         * deleted-user row turns it gray.
         */
        private ColorStateList originalActorNameColor;

        public CommentItemViewHolder(IImageDownloader imageDownloader, View view) {

            mImageDownloader = imageDownloader;

            mActorThumb = (ProfileProgressView)view.findViewById(R.id.actor_thumbnail);
            mActorName = (TextView)view.findViewById(R.id.actor_name);
            mCommentText = (TextView)view.findViewById(R.id.comment_text);
            mRemoveCommentLink = (TextView)view.findViewById(R.id.remove_comment_link);
            mDotSeparator = view.findViewById(R.id.comment_timestamp_separator);
            mTimestamp = (TextView)view.findViewById(R.id.timestamp);
            originalActorNameColor = mActorName.getTextColors();
        }

        private void setActorThumb(String imageUrl, String name) {

            // Each setter skips its work when the layout lacks the target view.
            if (mActorThumb != null) {
                mActorThumb.loadImage(imageUrl, mImageDownloader, ImageDownloadConfig.getDefaultActorThumbnailConfig(getContext()));
                mActorThumb.setContentDescription(name);
                AccessibilityUtils.setContentDescriptionAsLink(mActorThumb, mActorThumb.getContentDescription());
            }
        }

        private void setActorName(String name) {
            if (mActorName != null) {
                mActorName.setText(name);
                AccessibilityUtils.setContentDescriptionAsLink(mActorName, mActorName.getText());
            }
        }

        private void setCommentText(CharSequence commentText) {
            if (mCommentText != null) {
                mCommentText.setText(commentText);
            }
        }

        private void setTimestamp(Date timestamp) {

            if (mTimestamp != null) {
                // GoodDateFormat gives both the visible date text and a separate form for
                // accessibility.
                GoodDateFormat.FormattedDate formattedDate = GoodDateFormat.format(getContext(), timestamp);
                mTimestamp.setText(formattedDate.getDate());
                mTimestamp.setContentDescription(formattedDate.getDateForAccessibility());
            }
        }

        private View getDotSeparator() {
            return mDotSeparator;
        }

        private TextView getRemoveCommentLink() {
            return mRemoveCommentLink;
        }
    }

    private static class StatesViewHolder {
        private View emptyView;
    }

    /**
     * Receives a comment only after the user confirms removal in the dialog.
     */
    public static interface CommentsAdapterListener {

        public void onRemoveComment(CommentData comment);
    }
}
