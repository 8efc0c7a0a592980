/*
 * Drives the app under Robolectric for the tests. begin resets the shared static state, starts the
 * content server and installs a Picasso whose downloads go to that server, and it captures each
 * AsyncTask in a queue instead of running it at once. launch and open push activity controllers
 * onto a stack, and tap, type and back act on the one in front. Each of those ends in settle,
 * which releases queued tasks to one worker thread and idles the main looper and Picasso's
 * dispatcher until three quiet rounds pass, then reports page loads and lays the window out.
 * texts, shown and describe read back what is visible, and begin must run before any other call.
 */
package smartcity.peniscola.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import smartcity.peniscola.server.ContentServer;

/**
 * Runs the app as the start and the tests do: the server replacement, the PicassoProvider and a
 * Picasso that downloads from the server replacement, the launch of a screen, waiting until its
 * background tasks, pictures and the main looper are done, taps by text, and what is on the screen.
 */
public class AppDriver {

    /**
     * Background tasks captured and not yet finished. The hook increments it and the worker
     * decrements it in a finally block, so a task that throws still lets settle reach zero.
     */
    private static final AtomicInteger running = new AtomicInteger();
    /**
     * Tasks captured by the AsyncTask hook and not yet handed to the pool; settle drains it at the
     * start of each round.
     */
    private static final Queue<Runnable> held = new ConcurrentLinkedQueue<>();
    /**
     * One worker thread for the held tasks, so they run one after another and never in parallel;
     * each begin replaces it with a new one.
     */
    private static ExecutorService pool;
    /** Picasso's picture loads (download and decoding) and the thread that hands them to the screen. */
    private static ThreadPoolExecutor pictures;
    /**
     * Looper of Picasso's dispatcher thread, found by thread name after the singleton is built;
     * picturesShown idles it and reads its next scheduled time.
     */
    private static Looper pictureDispatcher;
    /** The screen in front: the last activity started. */
    public static Activity current;
    /** Intents to other apps (browser, dialler, maps, calendar) started since the last tap. */
    public static final List<Intent> outside = new ArrayList<>();
    /** Toasts shown before the last tap. */
    private static int toastsBefore;
    /**
     * Last address for which each WebView's client was told the page finished. Weak keys let views
     * of discarded screens be collected, and the stored address keeps the same page from being
     * reported on every settle.
     */
    private static final Map<WebView, String> loaded = new WeakHashMap<>();
    /**
     * Controllers of the started screens, oldest first. The last one is in front, open pushes onto
     * the end and back pops from it.
     */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /**
     * Must run before each test: it empties the stack, the held tasks and the counters so that
     * nothing carries over from an earlier test. Picasso is built only on the first call, since
     * its singleton can be set only once, and later calls reuse that executor and dispatcher.
     */
    public static void begin() {
        // The screens of an earlier run go to the background, which stops their banner timers.
        for (ActivityController<? extends Activity> screen : screens) {
            if (!screen.get().isFinishing()) {
                screen.pause().stop();
            }
        }
        screens.clear();
        held.clear();
        running.set(0);
        ContentServer.start();
        // Registers Picasso's provider under the app's authority, so the initialisation it does at
        // app start also happens here.
        Robolectric.setupContentProvider(PicassoProvider.class, "smartcity.peniscola.app.com.squareup.picasso");
        // Picasso downloads through OkHttp, not java.net: its client sends the https URLs to the same server.
        if (pictures == null) {
            // Three fixed threads with an unbounded queue. picturesShown compares the task count
            // with the completed count to tell when every load is done.
            pictures = new ThreadPoolExecutor(3, 3, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).executor(pictures)
                    .downloader(new OkHttp3Downloader(new OkHttpClient.Builder().addInterceptor(AppDriver::toLocal).build())).build());
            // Picasso starts its dispatcher HandlerThread while it is built, so the thread can be
            // found by name among all live threads right after.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof HandlerThread && t.getName().equals("Picasso-Dispatcher")) {
                    pictureDispatcher = ((HandlerThread) t).getLooper();
                }
            }
        }
        pool = Executors.newSingleThreadExecutor();
        // A background task starts once the main thread has finished what it is doing.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            held.add(task);
        });
        // A spinner selection reaches its listener once, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Intents to other apps and the toast baseline from an earlier test are cleared, so
        // describe starts empty.
        outside.clear();
        toastsBefore = 0;
        // The user grants the permissions the app asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_CALENDAR);
    }

    /** https://HOST/PATH?Q is fetched as http://127.0.0.1:PORT/HOST/PATH?Q, as HttpsToLocal does. */
    private static Response toLocal(Interceptor.Chain chain) throws IOException {
        // Only https is rewritten and plain http keeps its URL. The port comes from the system
        // property named by ContentServer.PORT_PROPERTY, so the server must have been started
        // first.
        HttpUrl url = chain.request().url();
        if (url.isHttps()) {
            url = url.newBuilder().scheme("http").host("127.0.0.1").port(Integer.getInteger(ContentServer.PORT_PROPERTY))
                    .encodedPath("/" + url.host() + url.encodedPath()).build();
        }
        return chain.proceed(chain.request().newBuilder().url(url).build());
    }

    /**
     * Picasso hands loaded pictures to the screen in batches, 200 ms after they are done, and
     * fades them in over 200 ms: once none is loading, that time passes. False while some load.
     */
    private static boolean picturesShown() {
        // Idling the dispatcher first hands its queued work to the executor, so the count check
        // below sees those loads.
        ShadowLooper dispatcher = shadowOf(pictureDispatcher);
        dispatcher.idle();
        // getTaskCount includes queued and running loads, so any gap from the completed count
        // means a picture is still loading.
        if (pictures.getTaskCount() != pictures.getCompletedTaskCount()) {
            return false;
        }
        // A zero next-task time means nothing is scheduled. Otherwise a batched delivery is
        // waiting: 200 ms pass on the dispatcher, the main looper runs the delivery, and another
        // 200 ms let the fade finish.
        if (!dispatcher.getNextScheduledTaskTime().isZero()) {
            dispatcher.idleFor(Duration.ofMillis(200));
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return true;
    }

    /**
     * Takes the simple class name in the screens package, for example "Screen_main_app"; an
     * unknown name throws ClassNotFoundException.
     */
    public static Activity launch(String screen) throws Exception {
        Class<?> cls = Class.forName("smartcity.peniscola.app.screens." + screen);
        return open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        // The intent needs an explicit component, because the activity class is loaded by that
        // component's class name.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The screen in front is paused before the new one is set up and stopped after it, in the
        // order a device uses.
        ActivityController<? extends Activity> previous = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (previous != null) {
            previous.pause();
        }
        // setup takes the new activity through create, start, resume and visible before it becomes
        // current.
        ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent).setup();
        screens.add(next);
        current = next.get();
        if (previous != null) {
            previous.stop();
        }
        settle();
        return current;
    }

    /** Runs the main looper until no background task is left and nothing more is posted. */
    public static void settle() throws InterruptedException {
        // After 30 seconds it gives up and lays out whatever is there rather than failing.
        long end = System.currentTimeMillis() + 30000;
        // Three rounds in a row with no task running, no picture pending and an idle main looper
        // count as settled, and any busy round resets the count to zero.
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            // The main thread runs only while no background task does, so a task that fills a
            // list is never seen half done.
            for (Runnable task; (task = held.poll()) != null; ) {
                // A copy the lambda can capture, because the loop variable is reassigned by the
                // poll in the loop condition.
                Runnable started = task;
                pool.execute(() -> {
                    try {
                        started.run();
                    } finally {
                        running.decrementAndGet();
                    }
                });
            }
            if (running.get() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The && short-circuits, so picturesShown, which idles the dispatcher and may advance
            // the clock, runs only once no task is in flight.
            quiet = running.get() == 0 && picturesShown() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            // Gives the worker and picture threads time to make progress between rounds.
            Thread.sleep(20);
        }
        // Page loads and layout are applied once, after the loop, to whichever screen is in front
        // at that moment.
        View decor = current.getWindow().getDecorView();
        finishPageLoads(decor);
        // A fixed 1080 by 1920 window gives views real sizes, which screenshot and the tests'
        // pixel checks depend on.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** A WebView's page has loaded, as on a device: its client hears of it once per address. */
    private static void finishPageLoads(View view) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            // The WebView's last address is the one compared below; none loaded means nothing is
            // reported.
            String url = shadowOf(web).getLastLoadedUrl();
            // Script loads are skipped. put returns the previous address, so an equal value means
            // this page was already reported. The client is told only if one is set.
            if (url != null && !url.startsWith("javascript:") && !url.equals(loaded.put(web, url)) && shadowOf(web).getWebViewClient() != null) {
                shadowOf(web).getWebViewClient().onPageFinished(web, url);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPageLoads(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Clicks what shows the text (or has the id name) given, then follows the screen it starts. */
    public static Activity tap(String text) throws Exception {
        // Both are reset before the tap, so outside and describe show only what this tap caused.
        outside.clear();
        toastsBefore = ShadowToast.shownToastCount();
        Dialog dialog = openDialog();
        // The open dialog is searched first, and the screen only when the dialog does not hold the
        // text; if neither does, the failure prints the screen description.
        if (!(dialog != null && tapInDialog(dialog, text)) && !tapIn(current.getWindow().getDecorView(), text)) {
            throw new AssertionError("Nothing shows \"" + text + "\" on " + describe());
        }
        settle();
        Application app = RuntimeEnvironment.getApplication();
        Activity from = current;
        Intent next;
        // Started intents are taken in turn, from the tapped screen first and then from the
        // application. App screens are opened, each with its own settle, and all others go to
        // outside.
        while ((next = nextStarted(from, app)) != null) {
            // An intent without a component, such as a view or call action, counts as one to
            // another app.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                open(next);
            } else {
                outside.add(next);
            }
        }
        return current;
    }

    /** The back key: the screen in front closes and the one under it comes back. */
    public static Activity back() throws Exception {
        // Destroys the front screen, then drops finishing screens beneath it, so the first live
        // one is restarted and resumed. An empty stack, or one where every screen is finishing,
        // throws.
        screens.remove(screens.size() - 1).pause().stop().destroy();
        while (screens.get(screens.size() - 1).get().isFinishing()) {
            screens.remove(screens.size() - 1);
        }
        current = screens.get(screens.size() - 1).restart().resume().get();
        settle();
        return current;
    }

    /** Types the text into the screen's first visible text field, as the keyboard would. */
    public static Activity type(String text) throws Exception {
        // Only visible fields are found, in depth-first order, so a field inside a hidden layout
        // is never chosen.
        EditText field = firstField(current.getWindow().getDecorView());
        if (field == null) {
            throw new AssertionError("No text field on " + describe());
        }
        // setText fires the field's text watchers, as typing would, and settle then runs any work
        // they start.
        field.setText(text);
        settle();
        return current;
    }

    private static EditText firstField(View view) {
        // A hidden view hides its whole branch, so nothing under it is returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText field = firstField(((ViewGroup) view).getChildAt(i));
            if (field != null) {
                return field;
            }
        }
        return null;
    }

    /**
     * Yields each started intent once, because the shadows hand out started activities one at a
     * time; null means none is left.
     */
    private static Intent nextStarted(Activity from, Application app) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(app).getNextStartedActivity();
    }

    /** The dialog in front of the screen, if one is open (progress dialogs aside). */
    public static Dialog openDialog() {
        // Only the latest dialog is checked. One that is dismissed, or a progress dialog, counts
        // as none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    private static boolean tapInDialog(Dialog dialog, String text) {
        // List dialog items are matched on their string form, and anything else falls back to
        // searching the dialog's own views.
        if (dialog instanceof AlertDialog) {
            ListView items = ((AlertDialog) dialog).getListView();
            if (items != null && items.getAdapter() != null) {
                for (int i = 0; i < items.getAdapter().getCount(); i++) {
                    if (text.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                        shadowOf((AlertDialog) dialog).clickOnItem(i);
                        return true;
                    }
                }
            }
        }
        return tapIn(dialog.getWindow().getDecorView(), text);
    }

    private static boolean tapIn(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Every adapter row is built with getView, including rows not on screen. A Spinner gets
        // the matching position selected, and other lists get an item click with the row's id. A
        // list with no match returns false without searching its children.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (texts(adapter.getView(i, null, list)).contains(text) && list instanceof Spinner) {
                    list.setSelection(i);
                    return true;
                }
                if (texts(adapter.getView(i, null, list)).contains(text)) {
                    list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                    return true;
                }
            }
            return false;
        }
        // A RecyclerView binds only rows that are laid out, so each position is scrolled to and
        // laid out, at most 1920 high, before its holder is looked up.
        if (view instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) view;
            for (int i = 0; recycler.getAdapter() != null && i < recycler.getAdapter().getItemCount(); i++) {
                recycler.scrollToPosition(i);
                recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
                RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
                if (holder != null && texts(holder.itemView).contains(text)) {
                    // A clickable view in the row that shows the text is tapped if there is one;
                    // otherwise the row itself is clicked.
                    if (!tapIn(holder.itemView, text)) {
                        holder.itemView.performClick();
                    }
                    return true;
                }
            }
            return false;
        }
        // A view can also be tapped by its id's entry name, for example "imgbutton_share". Only
        // ids above that value are looked up, so other ids never reach getResourceEntryName.
        boolean named = view.getId() != View.NO_ID && view.getId() > 0x7f000000
                && text.equals(view.getResources().getResourceEntryName(view.getId()));
        // contentEquals compares with the displayed CharSequence, and the whole text must match,
        // not just part of it.
        if (named || (view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
            // a label taps the view it labels
            View target = view.getLabelFor() != View.NO_ID ? view.getRootView().findViewById(view.getLabelFor()) : view;
            // A non-clickable text climbs to its nearest clickable parent. If no parent is
            // clickable, the topmost view reached gets performClick.
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            target.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapIn(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Every visible text under a view, list and grid rows included (one entry per row). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Adapter lists give one entry per item, and their child views are not walked again. For
        // example, a row showing A and B gives "[row] A | B".
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                out.add("[row] " + String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
            }
            return;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView recycler = (RecyclerView) view;
            RecyclerView.Adapter adapter = recycler.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Holders are created and bound for every item, separately from the displayed
                // ones, so off-screen rows are listed too.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                out.add("[row] " + String.join(" | ", texts(holder.itemView)));
            }
            return;
        }
        // A WebView adds "[web] " plus its last address and is then still walked as a ViewGroup.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            out.add("[web] " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        // Empty texts are left out, so a blank TextView adds nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Texts of the open dialog, or of the screen when none is open. */
    public static List<String> shown() {
        Dialog dialog = openDialog();
        List<String> out = new ArrayList<>();
        // List dialog items come first as their string forms, followed by the texts of the dialog
        // window, or of the screen when no dialog is open.
        if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null) {
            Adapter items = ((AlertDialog) dialog).getListView().getAdapter();
            for (int i = 0; items != null && i < items.getCount(); i++) {
                out.add(String.valueOf(items.getItem(i)));
            }
        }
        out.addAll(texts((dialog != null ? dialog.getWindow() : current.getWindow()).getDecorView()));
        return out;
    }

    public static String describe() {
        Dialog dialog = openDialog();
        // Starts with the screen's class and title, then adds the dialog title, every shown text,
        // a toast only if it came after the last tap, and the intents to other apps.
        StringBuilder s = new StringBuilder("== " + current.getClass().getSimpleName() + " (" + current.getTitle() + ")\n");
        if (dialog != null) {
            s.append("-- dialog: ").append(shadowOf(dialog).getTitle()).append('\n');
        }
        for (String text : shown()) {
            s.append("  ").append(text).append('\n');
        }
        if (ShadowToast.shownToastCount() > toastsBefore) {
            s.append("  [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (Intent intent : outside) {
            // A chooser is listed by the action and text of the intent it wraps, and other intents
            // by action and data, or by their extras when there is no data.
            Intent chosen = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : null;
            if (chosen != null) {
                s.append("  -> [chooser] ").append(chosen.getAction()).append(' ').append(chosen.getStringExtra(Intent.EXTRA_TEXT)).append('\n');
            } else {
                s.append("  -> ").append(intent.getAction()).append(' ').append(intent.getData() != null ? intent.getData() : intent.getExtras()).append('\n');
            }
        }
        return s.toString();
    }

    /** Draws the screen into a PNG file. */
    public static void screenshot(String file) throws Exception {
        View decor = current.getWindow().getDecorView();
        // Needs the window laid out, as settle does it; otherwise the width and height are zero
        // and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
