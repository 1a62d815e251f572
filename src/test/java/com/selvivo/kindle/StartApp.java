package com.selvivo.kindle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start under Robolectric (README: "Start"). Not a test: surefire leaves it out
 * unless named with -Dtest=StartApp. It launches the manifest's launcher activity, or the intent
 * given by -Dstart.uri=kca://... (VIEW) or -Dstart.fragment=CLASS with -Dstart.args=k=v,k=v
 * (ROUTING_LINK), against the stand-in server (stubs/server) started here, follows the activities the app starts, runs the main looper until the screen
 * settles, prints the visible texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String uri = System.getProperty("start.uri");
        String fragment = System.getProperty("start.fragment");
        // A link or a screen opens as for a returning user, whose account the splash has checked.
        if ((uri == null || uri.isEmpty()) && (fragment == null || fragment.isEmpty())) {
            System.out.println("START: stand-in server at " + AppRun.serve());
        } else {
            AppRun.signedIn();
        }
        Intent intent;
        if (uri != null && !uri.isEmpty()) {
            intent = AppRun.view(uri);
        } else if (fragment != null && !fragment.isEmpty()) {
            intent = AppRun.routing(fragment, System.getProperty("start.args", "").split(","));
        } else {
            intent = AppRun.launcher();
        }
        if (intent == null || intent.getComponent() == null) {
            System.out.println("START: no activity handles " + intent);
            return;
        }
        Activity activity = AppRun.open(intent);
        View root = activity.getWindow().getDecorView();
        System.out.println("START: screen " + activity.getClass().getName());
        for (String text : AppRun.texts(activity)) {
            System.out.println("TEXT: " + text);
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: wrote " + png.getAbsolutePath());
    }
}
