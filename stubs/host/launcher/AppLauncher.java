package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.kwai.common.internal.net.OkHttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Dispatcher;

/**
 * Stand-in for the Android host and the game's script engine: starts the app under Robolectric
 * the way a device would (the manifest's launcher, then each activity it starts), then runs the
 * script calls and the player's taps given in -Dsteps, in order:
 * <pre>
 *   login();  AdManager.playRewardAd("id","1","3");  tap:Guest
 * </pre>
 * A call names a public static method of a class in org.cocos2dx.javascript.service (AllinSDK when
 * no class is given, or a full class name) with string, int, long, double, boolean and enum
 * arguments, a map or another class's object (built with Gson) as a JSON object in a string,
 * listener (an object of the parameter's interface that prints each call it gets) and activity
 * (the activity on top); the overload whose types fit is called. "tap:Text" clicks the view
 * showing Text, or else the notification titled Text. "background" pauses and stops the activity
 * on top, "foreground" restarts and resumes it, as Home and coming back would. As on a device, an
 * activity covered by another is paused, and stopped unless the one on top is translucent, and is
 * shown again when the one on top closes. After each step it
 * lets the main looper and background work settle, and prints what the call returned, the
 * activities started and the texts on top.
 * -Dlogcat=true also prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    private static final String SERVICE_PACKAGE = "org.cocos2dx.javascript.service.";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * An activity the launcher built, the activity that started it, the request code (-1: none)
     * and whether it is paused or stopped now.
     */
    private static final class Started {
        final ActivityController<? extends Activity> controller;
        final Activity starter;
        final int requestCode;
        boolean paused;
        boolean stopped;

        Started(ActivityController<? extends Activity> controller, Activity starter, int requestCode) {
            this.controller = controller;
            this.starter = starter;
            this.requestCode = requestCode;
        }

        void pause() {
            if (!paused) {
                controller.pause();
                paused = true;
            }
        }

        void stop() {
            pause();
            if (!stopped) {
                controller.stop();
                stopped = true;
            }
        }

        void start() {
            if (stopped) {
                // restart() starts it too, as the system does
                controller.restart();
                stopped = false;
            }
        }

        void resume() {
            start();
            if (paused) {
                controller.resume();
                paused = false;
            }
        }
    }

    private static final List<Started> STARTED = new ArrayList<>();

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("logcat")) {
            ShadowLog.stream = System.out;
        }
        launch();
        printScreen();
        for (String step : splitSteps(System.getProperty("steps", ""))) {
            System.out.println("step: " + step);
            if (step.startsWith("tap:")) {
                tap(step.substring(4).trim());
            } else if (step.equals("background")) {
                top().stop();
            } else if (step.equals("foreground")) {
                top().resume();
            } else {
                Object result = call(step);
                if (result != null) {
                    System.out.println("returned: " + result);
                }
            }
            followStartedActivities();
            printScreen();
        }
    }

    /**
     * Starts the app as a device would: the manifest's launcher, then each activity it starts.
     * Returns the activity on top.
     */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity top = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity next = followStartedActivities();
        return next != null ? next : top;
    }

    private static Activity start(Intent intent) throws Exception {
        return start(intent, null, -1);
    }

    private static Activity start(Intent intent, Activity starter, int requestCode) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            System.out.println("intent outside the app: " + intent);
            return null;
        }
        System.out.println("activity: " + info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // as on a device: the one on top is paused, the new one shown, then the one below stopped
        // unless the new one is translucent
        Started below = STARTED.isEmpty() ? null : STARTED.get(STARTED.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        STARTED.add(new Started(controller, starter, requestCode));
        controller.setup();
        TypedArray theme = controller.get().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        if (below != null && !theme.getBoolean(0, false)) {
            below.stop();
        }
        theme.recycle();
        settle();
        return controller.get();
    }

    /**
     * Builds each activity the app has started since the last call, in order, and, as the system
     * would, then closes each one that has finished, handing its result to the activity that started
     * it for a result. Returns the last one built, or null.
     */
    public static Activity followStartedActivities() throws Exception {
        settle();
        Activity last = null;
        while (true) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                if (!closeFinished()) {
                    return last;
                }
                continue;
            }
            Activity starter = top() == null ? null : top().controller.get();
            int requestCode = -1;
            ShadowActivity.IntentForResult forResult = starter == null ? null : shadowOf(starter).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent == next) {
                shadowOf(starter).getNextStartedActivityForResult();
                requestCode = forResult.requestCode;
            }
            Activity started = start(next, starter, requestCode);
            last = started != null ? started : last;
        }
    }

    /** The activity on top: the last one built that is not finishing, or null. */
    private static Started top() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            if (!STARTED.get(i).controller.get().isFinishing()) {
                return STARTED.get(i);
            }
        }
        return null;
    }

    /**
     * Closes the activities that have finished, as a device would: one on top is paused, the one
     * now on top started again if it was stopped, handed the result and resumed, then the finished
     * one is stopped and destroyed. Returns whether any was closed.
     */
    private static boolean closeFinished() throws InterruptedException {
        boolean closed = false;
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            Started s = STARTED.get(i);
            Activity a = s.controller.get();
            if (!a.isFinishing()) {
                continue;
            }
            STARTED.remove(i);
            s.pause();
            Started below = i == STARTED.size() && i > 0 && !STARTED.get(i - 1).controller.get().isFinishing() ? STARTED.get(i - 1) : null;
            if (below != null) {
                below.start();
            }
            if (s.starter != null && s.requestCode >= 0) {
                shadowOf(s.starter).callOnActivityResult(s.requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            if (below != null) {
                below.resume();
            }
            s.stop();
            s.controller.destroy();
            settle();
            closed = true;
            i = STARTED.size();
        }
        return closed;
    }

    /**
     * Runs the main looper until it has nothing left to do for a while, or 10 s have passed. While
     * the SDK's HTTP calls are in flight only the tasks already due run, so a timeout posted beside
     * a request (e.g. the sensitive-word check's) does not fire before the answer.
     */
    public static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Dispatcher http = OkHttpManager.getOkHttpClient(null).dispatcher();
        int quiet = 0;
        for (int i = 0; i < 200 && quiet < 10; i++) {
            for (int wait = 0; wait < 1000 && http.runningCallsCount() + http.queuedCallsCount() > 0; wait++) {
                looper.idle();
                Thread.sleep(10);
            }
            boolean busy = !looper.isIdle() || !looper.getNextScheduledTaskTime().isZero();
            looper.runToEndOfTasks();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }

    public static Object call(String step) throws Exception {
        int open = step.indexOf('(');
        if (open < 0 || !step.endsWith(")")) {
            throw new IllegalArgumentException("not a call: " + step);
        }
        String target = step.substring(0, open).trim();
        List<String> args = splitArgs(step.substring(open + 1, step.length() - 1));
        int dot = target.lastIndexOf('.');
        String className = dot < 0 ? "AllinSDK" : target.substring(0, dot);
        String methodName = target.substring(dot + 1);
        Class<?> cls = Class.forName(className.contains(".") ? className : SERVICE_PACKAGE + className);
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.size()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[args.size()];
                Object result;
                try {
                    for (int i = 0; i < values.length; i++) {
                        values[i] = convert(args.get(i), types[i]);
                    }
                    result = method.invoke(null, values);
                } catch (IllegalArgumentException otherOverload) {
                    // the arguments don't fit this overload's types (a throw inside the call
                    // comes wrapped in an InvocationTargetException): try the next one
                    continue;
                }
                settle();
                return result;
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + methodName + " with " + args.size() + " arguments");
    }

    private static Object convert(String arg, Class<?> type) throws JSONException {
        if (arg.startsWith("\"")) {
            String text = arg.substring(1, arg.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
            if (type.isAssignableFrom(HashMap.class) && text.startsWith("{")) {
                // a map argument is given as a JSON object in a string: "{\"key\":\"value\"}"
                JSONObject json = new JSONObject(text);
                Map<String, Object> map = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, json.get(key));
                }
                return map;
            }
            if (text.startsWith("{") && !type.isAssignableFrom(String.class)) {
                return GSON.fromJson(text, type);
            }
            return text;
        }
        if (arg.equals("null") && !type.isPrimitive()) {
            return null;
        }
        if (arg.equals("listener") && type.isInterface()) {
            return listener(type);
        }
        if (arg.equals("activity") && type.isAssignableFrom(Activity.class)) {
            return top().controller.get();
        }
        if (type.isEnum()) {
            return Enum.valueOf(type.asSubclass(Enum.class), arg);
        }
        if (type == double.class || type == Double.class) {
            return Double.parseDouble(arg);
        }
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(arg);
        }
        if (type == long.class || type == Long.class) {
            return Long.parseLong(arg);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(arg);
        }
        return arg;
    }

    /**
     * An object of the interface type that prints each call it gets, its arguments as text (objects
     * other than java.lang's and JSON as Gson's JSON), and answers the return type's default (null,
     * 0, false). An abstract class can't be made so: no overload taking one fits "listener".
     */
    private static Object listener(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "listener " + type.getSimpleName();
            }
            List<String> shown = new ArrayList<>();
            for (Object arg : args == null ? new Object[0] : args) {
                shown.add(arg == null || arg.getClass().getName().startsWith("java.lang.") || arg instanceof JSONObject
                        || arg instanceof JSONArray ? String.valueOf(arg) : GSON.toJson(arg));
            }
            System.out.println("listener: " + type.getSimpleName() + "." + method.getName() + "(" + String.join(", ", shown) + ")");
            Class<?> returns = method.getReturnType();
            return returns.isPrimitive() && returns != void.class ? Array.get(Array.newInstance(returns, 1), 0) : null;
        });
    }

    /**
     * Clicks the view showing text, in the top-most window that shows it, else the notification
     * titled text (the activity it starts is left for followStartedActivities).
     */
    public static void tap(String text) throws Exception {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), text);
            if (view != null) {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                settle();
                return;
            }
        }
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification notification = posted.getNotification();
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager.cancel(posted.getTag(), posted.getId());
                }
                notification.contentIntent.send();
                settle();
                return;
            }
        }
        throw new IllegalStateException("nothing on screen shows \"" + text + "\"");
    }

    /** The titles of the notifications shown. */
    public static List<String> notificationTitles() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<String> titles = new ArrayList<>();
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            titles.add(String.valueOf(posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return titles;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printScreen() {
        System.out.println("screen: " + screenTexts());
        if (!notificationTitles().isEmpty()) {
            System.out.println("notifications: " + notificationTitles());
        }
    }

    /** The texts shown in the top window. */
    public static List<String> screenTexts() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        List<String> texts = new ArrayList<>();
        if (!windows.isEmpty()) {
            collectTexts(windows.get(windows.size() - 1), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Splits on ';' and ',' outside double quotes. */
    private static List<String> split(String text, char separator) {
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && quoted && i + 1 < text.length()) {
                part.append(c).append(text.charAt(++i));
                continue;
            }
            if (c == '"') {
                quoted = !quoted;
            }
            if (c == separator && !quoted) {
                parts.add(part.toString().trim());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        parts.add(part.toString().trim());
        parts.removeIf(String::isEmpty);
        return parts;
    }

    private static List<String> splitSteps(String steps) {
        return split(steps, ';');
    }

    private static List<String> splitArgs(String args) {
        return split(args, ',');
    }
}
