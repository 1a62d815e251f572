package com.selvivo.kindle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.selvivo.kindle.ui.fragments.ScannerMainFragment;
import com.valrorel.android.engine.library.fragments.FlowStateEngineFragment;

/** Scanning a book (JOBS.md 44) and buying or sampling one (27), through the app's own routing. */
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
        rows.performItemClick(null, 0, 0);
        AppRun.settle();
        List<String> t = AppRun.texts(a);
        assertTrue(t.toString(), t.contains("Crown of Tides") && !t.contains("Salt and Sails"));
    }

    /**
     * The book page's store button hands the book to the device's store app (installed here as a
     * bare package: it sells nothing), which the app checks for before it opens the store.
     */
    @Test
    public void buyOrSampleAnswersUnpaid() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.amazon.windowshop";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        Activity a = route("BookSectionListFragment", "book_uri=kca://book/1");
        View b = null;
        RecyclerView list = (RecyclerView) byType(a.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; b == null && i < 20; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            b = find(a.getWindow().getDecorView(), R.id.store_btn, null);
        }
        assertEquals("Search in store", ((TextView) b).getText().toString());
        b.performClick();
        AppRun.settle();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.amazon.kindle.action.OPEN_STORE", i.getAction());
        assertEquals("SEARCH", i.getStringExtra("destination"));
        assertEquals("Salt and Sails", ((Map<?, ?>) i.getSerializableExtra("queryParams")).get("field-keywords"));
    }
}
