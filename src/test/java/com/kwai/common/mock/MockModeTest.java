/*
 * Runs a script of init, tourist login, pay and share against the SDK facade inside a second copy
 * of the SDK's classes, then checks what the listeners recorded and the order the local backend
 * holds. The script is loaded through MockPackageLoader, so each com.kwai class it touches is
 * defined again by that loader, while classes outside com.kwai (JDK, Android, Robolectric,
 * launcher and backend) come from the parent and are shared. The shared classes are what let the
 * test read the same LauncherApplication.backend() afterwards and take back the results as a plain
 * List<String>.
 */
package com.kwai.common.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.account.BindResult;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

/**
 * A package without the SDK implementation and without channel plugins. The SDK's classes are
 * loaded a second time by a class loader that hides com.kwai.opensdk.AllInSDKClientImpl and the
 * Google channel (com.kwai.google), so the facade falls back to MockSDKClient and the mock plugins.
 */
@RunWith(RobolectricTestRunner.class)
public class MockModeTest {

    /**
     * Loads com.kwai classes itself from the parent's class files and leaves every other name to
     * the parent, so the two packages share everything except the SDK.
     */
    static class MockPackageLoader extends ClassLoader {
        MockPackageLoader(ClassLoader parent) {
            super(parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // Names outside com.kwai go parent-first, which keeps Android, JUnit and the test
            // helpers as one set of classes for both packages.
            if (!name.startsWith("com.kwai.")) {
                return super.loadClass(name, resolve);
            }
            // Throwing ClassNotFoundException is what a missing class does in a package built
            // without it, so code that looks these classes up by name takes its fallback path.
            if (name.equals("com.kwai.opensdk.AllInSDKClientImpl") || name.startsWith("com.kwai.google.")) {
                throw new ClassNotFoundException(name + " is not in this package");
            }
            // The per-name lock with the findLoadedClass check makes sure defineClass runs once
            // per name, as defining the same name twice in one loader throws LinkageError.
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) {
                    return loaded;
                }
                // Reading the bytes as a resource instead of asking the parent to load the class
                // makes this loader the defining one, so the class's own references come back
                // through loadClass here, e.g. com.kwai.common.mock.MockModeTest$Script is read
                // from com/kwai/common/mock/MockModeTest$Script.class.
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) {
                        throw new ClassNotFoundException(name);
                    }
                    byte[] bytes = in.readAllBytes();
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (IOException e) {
                    // An unreadable class file is reported as not found, with the IOException kept
                    // as the cause.
                    throw new ClassNotFoundException(name, e);
                }
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theMockClientLogsInPaysAndSharesThroughItsPickers() throws Exception {
        // Script is instantiated by name through the mock package and cast only to Callable, a JDK
        // interface both loaders share; a cast to Script would fail, since the mock package's
        // Script is a different class from this test's.
        ClassLoader mockPackage = new MockPackageLoader(getClass().getClassLoader());
        Callable<List<String>> script = (Callable<List<String>>) mockPackage
                .loadClass(Script.class.getName()).getDeclaredConstructor().newInstance();
        List<String> results = script.call();
        // LauncherApplication is loaded by the parent, so this is the same server the script
        // talked to.
        BackendServer backend = LauncherApplication.backend();
        // the mock channel; the tourist login dialog; the cash desk's confirm; the share picker's cancel
        assertEquals(List.of("mock true", "init ks", "login " + backend.accountIds().get(0), "pay coins_100", "share -1"),
                results);
        // the order went out as a sandbox order, settled by the sandbox notify
        assertEquals("sandbox", backend.orders().get(0).getString("sdk_type"));
        // A pay_time above zero shows the notify step reached the order and settled it.
        assertTrue(backend.orders().get(0).getLong("pay_time") > 0);
    }

    /** Runs inside the mock package: every com.kwai class it names is the mock package's. */
    public static class Script implements Callable<List<String>> {
        /**
         * Each listener appends one line, so the list's order is the order the callbacks fired,
         * and a failure shows up as a line with its code and message in place of the expected one.
         */
        @Override
        public List<String> call() throws Exception {
            final List<String> results = new ArrayList<>();
            BackendServer backend = LauncherApplication.backend();
            Application app = RuntimeEnvironment.getApplication();
            // Both oversea hosts point at the local backend server, so the login and pay requests
            // reach the server whose accounts and orders the test reads.
            Map<String, String> hosts = new HashMap<>();
            hosts.put("oversea_allin_host", backend.url());
            hosts.put("oversea_pay_host", backend.url());
            AllInSDKClient.setChannelParams(hosts);
            AllInSDKClient.onAppAttachBaseContext(app);
            AllInSDKClient.onAppCreate(app);
            // Records whether the facade fell back to MockSDKClient; the test expects "mock true".
            results.add("mock " + MockSDKClient.isMock());
            // A Robolectric activity set up to resumed state, handed to the share call below.
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();

            // The channel name reported here is expected to be "ks"; the other two arguments are
            // passed through as they stand.
            AllInSDKClient.init(new AllInInitListener() {
                @Override
                public void onSuccess(String channel) {
                    results.add("init " + channel);
                }

                @Override
                public void onError(int code, String msg) {
                    results.add("init " + code + " " + msg);
                }
            }, "Air Fighter", new int[]{1, 2});

            AllInSDKClient.login(new UserListener(results));
            // Settling lets the login dialog appear before the tap looks for its button text.
            AppLauncher.settle();
            AppLauncher.tap("游客登录");

            PayModel pay = new PayModel();
            pay.setProductId("coins_100");
            pay.setProductName("100 coins");
            pay.setProductDesc("A bag of 100 coins");
            pay.setPrice(99);
            pay.setProductNum(1);
            pay.setCoinName("USD");
            pay.setServerId("1");
            pay.setRoleId("pilot");
            pay.setRoleName("pilot");
            pay.setRoleLevel("3");
            pay.setPayNotifyUrl(backend.url() + "/notify");
            pay.setExtension("{}");
            pay.setSign("");
            // finish records the product id, so the expected line "pay coins_100" shows the result
            // carries the id set above.
            AllInSDKClient.pay(pay, new AllInPayListener() {
                @Override
                public void finish(PayResultModel result) {
                    results.add("pay " + result.getProductID());
                }

                @Override
                public void onError(int code, String msg) {
                    results.add("pay " + code + " " + msg);
                }
            });
            AppLauncher.settle();
            // The cash desk's confirm button; only after this tap does the pay listener fire.
            AppLauncher.tap("确认支付");

            // The listener records only the code, which the test expects to be -1 after the picker
            // is cancelled.
            AllInSDKClient.addKwaiShareListener((code, msg) -> results.add("share " + code));
            // The cast gives null the byte[] type, fixing which parameter type the last argument
            // is passed as.
            AllInSDKClient.shareMessage(game, "10000001", "Air Fighter", "thumb", "Come and fly", "airfighter://", (byte[]) null);
            AppLauncher.settle();
            AppLauncher.tap("分享取消");
            return results;
        }
    }

    /**
     * Records only login success and error; the other callbacks record nothing, so a switch,
     * logout or bind during the script would leave no trace in the results.
     */
    static class UserListener implements AllInUserListener {
        private final List<String> results;

        UserListener(List<String> results) {
            this.results = results;
        }

        @Override
        public void onSuccess(AccountModel account) {
            results.add("login " + account.getSdkUserId());
        }

        @Override
        public void onError(int code, String msg) {
            results.add("login " + code + " " + msg);
        }

        @Override
        public void onSwitchAccount(AccountModel account) {
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onQueryResult(String s) {
        }

        @Override
        public void onLogoffAccount() {
        }

        @Override
        public void onBindResult(int code, BindResult result) {
        }

        @Override
        public void onUnBindResult(int code, BindResult result) {
        }

        @Override
        public void onCertificationCompletion(int status, String msg) {
        }
    }
}
