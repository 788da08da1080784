package com.kk.trip;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not part of the default test run; run by name: mvn test -Dtest=StartApp): the host
 * does what a phone does. It starts the replacement server, sets the setting, registers
 * NetService, launches the manifest's launcher activity and lets time pass; each activity the app
 * starts is brought up in turn. For each screen it prints the activity's name and the texts on
 * screen and saves a PNG under target/start/. On the first start's guide it taps Start, as the
 * user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    private static final int MAX_SCREENS = 6;

    @Test
    public void start() throws Exception {
        TestEnv.start();
        try {
            final Application app = RuntimeEnvironment.getApplication();
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            for (int n = 1; next != null && n <= MAX_SCREENS; n++) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                TestEnv.idleFor(2500);
                show(n, activity);
                if (activity.getClass().getSimpleName().equals("GuideActivity")) {
                    System.out.println("(the user taps Start)");
                    activity.findViewById(R.id.btn_start).performClick();
                }
                TestEnv.idleUntil(new TestEnv.Condition() {
                    @Override
                    public boolean holds() {
                        return shadowOf(app).peekNextStartedActivity() != null;
                    }
                }, 5000);
                next = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            TestEnv.stop();
        }
    }

    private static void show(int n, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + n + ": " + name);
        View root = activity.getWindow().getDecorView();
        for (String text : texts(root, new ArrayList<String>())) {
            System.out.println("   " + text);
        }
        // The windows over the activity: the app's popups (PopupWindow) and dialogs.
        List<View> over = new ArrayList<View>();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            over.add(popup.getContentView().getRootView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            over.add(dialog.getWindow().getDecorView());
        }
        for (View window : over) {
            System.out.println("   [over it]");
            for (String text : texts(window, new ArrayList<String>())) {
                System.out.println("   " + text);
            }
        }
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, n + "-" + name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View window : over) {
            window.draw(canvas);
        }
        OutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   (saved " + png.getPath() + ")");
    }

    /** The texts of the views that show on screen, in layout order. */
    private static List<String> texts(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
