package com.telvoto.ccmtv.teachingaids;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.telvoto.ccmtv.teachingaids.activity.account.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/**
 * The start (see README): does the host's part. Starts the backend and HTTP stand-ins on loopback,
 * lets Robolectric create app.Application and launch SplashActivity as Android would, and prints
 * what the screen shows. Each text in the arguments (comma separated) taps the view showing it, and
 * the screen is printed again; an activity that the app starts is launched in turn.
 */
public final class Start {
    public static void main(String[] args) {
        System.setProperty("start.taps", String.join(",", args));
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @Test
        public void run() throws Exception {
            Backend backend = Backend.start(0, 0);
            System.setProperty("teachingaids.ws", backend.wsUrl());
            System.setProperty("teachingaids.http", backend.httpUrl());
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Host.idle(500);
            print(activity);
            for (String tap : System.getProperty("start.taps", "").split(",")) {
                if (tap.isEmpty()) {
                    continue;
                }
                View root = showing() != null ? showing().getWindow().getDecorView() : activity.getWindow().getDecorView();
                System.out.println("== tap " + tap + (Host.tap(root, tap) ? "" : ": nothing shows that text"));
                Host.idle(1500);
                Activity next = Host.next(activity);
                if (next != null) {
                    activity = next;
                    Host.idle(500);
                }
                print(activity);
            }
            backend.stop();
        }

        private static Dialog showing() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        }

        private static void print(Activity activity) {
            System.out.println("== " + activity.getClass().getSimpleName());
            Host.texts(activity.getWindow().getDecorView()).forEach(text -> System.out.println("  " + text));
            if (showing() != null) {
                System.out.println("== dialog");
                Host.texts(showing().getWindow().getDecorView()).forEach(text -> System.out.println("  " + text));
            }
        }
    }
}
