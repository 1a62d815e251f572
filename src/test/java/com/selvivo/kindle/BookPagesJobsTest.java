package com.selvivo.kindle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The book page jobs (JOBS.md 19, 22-28), each from the app's own routing. */
@RunWith(RobolectricTestRunner.class)
public class BookPagesJobsTest extends JobRun {

    @Test
    public void similarBooks() throws Exception {
        List<String> t = show("RelatedBooksFragment", "book_uri=kca://book/1", "book_title=Salt and Sails");
        assertTrue(t.toString(), t.contains("Books related to Salt and Sails") && t.contains("The Drowned Court"));
    }

    @Test
    public void series() throws Exception {
        List<String> t = show("BookSeriesSectionListFragment", "series_uri=kca://series/1");
        assertTrue(t.toString(), t.contains("The Tide Crown") && t.toString().contains("3 primary works"));
    }

    @Test
    public void authorPage() throws Exception {
        List<String> t = show("AuthorSectionListFragment", "author_uri=kca://author/1");
        assertTrue(t.toString(), t.contains("Mara Vell"));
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
    }
}
