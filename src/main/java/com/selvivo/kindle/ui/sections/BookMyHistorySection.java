/*
 * Shows a one-row section on a book page that leads to the user's reading history for that book.
 * The row is visible only when the user has reading sessions for the work or has the book on the
 * "read" shelf. startDataLoad fetches the user's library entry for the book and the reading
 * sessions for the work in one batch, then sets displaySection from both. The adapter's single row
 * reads that flag on every bind. A broadcast receiver, registered on attach and removed on detach,
 * resets the flag when a shelf change is announced and rebinds the row.
 */
package com.selvivo.kindle.ui.sections;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.grok.ReadingSessions;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetReadingSessionRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.ui.fragments.BookMyHistoryFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.ShelfUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class BookMyHistorySection extends Section<BookMyHistorySection.Adapter> {

	/**
	 * Single adapter instance, returned by getAdapter and rebound by the receiver, so both always
	 * refer to the same object.
	 */
	private Adapter adapter = new Adapter();
	/**
	 * Starts false, so the row binds hidden until the batch callback or a broadcast sets it; it is
	 * written by those two and read on each bind.
	 */
	protected boolean displaySection;
	/**
	 * Filled during onCreate; it supplies the user id for both requests and the profile image when
	 * the row is bound.
	 */
	@Inject
	ICurrentProfileProvider currentProfileProvider;
	/**
	 * Non-null only between attach and detach.
	 */
	private BroadcastReceiver updateBookHistory;
	
	/**
	 * These argument keys must match the ones read in startDataLoad and in the button's click
	 * handler; the authors list goes in as Serializable.
	 */
	public static BookMyHistorySection newInstance(String bookUri, String workUri, String bookThumbnailUrl, String bookTitle, ArrayList authors) {
		Bundle bundle = new Bundle();
		bundle.putString("book_uri", bookUri);
		bundle.putString("work_uri", workUri);
		bundle.putString("book_thumbnail_uri", bookThumbnailUrl);
		bundle.putString("book_title", bookTitle);
		bundle.putSerializable("book_authors", authors);
		
		BookMyHistorySection bookMyHistorySection = new BookMyHistorySection();
		bookMyHistorySection.setArguments(bundle);
		return bookMyHistorySection;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Injects currentProfileProvider, which the data load and the bind both read.
		MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		registerReceivers();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		unregisterReceivers();
	}
	
	/**
	 * True when any session exists or the shelf is exactly "read": 0 and "read" gives true, 2 and
	 * "" gives true, 0 and "to-read" gives false.
	 */
	public boolean showReadingSessionEditor(int readingSessionCount, String shelfName){
		return (readingSessionCount > 0 || "read".equals(shelfName));
	}
	
	@Override
	protected void startDataLoad(SectionTaskService taskService) {
		String simpleName = getClass().getSimpleName();
		// The library entry is looked up by the id parsed from book_uri, while sessions below use
		// the id parsed from work_uri.
		final GetLibraryBookRequest libraryBookRequest = new GetLibraryBookRequest(currentProfileProvider.getGoodreadsUserId(), GrokResourceUtils.parseIdFromURI(getArguments().getString("book_uri")));
		libraryBookRequest.setSectionName(simpleName);
		
		final GetReadingSessionRequest readingSessionRequest = new GetReadingSessionRequest(currentProfileProvider.getGoodreadsUserId(), 
										GrokResourceUtils.parseIdFromURI(getArguments().getString("work_uri")),
										10,
										null);	
		readingSessionRequest.setSectionName(simpleName);
		
		// Both requests go in one batch, so the callback gets each response keyed by its request
		// object; the final locals let it look them up.
		List requests = new ArrayList<>();
		requests.add(libraryBookRequest);
		requests.add(readingSessionRequest);
		
		taskService.execute(new BatchTask(requests) {
			@Override
			public BaseTask.TaskChainResult onResponse(Map requestMappedToResponse, boolean isSuccess) {
				// A missing response or resource falls back to zero sessions and an empty shelf
				// name, which together give false, so a batch with no entries hides the section.
				KcaResponse response = (KcaResponse) requestMappedToResponse.get(readingSessionRequest);
				ReadingSessions readingSessionsResponse = response != null ? (ReadingSessions)response.getGrokResource(): null;	
				int readingSessionCount = readingSessionsResponse != null ? readingSessionsResponse.getCollectionSize(): 0;
				
				KcaResponse bookResponse = (KcaResponse) requestMappedToResponse.get(libraryBookRequest);
				LibraryBook libraryBook = bookResponse != null ? (LibraryBook)bookResponse.getGrokResource():null;
				String shelfName = libraryBook != null ? libraryBook.getShelfName() : "";
				
				displaySection = showReadingSessionEditor(readingSessionCount, shelfName);
				onSectionDataLoaded(true);
				return null;
			}
		});
		
		// Reports not-loaded right after handing the batch over; the callback above reports true
		// once displaySection is set.
		onSectionDataLoaded(false);
	}
	
	private void registerReceivers() {
		updateBookHistory = createUpdateBookHistoryReceiver();
		
		// The intent for this action is read for a "shelfName" extra in the receiver.
		BroadcastUtils.registerBroadcastReceiver(getActivity(), new IntentFilter("com.selvivo.kindle.update_read_date"), updateBookHistory);
	}
	
	private void unregisterReceivers() {
		BroadcastUtils.unregisterBroadcastReceiver(getActivity(), updateBookHistory);
		// Cleared so the next attach builds a fresh receiver.
		updateBookHistory = null;		
	}
	
	private BroadcastReceiver createUpdateBookHistoryReceiver() {
		return	new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String shelfName = intent.getStringExtra("shelfName");
				// The raw extra is mapped to an id and back to a name; only the result "unshelved"
				// hides the row, and any other shelf shows it even with no reading sessions.
				final String shelfNameVerb = ShelfUtils.getShelfName(ShelfUtils.getShelfNameId(shelfName), shelfName);
				displaySection = !"unshelved".equals(shelfNameVerb);
				// Position 0 is the only row, see getItemCount.
				adapter.notifyItemChanged(0);
			}
		};
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}
	
	/**
	 * Holds the views that toggle together with displaySection; the root view itself is kept as
	 * the layout whose padding changes.
	 */
	private class BookMyHistoryViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout parentLayout;
		private LinearLayout readDatesLayout;
		private Button myActivityButton;
		private CircularProfileProgressView myActivityProfilePic;
		private View topDivider;
		private View bottomDivider;

		private BookMyHistoryViewHolder(View itemView) {
			super(itemView);
			// The inflated root must be a LinearLayout for this cast to succeed.
			parentLayout =(LinearLayout)itemView;
			readDatesLayout =(LinearLayout)UiUtils.findViewById(itemView, R.id.read_dates_section);
			myActivityButton =(Button)UiUtils.findViewById(itemView, R.id.my_activity_button);
			myActivityProfilePic =(CircularProfileProgressView)UiUtils.findViewById(itemView, R.id.my_activity_profile_pic);
			topDivider = UiUtils.findViewById(itemView, R.id.top_divider);
			bottomDivider = UiUtils.findViewById(itemView, R.id.bottom_divider);
		}
	}
	
	public class Adapter extends RecyclerView.Adapter<BookMyHistoryViewHolder> {
		
		@Override
		public BookMyHistoryViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
			final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.book_my_history_section, viewGroup, false);
			return new BookMyHistoryViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(final BookMyHistoryViewHolder bookMyHistoryViewHolder, final int i) {
			// All five views follow the same flag, so a hidden row shows only its root, whose
			// padding is zeroed below.
			bookMyHistoryViewHolder.readDatesLayout.setVisibility(displaySection ? View.VISIBLE : View.GONE);
			bookMyHistoryViewHolder.myActivityButton.setVisibility(displaySection ? View.VISIBLE : View.GONE);
			bookMyHistoryViewHolder.myActivityProfilePic.setVisibility(displaySection? View.VISIBLE: View.GONE);
			bookMyHistoryViewHolder.topDivider.setVisibility(displaySection ? View.VISIBLE : View.GONE);
			bookMyHistoryViewHolder.bottomDivider.setVisibility(displaySection ? View.VISIBLE : View.GONE);

			if(displaySection){
				// Padding is set again on each visible bind, because an earlier hidden bind may
				// have zeroed it.
				final int padding = (int)getResources().getDimension(R.dimen.spacing_small);
				bookMyHistoryViewHolder.parentLayout.setPadding(padding, padding, padding, padding);
				bookMyHistoryViewHolder.myActivityProfilePic.loadImage(
						bookMyHistoryViewHolder.itemView.getContext(),
						currentProfileProvider.getUserProfile().getImageURL(),
						getImageDownloader(),
						ImageConfigFactory.PROFILE.imageConfig
				);
				// Arguments are read when the button is clicked, and the context must implement
				// NavigationListener for the cast.
				bookMyHistoryViewHolder.myActivityButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((NavigationListener)bookMyHistoryViewHolder.itemView.getContext()).navigateTo(
							BookMyHistoryFragment.newInstance(
									getArguments().getString("book_uri"),
									getArguments().getString("work_uri"),
									getArguments().getString("book_thumbnail_uri"),
									getArguments().getString("book_title"),
									(ArrayList)getArguments().getSerializable("book_authors")
							)
						);
					}
				});
			} else {
				// Zero padding so the hidden view doesn't take up additional space in the feed
				bookMyHistoryViewHolder.parentLayout.setPadding(0, 0, 0, 0);
			}
		}

		@Override
		public int getItemCount() {
			// Always one row; hiding is done by visibility and padding, not by removing the item.
			return 1;
		}
	}
}
