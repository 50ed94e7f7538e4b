package com.kwai.google.user;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.account.BindResult;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

/**
 * The game's side of the user jobs in tests: starts the app with consent given, keeps what the
 * SDK tells the game's user listener, and does the player's typing and taps.
 */
final class UserFlow {
    /** What the listener got, in order: "success <gameId> <token> <type>", "error <code>", ... */
    static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    static final AllInUserListener LISTENER = new AllInUserListener() {
        @Override
        public void onSuccess(AccountModel m) {
            EVENTS.add("success " + m.getSdkUserId() + " " + m.getSdkToken() + " " + m.getLoginType());
        }

        @Override
        public void onError(int code, String msg) {
            EVENTS.add("error " + code);
        }

        @Override
        public void onSwitchAccount(AccountModel m) {
            EVENTS.add("switch " + m.getSdkUserId());
        }

        @Override
        public void onLogout() {
            EVENTS.add("logout");
        }

        @Override
        public void onQueryResult(String s) {
        }

        @Override
        public void onLogoffAccount() {
            EVENTS.add("logoffAccount");
        }

        @Override
        public void onBindResult(int code, BindResult r) {
            EVENTS.add("bind " + code + " " + r.getChannel());
        }

        @Override
        public void onUnBindResult(int code, BindResult r) {
            EVENTS.add("unbind " + code + " " + r.getChannel());
        }

        @Override
        public void onCertificationCompletion(int status, String msg) {
        }
    };

    private UserFlow() {
    }

    static BackendServer backend() {
        return LauncherApplication.backend();
    }

    /** Starts the app as the launcher does and agrees to the privacy terms. */
    static void start() throws Exception {
        AppLauncher.launch();
        AppLauncher.tap("Agree");
        AppLauncher.followStartedActivities();
    }

    /**
     * Lets the app run (started and finished activities included) until done holds, as answers
     * of the back end come from other threads; fails after about a minute.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppLauncher.followStartedActivities();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out; events " + EVENTS + ", screen " + AppLauncher.screenTexts());
        }
    }

    /** Lets the app run until the listener has count events. */
    static void awaitEvents(int count) throws Exception {
        await(() -> EVENTS.size() >= count);
    }

    /** Lets the app run until the screen on top shows text. */
    static void awaitScreen(String text) throws Exception {
        await(() -> AppLauncher.screenTexts().contains(text));
    }

    /** Taps the view showing text, then lets started and finished activities come and go. */
    static void tap(String text) throws Exception {
        AppLauncher.tap(text);
        AppLauncher.followStartedActivities();
    }

    /** Taps the view whose id has that name, in the top-most window holding one. */
    static void tapId(String name) throws Exception {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                view.performClick();
                AppLauncher.followStartedActivities();
                return;
            }
        }
        throw new IllegalStateException("no view " + name + " on screen");
    }

    /** Types text into the input field on top. */
    static void type(String text) throws Exception {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            EditText edit = findEdit(windows.get(i));
            if (edit != null) {
                edit.setText(text);
                AppLauncher.settle();
                return;
            }
        }
        throw new IllegalStateException("no input field on screen");
    }

    /** Types the code the back end last sent to email and confirms it. */
    static void enterEmailCode(String email) throws Exception {
        await(() -> backend().lastEmailCode(email) != null);
        type(backend().lastEmailCode(email));
        tapId("kwai_oversea_email_code_verify_next");
    }

    private static EditText findEdit(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The last "success ..." event's game id. */
    static String lastGameId() {
        for (int i = EVENTS.size() - 1; i >= 0; i--) {
            if (EVENTS.get(i).startsWith("success ")) {
                return EVENTS.get(i).split(" ")[1];
            }
        }
        return null;
    }
}
