/*
 * Drives one launcher start of the app under Robolectric, with native graphics on a fixed
 * 360x640dp xhdpi screen, against the StubServer that server() starts before the test. start()
 * builds SplashActivity from a launcher intent and runs the main looper for two seconds so the
 * splash can hand over. It then grants storage and builds MainActivity from the intent the splash
 * started. The consent dialog is captured and accepted, and the test waits until a price text
 * appears before it captures the main screen. show() prints the visible view tree through print()
 * and renders the same root into a PNG under target/screens.
 */
package com.up366.mobile;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up366.mobile.course.CourseTestSupport;
import com.up366.mobile.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program as the launcher does, on Robolectric (the Android host here) and against the
 * server stand-in, and shows what the user sees: the consent dialog, then the main screen. Prints
 * each view tree (view class, id name, text) and writes each screen as a PNG under target/screens.
 *
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void server() throws Exception {
        // TestServer.start only creates the server on its first call in the JVM, so the URL
        // printed is the one already written into the app's server property.
        System.out.println("Server stand-in at " + TestServer.start().getBaseUrl());
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        show("splash", splash.getWindow().getDecorView());
        // Two seconds of looper time let the splash run its pending work; StartTest shows that
        // getNextStartedActivity is set after the same idle.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // Granting storage before MainActivity is built means its tabs need not wait on a
        // permission request, which they otherwise do.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The consent dialog is the latest one shown once MainActivity's setup returns, so it is
        // taken from ShadowDialog.
        Dialog consent = ShadowDialog.getLatestDialog();
        show("consent", consent.getWindow().getDecorView());
        consent.findViewById(R.id.ok).performClick();
        // Accepting consent lets the tabs load, but the market's data comes from the server, so
        // the looper idle alone is not enough and a polled wait follows.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // the market tab has loaded once its goods show their prices
        AppWait.until("the market's goods", () -> CourseTestSupport.texts(main.getWindow().getDecorView())
                .stream().anyMatch(text -> text.startsWith("¥")), 15000);
        show("main", main.getWindow().getDecorView());
        // The content container must hold a fragment once the main screen is up.
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.content));
    }

    private static void show(String name, View root) throws Exception {
        System.out.println();
        System.out.println("=== " + name + " ===");
        print(root, "");
        // The screen name becomes the file name, so a later run overwrites the same PNG.
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        // The bitmap takes the root's laid-out size; createBitmap throws on a zero width or
        // height, so show only works on a window that has been measured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(" + root.getWidth() + "x" + root.getHeight() + " px, " + png.getAbsolutePath() + ")");
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped along with their whole subtree, so the print lists
        // only what can be seen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #" + view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException noName) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Line breaks in the text become spaces so each view keeps to one output line.
            line.append(" \"").append(((TextView) view).getText().toString().replace('\n', ' ')).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds two spaces, so for example a view two groups below the root
                // prints with four.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
