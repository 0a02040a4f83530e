package com.mivitra.securephoto.vault;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.PinLockView;
import com.blankj.utilcode.util.ConvertUtils;
import com.yanzhenjie.album.app.album.AlbumActivity;

import butterknife.internal.DebouncingOnClickListener;

import java.util.ArrayList;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Helpers shared by the tests: start screens as the app does, type, draw and confirm. */
final class VaultTestSupport {

    private VaultTestSupport() {
    }

    /**
     * Puts back the static state that one test's screens leave behind (a real process starts
     * clean), and sets up an installed app: NEW done, PIN 1234.
     */
    static TinyDB resetApp() {
        BaseActivity.isAppWentToBg = false;
        BaseActivity.isWindowFocused = false;
        BaseActivity.isBackPressed = false;
        ReflectionHelpers.setStaticField(MyLifecycleHandler.class, "started", 0);
        ReflectionHelpers.setStaticField(MyLifecycleHandler.class, "resumed", 0);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ShowCase.bytesArrayList = new ArrayList<>();
        ShowCase.imagesArrayListPaths = new ArrayList<>();
        VideoShowCase.thumbBytes = new ArrayList<>();
        VideoShowCase.videoPaths = new ArrayList<>();
        IntruderPhotos.bytesArrayList = new ArrayList<>();
        AlbumActivity.sResult = null;
        TinyDB db = new TinyDB(RuntimeEnvironment.getApplication());
        db.putBoolean("NEW", false);
        db.putString("PIN", "1234");
        return db;
    }

    /** As on a phone, listing the vault outlasts onCreate: each grid is built before its load runs. */
    static void loadAfterCreate() {
        ShadowPausedAsyncTask.overrideExecutor(task -> new Handler(Looper.getMainLooper()).post(() -> AsyncTask.THREAD_POOL_EXECUTOR.execute(task)));
    }

    /** A small PNG of one solid colour. */
    static byte[] picture(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return ConvertUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    /** The colour an image view shows. */
    static int colour(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    static <T extends Activity> ActivityController<T> launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup();
    }

    /** Starts, the way the system would, the activity that {@code from} asked for last. */
    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper and its clock while AsyncTasks and Glide work on their own threads. */
    static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void typePin(PinLockView pad, String pin) {
        for (char digit : pin.toCharArray()) {
            findButton(pad, String.valueOf(digit)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Button findButton(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws through the given cells (row * 3 + column) with one finger. */
    static void drawPattern(PatternLockView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3f;
            float y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a drag selection on the first cell and lifts the finger over cell {@code to}. */
    static void dragSelect(DragSelectRecyclerView grid, int to) {
        grid.setDragSelectActive(true, 0);
        View cell = grid.findViewHolderForAdapterPosition(to).itemView;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cell.getX() + 1, cell.getY() + 1, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cell.getX() + 1, cell.getY() + 1, 0));
    }

    /** Presses a button of the material dialog shown last. */
    static MaterialDialog pressDialog(DialogAction which) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
