/*
 * Keeps two parallel lists, the activity controllers and the request each was started with, and
 * settles the app after every action. settle idles the main looper, waits for AsyncTask work, and
 * calls route until the stack stops changing. route launches activities that the top one started
 * inside the app and pauses the caller. It also records intents sent outside and answers them with
 * RESULT_CANCELED. Finally it tears down finishing activities from the top and delivers each one's
 * result to the activity below.
 */
package com.pelvito.nineties;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does Android's part for the app under Robolectric: starts the app's activities when one is
 * started, hands results back to the caller, answers intents for other apps as if the user came
 * straight back, and sends taps as real touches.
 */
public class Host {

    /** The app's activities, the one on top last. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** What each activity was started with: the caller and the request code, or null. */
    private final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
    /** Intents the app sent to other apps. */
    public final List<Intent> outside = new ArrayList<>();

    public Host() {
        // Every data source the app sets reports a length of 100 ms and no preparation delay, so
        // media players can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // An installed app is always signed; MainActivity logs its key hash.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("00")};
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume; the null request means nothing waits for this
        // activity's result.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        requests.add(null);
        settle();
        return controller.get();
    }

    public Activity top() {
        // Throws IndexOutOfBoundsException once the stack is empty.
        return stack.get(stack.size() - 1).get();
    }

    /** A view's id name, a pool letter by its text, a shown dialog's button by its text, or "back". */
    public void tap(String name) {
        Activity activity = top();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // "back" is tested first, so it never matches a dialog button or a view.
        if (name.equals("back")) {
            activity.onBackPressed();
        } else if (dialog != null && dialog.isShowing()) {
            // The loop from BUTTON_NEUTRAL to BUTTON_POSITIVE covers all three dialog buttons.
            // Every button whose text matches is clicked, and a showing dialog takes precedence
            // over the views behind it.
            for (int which = DialogInterface.BUTTON_NEUTRAL; which <= DialogInterface.BUTTON_POSITIVE; which++)
                if (dialog.getButton(which).getText().toString().equals(name))
                    dialog.getButton(which).performClick();
        } else {
            // getIdentifier returns 0 for an unknown name; that case and a missing view fall back
            // to a pool-letter search.
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            View view = id != 0 ? activity.findViewById(id) : null;
            touch(view != null ? view : letter(activity.getWindow().getDecorView(), name));
        }
        settle();
    }

    public static void touch(View view) {
        if (view == null)
            throw new IllegalArgumentException("no such view on screen");
        long now = SystemClock.uptimeMillis();
        // Touches at (1,1) inside the view, DOWN then UP 50 ms later, the same as a user tap; it
        // throws when the view is missing instead of passing silently.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A shown, clickable pool button with this text; word slots have ids below 10000. */
    private static View letter(View view, String text) {
        // Depth-first in child order, so the first matching button wins. The id must be strictly
        // above 10000, which leaves word slots out.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = letter(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        } else if (view instanceof TextView && view.isShown() && view.isClickable() && view.getId() > 10000
                && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        return null;
    }

    /** Runs the clock and background work on, and routes activities until nothing changes. */
    public void settle() {
        // At most 40 rounds of 500 ms of looper time each. Rounds 0 to 4 never stop, so at least
        // six run and delayed posts get time; after that the first round that changes nothing ends
        // the loop.
        for (int round = 0; round < 40; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            waitForBackground();
            if (!route() && round > 4)
                return;
        }
    }

    private static void waitForBackground() {
        // Waits in real time until the AsyncTask pool is idle, then idles the main looper so the
        // results posted back are delivered.
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())
            SystemClock.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private boolean route() {
        if (stack.isEmpty())
            return false;
        boolean changed = false;
        Activity caller = top();
        ShadowActivity.IntentForResult started;
        // Drains every start recorded on the top activity; starts made by activities lower in the
        // stack are not looked at.
        while ((started = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            changed = true;
            Intent intent = started.intent;
            // A component in the caller's own package is one of the app's activities, so it is
            // built by class name.
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(caller.getPackageName())) {
                try {
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                    // A finishing caller is not paused here, because the loop below pauses it
                    // while tearing it down.
                    if (!caller.isFinishing())
                        stack.get(stack.size() - 1).pause();
                    stack.add(Robolectric.buildActivity(type, intent).setup());
                    // A request code below 0 means a plain startActivity, so no result is
                    // delivered back for it.
                    requests.add(started.requestCode >= 0 ? started : null);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                outside.add(intent);
                System.out.println("[host] another app was asked: " + intent.toUri(0) + " " + intent.getExtras());
                // A start for a result is answered at once with RESULT_CANCELED and no data, as if
                // the user came straight back.
                if (started.requestCode >= 0)
                    shadowOf(caller).receiveResult(intent, Activity.RESULT_CANCELED, null);
            }
        }
        // Walks from the top down, so removing entry i never shifts the indexes still to visit.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                changed = true;
                ShadowActivity.IntentForResult request = requests.get(i);
                stack.remove(i).pause().stop().destroy();
                requests.remove(i);
                // i equal to the new size means the removed activity was on top. Only then does
                // the one beneath get the result and resume; a finishing activity in the middle is
                // removed silently.
                if (i > 0 && i == stack.size()) {
                    Activity parent = stack.get(i - 1).get();
                    if (request != null)
                        shadowOf(parent).receiveResult(request.intent, shadowOf(activity).getResultCode(),
                                shadowOf(activity).getResultIntent());
                    stack.get(i - 1).resume();
                }
            }
        }
        return changed;
    }
}
