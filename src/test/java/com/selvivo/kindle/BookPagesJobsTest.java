package com.selvivo.kindle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The book page jobs, each from the app's own routing. */
@RunWith(RobolectricTestRunner.class)
public class BookPagesJobsTest extends JobRun {

    /** The book page scrolls past its rating details to the later sections. */
    @Test
    public void bookPageSections() throws Exception {
        Activity a = route("BookSectionListFragment", "book_uri=kca://book/1");
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) byId(a, R.id.slf_list);
        java.util.Set<String> seen = new java.util.LinkedHashSet<>(AppRun.texts(a));
        java.util.Set<Integer> ben = new java.util.HashSet<>(); // the list's rows that show Ben's (a friend's) review
        int cover = 0; // the tallest cover in the series, author and also-enjoyed rows
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 1000);
            AppRun.settle();
            seen.addAll(AppRun.texts(a));
            for (int c = 0; c < list.getChildCount(); c++)
                if (find(list.getChildAt(c), 0, "Salty, brave and far too short.") != null) ben.add(list.getChildAdapterPosition(list.getChildAt(c)));
            for (android.view.View v : views(a, R.id.book_with_info_shoveler_image)) cover = Math.max(cover, v.getHeight());
        }
        // A friend's review shows once, under Friends and following: not again under the friends' activity or in Community reviews.
        assertEquals(ben.toString(), 1, ben.size());
        assertTrue(seen.toString(), seen.contains("Share book") && seen.contains("Rating details") && seen.contains("30%")
                && seen.contains("More in this series") && seen.contains("Also by this author") && seen.contains("Readers also enjoyed")
                && seen.contains("Lists with this book") && seen.contains("Best Sea Fantasy"));
        // Those rows read on one screen: each cover at cover size (120x180dp), its title under it.
        assertTrue("cover " + cover, cover > 0 && cover <= 180 * a.getResources().getDisplayMetrics().density);
        // The list's card lays its covers (72dp tall) across one card, not one under another.
        assertTrue(byId(a, R.id.featured_list_icon_view).getHeight() < 2 * 72 * a.getResources().getDisplayMetrics().density);
        // The book's card (BookPopoverFragment) shows its average rating and counts, no error notice.
        List<String> t = show(route("BookPopoverFragment", "book_uri=kca://book/1"));
        assertTrue(t.toString(), t.contains("4.21") && t.contains("213 reviews"));
    }

    @Test
    public void similarBooks() throws Exception {
        List<String> t = show("RelatedBooksFragment", "book_uri=kca://book/1", "book_title=Salt and Sails");
        assertTrue(t.toString(), t.contains("Books related to Salt and Sails") && t.contains("The Drowned Court"));
    }

    @Test
    public void series() throws Exception {
        List<String> t = show("BookSeriesSectionListFragment", "series_uri=kca://series/1");
        // The series' books show on the first screen, below its header.
        assertTrue(t.toString(), t.contains("The Tide Crown") && t.toString().contains("3 primary works") && t.contains("Salt and Sails"));
    }

    @Test
    public void authorPage() throws Exception {
        Activity a = route("AuthorSectionListFragment", "author_uri=kca://author/1");
        List<String> t = show(a);
        assertTrue(t.toString(), t.contains("Mara Vell"));
        // The stars and the average read out as one, as the average rating out of 5.
        android.view.View stats = byId(a, R.id.stats_rating_container);
        assertTrue(find(stats, R.id.stats_rating, null) != null && find(stats, 0, "4.197") != null);
        // A finger on her name in the book page's "by Mara Vell" opens her page.
        a = route("BookSectionListFragment", "book_uri=kca://book/1");
        android.widget.TextView by = (android.widget.TextView) byId(a, R.id.book_info_author);
        tapText(by, by.getText().toString().indexOf("Mara Vell"));
        assertTrue(views(a, R.id.stats_rating_container).size() == 1);
    }

    @Test
    public void authorBooks() throws Exception {
        List<String> t = show("AuthorBooksFragment", "profile_uri=kca://author/1");
        assertTrue(t.toString(), t.contains("Books by Mara Vell (3)") && t.contains("Salt and Sails"));
    }

    @Test
    public void list() throws Exception {
        List<String> t = show("booklist.BookListFragment", "list_id=1");
        assertTrue(t.toString(), t.contains("Best Sea Fantasy") && t.contains("Salt and Sails"));
    }

    @Test
    public void importBooks() throws Exception {
        List<String> t = show("ImportBookListFragment");
        assertTrue(t.toString(), t.contains("Add purchased books") && t.contains("Salt and Sails"));
    }

    @Test
    public void myReviewAndQuestionsOnBookPage() throws Exception {
        Activity a = AppRun.open(AppRun.view("kca://book/1"));
        List<String> t = AppRun.texts(a);
        System.out.println("TEXTS book: " + t);
        assertTrue(t.toString(), t.contains("My review") && t.contains("The best sea story I have read in years."));
        assertTrue(t.toString(), t.contains("Is the ending happy?"));
        // This build's version label sits in the title row, not in a row of its own above the page.
        int[] title = new int[2];
        byId(a, R.id.page_title).getLocationOnScreen(title);
        assertTrue(y(a, "1.0") < title[1] + byId(a, R.id.page_title).getHeight());
        // The book's information shows no endless spinner (nor blank rows) above its reading status.
        assertTrue(find(byId(a, R.id.book_information_container), R.id.loading_spinner, null) == null);
        // The cover fills its 96x144dp box, and the row under the description heads the reviews (not blank).
        assertEquals(byId(a, R.id.bf_book_image).getHeight(), byId(a, R.id.bf_book_image).findViewById(R.id.image_view).getHeight());
        assertEquals("Community reviews", ((android.widget.TextView) byId(a, R.id.community_reviews_title)).getText().toString());
        // Loaded, the review and Q&A sections show no spinner nor empty text, and each its header once (none blank).
        assertTrue(views(a, R.id.loading_spinner).isEmpty() && views(a, R.id.empty_reviews_message).isEmpty());
        for (android.view.View h : views(a, R.id.section_title)) assertTrue(((android.widget.TextView) h).length() > 0);
        // A book I haven't reviewed shows no review controls.
        a = route("BookSectionListFragment", "book_uri=kca://book/2");
        byId(a, R.id.slf_list).scrollBy(0, 1000);
        AppRun.settle();
        assertTrue(show(a).contains("Update progress") && views(a, R.id.edit_my_review_button).isEmpty() && views(a, R.id.spoiler_button).isEmpty());
    }

    @Test
    public void writeReview() throws Exception {
        // My review's edit button on the book page opens the write-review page over it.
        Activity a = route("BookSectionListFragment", "book_uri=kca://book/1");
        byId(a, R.id.slf_list).scrollBy(0, 1000);
        AppRun.settle();
        tap(a, "Edit review");
        AppRun.settle();
        assertTrue(overlaid(a) && show(a).contains("Close"));
        EditText box = (EditText) byId(a, R.id.review_text_box);
        assertTrue(onScreen(box));
        assertEquals("The best sea story I have read in years.", box.getText().toString());
        box.setText("Better on a second read.");
        menu(a, R.id.cm_toolbar, R.id.post_review);
        assertEquals("Better on a second read.", record("reviews", "user", 1, "book", 1).get("text"));
        // Opened again, the book page shows the new text, the old one nowhere; Community reviews leave mine out.
        a = route("BookSectionListFragment", "book_uri=kca://book/1");
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) byId(a, R.id.slf_list);
        java.util.Set<String> seen = new java.util.HashSet<>(AppRun.texts(a));
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) { list.scrollBy(0, 1000); AppRun.settle(); seen.addAll(AppRun.texts(a)); }
        assertTrue(seen.toString(), seen.contains("Better on a second read.") && !seen.contains("The best sea story I have read in years.")
                && !seen.contains("Ada Reader rated it *****"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void myReviewAndItsComments() throws Exception {
        Bundle args = new Bundle();
        args.putString("bookId", "1");
        args.putString("userReviewJson", "{\"review_uri\":\"kca://review:goodreads/2\",\"book_uri\":\"kca://book/1\","
                + "\"rating\":5,\"last_revision_at\":1765100000000,\"review_text\":{\"text\":\"The best sea story I have read in years.\"}}");
        // Cleo's comment on my review links to Dev Margin.
        for (Map<String, Object> x : records("activities"))
            if (x.get("id").equals(4L)) ((List<Object>) x.get("comments")).add(1, org.json.simple.JSONValue.parse(
                    "{\"id\":3,\"actor\":3,\"text\":\"Ask <a href=\\\"kca://profile:goodreads/4\\\">Dev Margin</a>.\",\"time\":1765105000000}"));
        Activity a = route(com.selvivo.kindle.ui.sections.selfreview.detail.SelfReviewDetailFragment.class, args);
        List<String> t = show(a);
        assertTrue(t.toString(), t.contains("The best sea story I have read in years.") && t.contains("Now I have to read it."));
        // A deleted comment shows only its notice: no remove link, though the comments shown are none of mine.
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) byType(a.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.settle();
        t = show(a);
        assertTrue(t.toString(), t.contains("This comment was deleted.") && !t.contains("Remove comment"));
        // A finger on a reader's name linked in a comment opens the reader's page.
        tapText((android.widget.TextView) find(a.getWindow().getDecorView(), 0, "Ask Dev Margin."), 5);
        android.content.Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && show(AppRun.open(next)).contains("Dev Margin's updates"));
        // My new comment is fetched by the id the service answers in Location, and shows.
        type(a, R.id.add_comment_edit_field, "Thank you!");
        tap(a, R.id.add_comment_submit_button);
        assertTrue(show(a).contains("Thank you!") && ((EditText) byId(a, R.id.add_comment_edit_field)).length() == 0);
        // A finger on the author's name under the book's title opens her page.
        a = route(com.selvivo.kindle.ui.sections.selfreview.detail.SelfReviewDetailFragment.class, args);
        android.widget.TextView by = (android.widget.TextView) byId(a, R.id.book_author);
        tapText(by, by.getText().toString().indexOf("Mara Vell"));
        assertTrue(views(a, R.id.stats_rating_container).size() == 1);
        // A long review, edited on the book page, ends there in "Read more"; a finger on it opens my review's page.
        a = route("BookSectionListFragment", "book_uri=kca://book/1");
        byId(a, R.id.slf_list).scrollBy(0, 1000);
        AppRun.settle();
        tap(a, "Edit review");
        String review = String.join(" ", java.util.Collections.nCopies(40, "The best sea story I have read in years."));
        type(a, R.id.review_text_box, review);
        menu(a, R.id.cm_toolbar, R.id.post_review);
        a = route("BookSectionListFragment", "book_uri=kca://book/1");
        byId(a, R.id.slf_list).scrollBy(0, 1000);
        AppRun.settle();
        // The screen is drawn as a device draws it: the review's text is cut to its line cap at its first draw.
        a.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
        AppRun.settle();
        android.widget.TextView more = (android.widget.TextView) byId(a, R.id.review_text_read_more);
        assertTrue(onScreen(more) && "Read more".contentEquals(more.getText()));
        tapText(more, 0);
        assertTrue(show(a).contains(review) && !views(a, R.id.add_comment_edit_field).isEmpty());
    }

    @Test
    public void questionsAskAnswerLikeDelete() throws Exception {
        Activity a = route("QuestionsFragment", "book=kca://book/1");
        assertTrue(AppRun.texts(a).toString(), AppRun.texts(a).contains("Is the ending happy?"));
        tap(a, R.id.like_link);
        assertEquals("[1]", record("activities", "id", 5, "id", 5).get("likes").toString());
        tap(a, R.id.form_bar_edit_text);
        post(a, "Is there a map of the islands?");
        Map<String, Object> q = record("questions", "asker", 1, "book", 1);
        assertEquals("Is there a map of the islands?", q.get("text"));
        // The unanswered question shows no answer footer; a question's footer stands below its text.
        assertEquals(1, views(a, R.id.answer_social_footer).size());
        assertTrue(byId(a, R.id.question_body).getTop() < byId(a, R.id.question_social_footer).getTop());
        tap(a, R.id.delete_link);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        assertTrue(records("questions").stream().noneMatch(x -> x.get("asker").equals(1L)));
        // The deleted question, opened again, says it is gone.
        route("QuestionFragment", "question=kca://question/" + q.get("id"));
        assertEquals("This question is no longer available.",
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        a = route("QuestionFragment", "question=kca://question/1");
        tap(a, R.id.form_bar_edit_text);
        post(a, "A map is on the first page.");
        List<?> answers = (List<?>) records("questions").get(0).get("answers");
        assertTrue(answers.toString(), answers.toString().contains("A map is on the first page."));
        tap(a, R.id.delete_link);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        answers = (List<?>) records("questions").get(0).get("answers");
        assertTrue(answers.toString(), answers.size() == 1 && answers.toString().contains("Bittersweet"));
        // A book the service can't find offers Reload, and no ask bar: it shows once the book has loaded.
        a = route("QuestionsFragment", "book=kca://book/999");
        assertTrue(AppRun.texts(a).toString(), AppRun.texts(a).contains("Reload") && views(a, R.id.form_bar_edit_text).isEmpty());
    }

    /** The questions intents other apps send with a book: its questions, and asking one. */
    @Test
    public void questionIntents() throws Exception {
        Activity a = AppRun.open(question("com.selvivo.kindle.qna.BOOK_QUESTIONS"));
        assertTrue(AppRun.texts(a).toString(), AppRun.texts(a).contains("Is the ending happy?"));
        a = AppRun.open(question("com.selvivo.kindle.qna.ASK_A_QUESTION"));
        assertTrue(((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.main_content_container)
                instanceof com.selvivo.kindle.ui.fragments.AskQuestionFragment);
        // Its Cancel button shows, and a tap on it leaves the page.
        tap(a, "Cancel");
        assertTrue(a.isFinishing() || find(a.getWindow().getDecorView(), R.id.post_button, null) == null);
    }

    /** The intent with book 1 as the manifest's filter resolves it (null when no activity takes it). */
    private static android.content.Intent question(String action) {
        android.content.Intent intent = new android.content.Intent(action, android.net.Uri.parse("kca://book/1"))
                .setPackage(org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
        return intent.setComponent(intent.resolveActivity(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()));
    }

    /** The server's first record in the list with these two field values. */
    private static Map<String, Object> record(String list, String k1, long v1, String k2, long v2) {
        for (Map<String, Object> x : records(list))
            if (x.get(k1).equals(v1) && x.get(k2).equals(v2)) return x;
        throw new AssertionError("none in " + list);
    }

    private static void post(Activity a, String text) {
        type(a, R.id.edit_text, text);
        tap(a, R.id.post_button);
    }

    private static void tap(Activity a, int id) {
        byId(a, id).performClick();
        AppRun.settle();
    }
}
