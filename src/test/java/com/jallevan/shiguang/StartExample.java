package com.jallevan.shiguang;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start, with Robolectric as its host: launches MainActivity as the launcher does,
 * through its default alias, and prints the method channels its engine serves and its state.
 * Run it with the README's start command; its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.jallevan.shiguang.LauncherActivity"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        System.out.println("Started " + activity.getClass().getName() + " via " + launch.getComponent().getClassName());
        System.out.println("Channels served: " + EngineHolder.host.executor.messenger.handlers.keySet());
        System.out.println("Launcher alias: " + activity.currentAlias());
        System.out.println("Widget channel kept: " + (activity.widgetChannel != null ? activity.widgetChannel.name : null));
        System.out.println("Player state: " + activity.playerState());
        System.out.println("Resumed: " + !activity.isFinishing());
    }
}
