package com.selvivo.kindle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.selvivo.kindle.ui.fragments.ScannerMainFragment;
import com.valrorel.android.engine.library.fragments.FlowStateEngineFragment;

/** Scanning a book and buying or sampling one, through the app's own routing and links. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest extends JobRun {

    private static <T> T child(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T t = child(f.getChildFragmentManager().getFragments(), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Opens the scanner with the camera allowed and hands its engine one camera frame. */
    private static FragmentActivity scan(String frame) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        FragmentActivity a = (FragmentActivity) route("ScannerMainFragment");
        child(a.getSupportFragmentManager().getFragments(), FlowStateEngineFragment.class).onCameraFrame(frame.getBytes());
        AppRun.settle();
        return a;
    }

    @Test
    public void scanBarcodeOpensBook() throws Exception {
        // The engine reads a camera frame showing the ISBN barcode of book 1.
        FragmentActivity a = scan("9780000000011");
        List<String> t = AppRun.texts(a);
        assertTrue(t.toString(), t.contains("Salt and Sails"));
        // The History tab, titled with its count, lists the scan.
        ScannerMainFragment main = child(a.getSupportFragmentManager().getFragments(), ScannerMainFragment.class);
        main.setPage(1);
        AppRun.settle();
        t = AppRun.texts(a);
        assertTrue(t.toString(), t.contains("History (1)") && t.contains("Salt and Sails"));
        main.setPage(0);
        FlowStateEngineFragment engine = child(a.getSupportFragmentManager().getFragments(), FlowStateEngineFragment.class);
        engine.onCameraFrame("9780000000011".getBytes());
        AppRun.settle();
        find(a.getWindow().getDecorView(), 0, "Salt and Sails").performClick();
        AppRun.settle();
        Intent next = shadowOf(a).getNextStartedActivity();
        Activity b = next == null ? a : AppRun.open(next);
        t = AppRun.texts(b);
        assertTrue(t.toString(), t.contains("A harbour girl finds a crown in a net."));
    }

    /**
     * A frame showing two covers: visual search matches both books (and, by "of" alone, one below
     * the score the scanner keeps), so the chooser lists them; the one picked opens.
     */
    @Test
    public void scanTwoCoversOpensChooser() throws Exception {
        FragmentActivity a = scan("Salt and Sails   Crown of Tides");
        androidx.appcompat.app.AlertDialog chooser = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(readable(chooser.getButton(android.content.DialogInterface.BUTTON_NEUTRAL), "Dismiss")
                && readable(chooser.getButton(android.content.DialogInterface.BUTTON_NEGATIVE), "Search"));
        ListView rows = (ListView) byType(chooser.getWindow().getDecorView(), ListView.class);
        assertEquals(2, rows.getCount());
        // Rows in ASIN order.
        assertEquals("Crown of Tides", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.book_title)).getText().toString());
        assertEquals("Salt and Sails", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.book_title)).getText().toString());
        // A finger on the first row's author line, right of the author's name, picks its book.
        View row = rows.getChildAt(0), by = row.findViewById(R.id.book_author);
        int[] at = new int[2], line = new int[2];
        // The row shows its cover left of the title and author, inset like the dialog's title.
        View cover = row.findViewById(R.id.book_cover);
        cover.getLocationInWindow(at);
        row.findViewById(R.id.book_title).getLocationInWindow(line);
        assertTrue(at[0] + cover.getWidth() <= line[0] && at[1] <= line[1]);
        chooser.findViewById(R.id.alertTitle).getLocationInWindow(line);
        assertEquals(line[0], at[0]);
        row.getLocationInWindow(at);
        by.getLocationInWindow(line);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            chooser.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + row.getWidth() - 20, line[1] + by.getHeight() / 2, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        AppRun.settle();
        List<String> t = AppRun.texts(a);
        assertTrue(t.toString(), t.contains("Crown of Tides") && !t.contains("Salt and Sails"));
        // A finger's tap on the camera's view puts the book's card away.
        byId(a, R.id.fse_container).getLocationInWindow(at);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + 100, at[1] + 100, 0));
        AppRun.settle();
        assertTrue(views(a, R.id.book_container).isEmpty());
        // In the chooser, a finger on a book's author opens her page.
        a = scan("Salt and Sails   Crown of Tides");
        rows = (ListView) byType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        TextView author = rows.getChildAt(0).findViewById(R.id.book_author);
        tapText(author, author.getText().toString().indexOf("Mara Vell"));
        assertTrue(views(a, R.id.stats_rating_container).size() == 1);
        // The card of a cover scanned from a shelf shows that shelf.
        a = scan("The Drowned Court");
        assertTrue(AppRun.texts(a).toString(), find(byId(a, R.id.book_container), 0, "Reading") != null);
    }

    /**
     * The book page shows the store's offer for the book (price from the stand-in's books): a buy is
     * answered unpaid, so nothing is bought and the offer stays; a sample is asked of the store.
     * Another book's offer loads after them.
     */
    @Test
    public void buyOrSampleAnswersUnpaid() throws Exception {
        Activity a = AppRun.open(AppRun.view("kca://book/1"));
        TextView buy = (TextView) byId(a, R.id.bf_buy_btn);
        assertEquals("Buy for $4.99", buy.getText().toString());
        buy.performClick();
        AppRun.settle();
        assertTrue(store("orders"), store("orders").contains("\"status\":\"unpaid\"") && !store("orders").contains("\"paid\""));
        assertEquals("Buy for $4.99", ((TextView) byId(a, R.id.bf_buy_btn)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        tap(a, "Get a sample");
        assertTrue(store("samples"), store("samples").contains("B0SALT0001"));
        // Another book's offer still loads, and its buy is answered unpaid too.
        a = AppRun.open(AppRun.view("kca://book/6"));
        assertEquals("Buy for $7.99", ((TextView) byId(a, R.id.bf_buy_btn)).getText().toString());
        byId(a, R.id.bf_buy_btn).performClick();
        AppRun.settle();
        assertTrue(store("orders"), store("orders").contains("B0MAPS0006") && !store("orders").contains("\"paid\""));
    }
}
