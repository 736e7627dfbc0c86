package com.solvoto.devel;

import android.app.Activity;
import android.content.Intent;

import com.solvoto.devel.activity.launcher.LauncherActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: the stand-in backend, then the app launched as Android does (the application, then
 * the launcher activity), following its own routing to the first screen it shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Rule
    public BackendRule backendRule = new BackendRule();

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity shown = AppRunner.follow(AppRunner.start(LauncherActivity.class, main), 5000);
        File png = new File("target/screenshots/start.png");
        AppRunner.screenshot(shown, png);
        System.out.println("Screen shown: " + shown.getClass().getName() + ", saved as " + png.getAbsolutePath());
    }
}
