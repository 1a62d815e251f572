package com.selvivo.kindle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import stubs.server.StandInServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The app's service host setting points at the stand-in server on this machine.
        String service = StandInServer.start();
        context.getSharedPreferences("com.selvivo.kindle.preferences", android.content.Context.MODE_PRIVATE)
                .edit().putString("dev.service_url", service).commit();
        System.out.println("START: stand-in server at " + service);
        Intent intent = startIntent(context);
        if (intent == null || intent.getComponent() == null) {
            System.out.println("START: no activity handles " + intent);
            return;
        }
        Activity activity = null;
        for (int hop = 0; hop < 5 && intent != null; hop++) {
            System.out.println("START: launching " + intent);
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                intent.setComponent(intent.resolveActivity(context.getPackageManager()));
            }
        }
        settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("START: screen " + activity.getClass().getName());
        printTexts(root);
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

    private static Intent startIntent(android.content.Context context) {
        String uri = System.getProperty("start.uri");
        String fragment = System.getProperty("start.fragment");
        Intent intent;
        if (uri != null && !uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        } else if (fragment != null && !fragment.isEmpty()) {
            intent = new Intent("com.selvivo.kindle.ROUTING_LINK");
            intent.putExtra("fragment_class", fragment);
            Bundle args = new Bundle();
            String pairs = System.getProperty("start.args", "");
            for (String pair : pairs.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    args.putString(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            intent.putExtra("fragment_args", args);
        } else {
            return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        intent.setPackage(context.getPackageName());
        ComponentName component = intent.resolveActivity(context.getPackageManager());
        intent.setComponent(component);
        return intent;
    }

    private static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("TEXT: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
