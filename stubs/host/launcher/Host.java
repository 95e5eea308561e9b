// Stand-in for the Android device under Robolectric (the host): starts the activities the app
// asks for (Robolectric only records startActivity), runs the main looper and waits for the
// server's answers until the app is idle, and acts on the screen on top as a person would.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldafen.view.ZzHorizontalProgressBar;
import com.minovan.square2048.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.brick.api.BrickGameApi;
import stubserver.GameServer;

public class Host {

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents for other apps (the settings page, WeChat): recorded, not started. */
    public final List<Intent> outside = new ArrayList<>();
    private int toastsSeen;

    public Host() {
        GameServer.start();
    }

    /** Starts the manifest's LAUNCHER activity. */
    public Activity launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        return top();
    }

    public void start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            outside.add(intent);
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            // setup() takes the new activity through create, start and resume at once, and nothing
            // pauses or stops the activity below it, unlike a device, which pauses the old
            // activity when a new one comes on top.
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            outside.add(intent);
        }
    }

    /** Runs the app until the main looper, the request pool and the activity stack are still. */
    public void settle() {
        ThreadPoolExecutor pool = BrickGameApi.threadPool;
        // Each round moves the main looper's clock only 20 ms, and the loop ends after three quiet
        // rounds. So a message posted, say, 100 ms ahead is still pending after the 60 ms of an
        // idle settle, where a device would run it on time.
        for (int quiet = 0; quiet < 3; ) {
            boolean busy = false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                busy = true;
                pause(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                start(next);
                busy = true;
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                    stack.remove(controller);
                    busy = true;
                }
            }
            quiet = busy ? 0 : quiet + 1;
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The last dialog still showing over the activity on top, or null. */
    public Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && owner(dialog.getContext()) == top()) {
                return dialog;
            }
        }
        return null;
    }

    private static Activity owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The root view of the window on top: the dialog's if one shows, else the activity's. */
    public View screenRoot() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    /**
     * Finds a view on the screen on top by its id name, else by the drawable it shows, else by its
     * text.
     */
    public View find(String name) {
        View root = screenRoot();
        int id = id(name);
        View view = id == 0 || root == null ? null : root.findViewById(id);
        if (view == null || !view.isShown()) {
            view = findBy(root, name);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view '" + name + "' on " + title());
        }
        return view;
    }

    private View findBy(View view, String name) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (name.equals(drawableName(view.getBackground()))
                || view instanceof ImageView && name.equals(drawableName(((ImageView) view).getDrawable()))
                || view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findBy(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The app resource a drawable was made from, or null. */
    public String drawableName(Drawable drawable) {
        int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        return (id >>> 24) != 0x7f ? null : app.getResources().getResourceEntryName(id);
    }

    /** The resource id of a view's id name. */
    public int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** WeChat answers the app's auth request: it starts the app's WXEntryActivity, which is told the answer. */
    public void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The entry activity is built off the stack, so top() and settle() never see it and it is
        // never torn down, unlike a device, where it would be started and finished like any other
        // activity.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        settle();
    }

    public void click(String name) {
        View view = find(name);
        if (!view.isEnabled()) {
            throw new IllegalArgumentException("'" + name + "' is disabled");
        }
        if (!view.performClick()) {
            throw new IllegalArgumentException("'" + name + "' does nothing on a click");
        }
        settle();
    }

    public void type(String name, String text) {
        ((EditText) find(name)).setText(text);
        settle();
    }

    public void back() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        settle();
    }

    public String title() {
        Dialog dialog = topDialog();
        String activity = top() == null ? "(no activity)" : top().getClass().getSimpleName();
        return dialog == null ? activity : activity + " > " + dialog.getClass().getSimpleName();
    }

    /** What a person sees: the window on top, its visible views with their texts, the last toast. */
    public String screen() {
        StringBuilder out = new StringBuilder("== ").append(title()).append('\n');
        describe(screenRoot(), out);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && ShadowToast.shownToastCount() != toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.append("   toast: ").append(toast).append('\n');
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        if (view == null || !view.isShown()) {
            return;
        }
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? app.getResources().getResourceEntryName(view.getId()) : null;
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (view instanceof ZzHorizontalProgressBar) {
            text = ((ZzHorizontalProgressBar) view).getProgress() + "%";
        }
        String art = drawableName(view.getBackground());
        if (art == null && view instanceof ImageView) {
            art = drawableName(((ImageView) view).getDrawable());
        }
        if (text != null && !text.isEmpty() || id != null && (view.isClickable() || art != null)) {
            out.append("   ").append(id == null ? "" : "[" + id + "] ").append(text == null ? "" : text)
                    .append(art == null ? "" : " <" + art + ">").append('\n');
        } else if (art != null && view.isClickable()) {
            out.append("   <").append(art).append(">\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
