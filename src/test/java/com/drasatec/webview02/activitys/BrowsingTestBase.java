package com.drasatec.webview02.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasatec.webview02.AppTestBase;
import com.drasatec.webview02.R;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the browsing tests: the signed-in home grid, list layout and taps. */
public abstract class BrowsingTestBase extends AppTestBase {

    /** Background tasks (@Background) started so far and still running. */
    protected final AtomicInteger started = new AtomicInteger();
    /**
     * running falls as tasks finish, while started never goes down.
     */
    private final AtomicInteger running = new AtomicInteger();

    @Before
    public void countBackgroundTasks() {
        // The executor is static, so this wrapper counts every @Background task before handing it
        // to the default executor.
        BackgroundExecutor.setExecutor(task -> {
            started.incrementAndGet();
            // Incremented before execute, so settle never sees zero while a task is queued but not
            // yet run.
            running.incrementAndGet();
            BackgroundExecutor.DEFAULT_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    // In finally so that a throwing task is still uncounted; otherwise settle
                    // would wait until the timeout.
                    running.decrementAndGet();
                }
            });
        });
    }

    @After
    public void restoreExecutor() {
        // Restored because the static executor would otherwise keep counting into later test
        // classes.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    /** Waits until no background task runs and the main looper has nothing left to do. */
    protected void settle() throws Exception {
        // running is checked before and after idling, since main-thread code run by idle() can
        // start new tasks.
        waitUntil(() -> {
            if (running.get() > 0) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            return running.get() == 0;
        });
    }

    /** Signs in, opens the home grid and taps its entry at position. */
    protected DiscoveryActivity_ home(int position) throws Exception {
        signIn();
        DiscoveryActivity_ home = launch(DiscoveryActivity_.class);
        tap(home, R.id.discoveryRecyclerView, position);
        return home;
    }

    /** Opens the screen the entry at position starts. */
    protected <T extends Activity> T open(int position) throws Exception {
        home(position);
        return follow(waitForStarted());
    }

    /** Lays the list out tall enough to bind every item (which also asks for the next page at the end). */
    protected RecyclerView layout(Activity activity, int id) {
        RecyclerView rv = (RecyclerView) view(activity, id);
        // 20000 px tall, so every item of these test lists is bound at once, including the last
        // one, which asks for the next page.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        shadowOf(Looper.getMainLooper()).idle();
        return rv;
    }

    /** Brings the end of the list into view again (its items are bound anew), as scrolling there does. */
    protected void scrollToEnd(Activity activity, int id) {
        ((RecyclerView) view(activity, id)).getAdapter().notifyDataSetChanged();
        // After notifyDataSetChanged every item, including the last, is bound again, so the next
        // page is asked for again.
        layout(activity, id);
    }

    protected void tap(Activity activity, int id, int position) {
        // Throws if the position is not bound, which the 20000 px layout rules out for these
        // lists.
        layout(activity, id).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> data(Activity activity, int id) {
        // Unchecked cast: T must match the adapter's item type, or a ClassCastException appears
        // when the items are used.
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) view(activity, id)).getAdapter()).getData();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The ids of the list's items, in order, joined by spaces. */
    protected <T> String ids(Activity activity, int id, Function<T, String> idOf) {
        return this.<T>data(activity, id).stream().map(idOf).collect(Collectors.joining(" "));
    }

    /** Taps the sort button and the popup's entry whose tag is the given index. */
    protected void sortBy(Activity activity, int sortButtonId, int entry) {
        click(activity, sortButtonId);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup entries = (ViewGroup) popup.getContentView();
        for (int i = 0; i < entries.getChildCount(); i++) {
            // The tag is compared as an Integer, so entries tagged any other way never match.
            if (Integer.valueOf(entry).equals(entries.getChildAt(i).getTag())) {
                entries.getChildAt(i).performClick();
            }
        }
        // Choosing an entry dismisses the popup, so a missing entry fails here.
        assertFalse(popup.isShowing());
    }

    protected Intent intentOf(Class<?> activityClass) throws Exception {
        // Fails through waitUntil if nothing starts within 15 s.
        Intent intent = waitForStarted();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
