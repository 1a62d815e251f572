/*
 * Renders a list of ProfileChipItem rows, each with a circular thumbnail, a name and a checkbox,
 * and keeps each item's checked flag in step with its checkbox. getView reuses a recycled row
 * through the CheckableProfileViewHolder stored in its tag and detaches that row's old checkbox
 * listener. setViewData then binds the label, image and check state, and only after that attaches
 * a fresh listener. A toggle writes the new state back to the item, refreshes the row's
 * accessibility description and forwards the change to the optional
 * OnProfileCheckedChangeListener.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.statecontainers.ProfileChipItem;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.UiUtils;

public class CheckableProfileAdapter extends NoContextArrayAdapter {

	final private ImageDownloader imageDownloader;
	/**
	 * May be null; the checkbox callback checks it before calling it.
	 */
	final private OnProfileCheckedChangeListener checkedChangeListener;

	public CheckableProfileAdapter(ImageDownloader imageDownloader,
			OnProfileCheckedChangeListener checkedChangeListener) {
		this.imageDownloader = imageDownloader;
		this.checkedChangeListener = checkedChangeListener;
	}

	/**
	 * Listen to check changes events.
	 */
	public interface OnProfileCheckedChangeListener {
		/**
		 * Notifies when a check state has changed.
		 *
		 * @param profileItem
		 *            {@link ProfileChipItem} that notifies change.
		 * @param newState
		 *            The new {@link ProfileChipItem#isCheckedInList()} state.
		 */
		void onProfileCheckedChanged(ProfileChipItem profileItem,
				boolean newState);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every item must be a ProfileChipItem, or this cast throws ClassCastException.
		final ProfileChipItem profileContainer = (ProfileChipItem) getItem(position);
		final CheckableProfileViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_checkable_profile, parent, false);
			viewHolder = new CheckableProfileViewHolder(convertView);
			// Storing the holder as the tag lets recycled rows skip the three child lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CheckableProfileViewHolder) convertView.getTag();
			// Must come before setViewData calls setChecked. Otherwise setting the new item's
			// state would fire the listener left from the previous binding, writing that state
			// into the previously shown item and reporting a change the user never made.
			viewHolder.checkBox.setOnCheckedChangeListener(null);
		}

		setViewData(viewHolder, convertView, profileContainer);
		return convertView;
	}

	private void setViewData(final CheckableProfileViewHolder holder,
			final View convertView, final ProfileChipItem profileContainer) {

		final String realOrSafeDisplayName = profileContainer.getLabel();
		holder.nameView.setText(realOrSafeDisplayName);

		final Context context = holder.profileThumb.getContext();
		holder.profileThumb.loadImage(context, profileContainer.getIconUrl(),
				imageDownloader,
				ImageConfigFactory.ACTORTHUMBNAIL.imageConfig);

		// The checkbox always mirrors the item's stored flag, so a row scrolled back into view
		// shows the right state.
		final boolean isChecked = profileContainer.isCheckedInList();
		holder.checkBox.setChecked(isChecked);
		// The description goes on the whole row, combining the name text with the checked state.
		AccessibilityUtils.setContentDescriptionAsCheckableItem(convertView,
				holder.nameView.getText(), isChecked);
		// Attached only after setChecked, so binding never triggers it. The closure captures this
		// row's item, so a toggle updates only the item currently shown.
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						profileContainer.setCheckedInList(isChecked);
						AccessibilityUtils
								.setContentDescriptionAsCheckableItem(
										convertView, holder.nameView.getText(),
										isChecked);
						if (null != CheckableProfileAdapter.this.checkedChangeListener) {
							CheckableProfileAdapter.this.checkedChangeListener
									.onProfileCheckedChanged(profileContainer,
											isChecked);
						}
					}
				});
	}

	public class CheckableProfileViewHolder {
		private CircularProfileProgressView profileThumb;
		private TextView nameView;
		private CheckBox checkBox;

		/**
		 * Initializes the view holder with item's child views. The lookup
		 * operations for child views only happens once, when view holder gets
		 * created.
		 *
		 * @param itemView
		 *            item's top level view passed to
		 *            {@link CheckableProfileAdapter#getView(int, View, ViewGroup)} when
		 *            creating view holder. Child views of this root view are
		 *            looked after.
		 */
		public CheckableProfileViewHolder(View itemView) {
			this.profileThumb = UiUtils.findViewById(itemView,
					R.id.profile_thumb);
			this.nameView = UiUtils.findViewById(itemView, R.id.profile_name);
			this.checkBox = UiUtils.findViewById(itemView,
					R.id.profile_checkbox);
		}

		/**
		 * Performs check box click.
		 *
		 * @param forced
		 *            true to click anyway and force underlying models to fire
		 *            changes, false to click only if the item is already
		 *            checked and no change event is expected.
		 * @return true if item was clicked and no other event is expected,
		 *         false if a item checked state change is expected from this
		 *         point on.
		 */
		public boolean performItemClick(boolean forced) {
			// With forced false and the box unchecked, this returns false without clicking, and
			// the caller should expect a later change event. With forced true it always clicks. A
			// click toggles the box and runs the listener bound in setViewData. A null checkbox
			// always gives false.
			boolean isItemClicked = checkBox != null
					&& (forced || checkBox.isChecked());

			if (isItemClicked)
				checkBox.performClick();

			return isItemClicked;
		}
	}
}
