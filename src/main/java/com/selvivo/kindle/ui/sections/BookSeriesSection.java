/*
 * Shows a carousel of the books in one series. newInstance stores the series URI along with other
 * values. fetchBookUrisAsync fetches the series by that URI, takes the URIs of its primary works,
 * keeps at most the first ten, and passes them to the receiver as one page. Tapping the title
 * opens the full series list fragment for the same series URI, using the series URI read again
 * from the arguments.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.view.View;

import com.amazon.kindle.grok.BookSeries;
import com.amazon.kindle.restricted.webservices.grok.GetBookSeriesRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.fragments.BookSeriesSectionListFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.util.Paginated;

import java.util.List;

public class BookSeriesSection extends BookCarouselSection {

   public static BookSeriesSection newInstance(String seriesUri, String referrerToken, String kindleBookUri) {
      Bundle arguments = new Bundle();
      arguments.putString("series_uri", seriesUri);
      arguments.putString("ref_token", referrerToken);
      arguments.putString("book_uri", kindleBookUri);
      BookSeriesSection bookSeriesSection = new BookSeriesSection();
      bookSeriesSection.setArguments(arguments);
      return bookSeriesSection;
   }


   protected void fetchBookUrisAsync(String pageToken, int size, Section.SectionTaskService sectionTaskService,
         BookUrisReceiver bookUrisReceiver) {
      String seriesUri = getArguments().getString("series_uri");
      final GrokServiceRequest getBookSeriesRequest = new GetBookSeriesRequest(seriesUri);
      getBookSeriesRequest.setSectionName(getClass().getSimpleName());
      sectionTaskService.execute(new SingleTask(getBookSeriesRequest) {
         public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
            // The callback dereferences the resource and its primary works without a null check.
            List<String> bookUris = ((BookSeries) response.getGrokResource()).getPrimaryWorks().getBookUris();
            // Clamping keeps subList in range: 14 URIs become 10, while 3 URIs stay 3 rather than
            // causing an IndexOutOfBoundsException.
            int maxBooks = Math.min(bookUris.size(), 10);
            // subList returns a view backed by the response's list, not a copy, so changes to that
            // list show through it.
            List<String> limitedBookUris = bookUris.subList(0, maxBooks);
            bookUrisReceiver.paginatedBookUris(new Paginated(limitedBookUris, null));

            return null;
         }
      });
   }

   protected String getTitle(int size) {
      return getString(R.string.series_carousel_title);
   }

   @Override
   protected View.OnClickListener getTitleClickListener() {
      return new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The cast requires the host activity to implement NavigationListener, or the tap
            // throws ClassCastException.
            NavigationListener navigationListener = (NavigationListener) getActivity();
            String seriesUri = getArguments().getString("series_uri");
            navigationListener.navigateTo(BookSeriesSectionListFragment.Companion.newInstance(seriesUri));
         }
      };

   }
   protected int getLayoutId() {
      return R.layout.bookpage_series;
   }
}
