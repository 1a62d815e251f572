/*
 * A single line of book details, shown in order: page count, publication date and ISBN-13. Page
 * count and ISBN come from the arguments. The publication date comes from a Work fetched in
 * startDataLoad by "work_id" and stored in the work field, which addBookDetails reads when the
 * view is built. Each detail after the first visible one is prefixed with a middle-dot separator.
 * The section counts as having data if any of the three is present.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.Work;
import com.amazon.kindle.restricted.webservices.grok.GetObjectRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.databinding.BookpageDetailsBinding;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection;
import com.selvivo.kindle.utils.DateUtils;
import com.selvivo.util.ResUtils;

import java.util.Calendar;

public class BookDetailsSection extends SingleViewSection{
    BookpageDetailsBinding binding;
    /**
     * Set only by a successful work fetch; it stays null otherwise, and every date check treats
     * null as "no date".
     */
    private Work work;

    /**
     * Stores the work URI, page count and ISBN-13 under the keys the getters and checks below read
     * back.
     */
    public static BookDetailsSection newInstance(String workUri, int pages, String isbn_13){
        BookDetailsSection details_section = new BookDetailsSection();
        Bundle b = new Bundle();
        b.putString("work_id", workUri);
        b.putInt("book_page_count", pages);
        b.putString("book_page_isbn_13", isbn_13);
        details_section.setArguments(b);
        return details_section;
    }

    @Override
    protected View getView(View recycledView, ViewGroup parent) {
        if (recycledView != null) {
            return recycledView;
        }

        binding = BookpageDetailsBinding.inflate(LayoutInflater.from(getActivity()), parent, false);
        addBookDetails();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        binding = null;
    }

    @Override
    protected void startDataLoad(final Section.SectionTaskService service) {
        GrokServiceRequest getWorkRequest =  new GetObjectRequest("work", getArguments().getString("work_id"));
        getWorkRequest.setSectionName(getClass().getSimpleName());
        // Success and failure both report hasDataToDisplay, so page count or ISBN can still show
        // the section when the work fetch fails.
        SingleTask existingGroupedWorkFetchTask = new SingleTask(getWorkRequest) {
            @Override
            public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                work = (Work)response.getGrokResource();
                onSectionDataLoaded(hasDataToDisplay());
                return null;
            }
            @Override
            public boolean handleException(Exception e) {
                onSectionDataLoaded(hasDataToDisplay());
                return true;
            }
        };
        service.execute(existingGroupedWorkFetchTask);
    }

    /**
     * Chooses a format by which parts are present: year only, month and year, or a full date. A
     * stored day with no month matches none of the three branches and gives null. The month is
     * checked to be above zero and is passed to the builder less one, so stored 3 becomes 2.
     */
    protected String getPublicationDate(Calendar now, Work work) {
        if(!hasPublicationYear(work)){
            return null;
        }

        Long publicationYear = work.getOriginalPublicationYear();
        Long publicationMonth = work.getOriginalPublicationMonth();
        Long publicationDay = work.getOriginalPublicationDay();

        if(!hasPublicationDay(work) && !hasPublicationMonth(work)){
            Calendar publication = new DateUtils.CalendarBuilder().setYear(publicationYear.intValue()).build();
            // The prefix string depends on whether the date is before now: past dates use the
            // "first published" string, later ones the future-published string.
            int prefixStringId = getPublicationDatePrefix(now, publication);
            return ResUtils.getStringByResId(prefixStringId, publicationYear.toString());
        }else if(!hasPublicationDay(work)){
            Calendar publication = new DateUtils.CalendarBuilder().setYear(publicationYear.intValue()).setMonth(publicationMonth.intValue() - 1).build();
            String dateValue = DateUtils.getMonth(publication.getTime()) + " " + publicationYear;
            int prefixStringId = getPublicationDatePrefix(now, publication);
            return ResUtils.getStringByResId(prefixStringId, dateValue);
        } else if (hasPublicationDay(work) && hasPublicationMonth(work) && hasPublicationYear(work)){
            Calendar publication = new DateUtils.CalendarBuilder().setYear(publicationYear.intValue()).setMonth(publicationMonth.intValue() - 1).setDay(publicationDay.intValue()).build();
            String dateValue = DateUtils.formatDate(publication.getTime(), getActivity());
            int pubicationDateWithPrefix = getPublicationDatePrefix(now, publication);
            return ResUtils.getStringByResId(pubicationDateWithPrefix, dateValue);
        } else{
            return null;
        }
    }

    protected String getPageCount(){
        if(hasPageCount()){
            // Passed twice: once to pick the plural form and once as the number in the text, so
            // 320 gives the plural "page" string with 320 filled in.
            int quantity = getArguments().getInt("book_page_count", -1);
            return ResUtils.getQuantityString(R.plurals.page_count, quantity, quantity);
        }
        return null;
    }

    protected String getIsbn(){
        if(hasIsbn13()){
            return ResUtils.getStringByResId(R.string.book_isbn_13, getArguments().getString("book_page_isbn_13"));
        }
        return null;
    }

    protected boolean hasDataToDisplay(){
        // The publication year is checked on the fetched work, so before the fetch completes only
        // page count and ISBN can make this true.
        return hasPublicationYear(work) || hasPageCount() || hasIsbn13();
    }

    private boolean hasPublicationYear(Work work) {
        // A year of 0 is treated the same as a missing year.
        return work != null && work.getOriginalPublicationYear() != null
                && work.getOriginalPublicationYear() != 0;
    }

    private boolean hasPublicationMonth(Work work) {
        return work != null && work.getOriginalPublicationMonth() != null
                && work.getOriginalPublicationMonth() > 0;
    }

    private boolean hasPublicationDay(Work work) {
        return work != null && work.getOriginalPublicationDay() != null
                && work.getOriginalPublicationDay() > 0;
    }

    private boolean hasPageCount(){
        // The -1 default and the > 0 test mean a missing or zero page count is not shown.
        return getArguments() != null && getArguments().getInt("book_page_count", -1) > 0;
    }

    private boolean hasIsbn13(){
        return getArguments() != null && !StringUtil.isEmpty(getArguments().getString("book_page_isbn_13", null));
    }

    private int getPublicationDatePrefix(Calendar now, Calendar date){
        if (now.after(date)){
            return R.string.book_first_published;
        }
        return R.string.shelf_book_future_published;
    }

    private void addBookDetails(){
        Calendar now = Calendar.getInstance();
        // Tracks whether any detail has already been shown, so that only later details get the
        // separator.
        boolean hasDataInSection = false;//used only to decide the display logic, no data is displayed

        if(getPageCount() != null){
            displayBookDetail(binding.pageCount, getPageCount(), false);
            hasDataInSection = true;
        }

        if(getPublicationDate(now, work) != null){
            displayBookDetail(binding.publicationDate, getPublicationDate(now, work), hasDataInSection);
            hasDataInSection = true;
        }

        if(getIsbn() != null){
            displayBookDetail(binding.isbnNumber, getIsbn(), hasDataInSection);
        }
    }

    /**
     * Makes the view visible and, when something is already shown before it, prepends " · ". For
     * example, with a page count and ISBN but no date, the ISBN text gets the separator.
     */
    private void displayBookDetail(TextView textView, String buildString, boolean hasDataInSection){
        textView.setVisibility(View.VISIBLE);
        if(hasDataInSection){
            StringBuilder sb = new StringBuilder();
            sb.append(" \u00b7 ").append(buildString);
            buildString = sb.toString();
        }
        textView.setText(buildString);
    }
}
