/*
 * Supplies a RecyclerView adapter with exactly one row: a "see more" text button. Its label comes
 * from the review type's string resource, and its click goes to the listener passed in at
 * construction.
 */
package com.selvivo.kindle.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.ReviewType;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

public class MoreReviewsAdapter extends RecyclerView.Adapter<MoreReviewsAdapter.MoreReviewsViewHolder> {

    private final ReviewType reviewType;
    private final int numReviews;
    private final View.OnClickListener onClickListener;

    public MoreReviewsAdapter(ReviewType reviewType, int numReviews,
            View.OnClickListener onClickListener) {
        this.reviewType = reviewType;
        this.numReviews = numReviews;
        this.onClickListener = onClickListener;
    }

    @Override
    public MoreReviewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.more_reviews_button, parent, false);
        return new MoreReviewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MoreReviewsViewHolder holder, int position) {
        // The label is resolved from the review type's resource id on every bind, and the same
        // listener is attached each time.
        holder.seeMore.setText(ResUtils.getStringByResId(reviewType.getSeeMoreText()));
        holder.seeMore.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        // Always one row, the button, which is why onBindViewHolder ignores position.
        return 1;
    }

    public static class MoreReviewsViewHolder extends RecyclerView.ViewHolder {
        public TextView seeMore;

        public MoreReviewsViewHolder(View itemView) {
            super(itemView);
            this.seeMore = (TextView) UiUtils.findViewById(itemView, R.id.more_reviews_text_button);
        }
    }
}
