package com.kwai.common.internal.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kwai.common.permission.PermissionRemindManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import launcher.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    @Test
    public void viewsInflatedByNameShowTheirTexts() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // the confirm dialog of a logged-in player who refused the privacy terms
        final List<String> exits = new ArrayList<>();
        PermissionRemindManager.getInstance().showConfirmDialog(activity, null, true, null, v -> exits.add("exit"));
        AppLauncher.settle();
        assertEquals(List.of("Notice", "You need to agree to the User Agreement and Privacy Policy to keep playing"
                + " Air Fighter with this account. Go back to read them again, or log out.", "Log out", "Back"),
                AppLauncher.screenTexts());
        AppLauncher.tap("Log out");
        assertEquals(List.of("exit"), exits);

        // a layout's own texts, and names the app does not have
        View alert = LayoutInflater.from(activity).inflate(
                ResourceManager.findLayoutByName(activity, "kwai_oversea_view_logoff_account_alert"), null);
        TextView quit = (TextView) ResourceManager.findViewByName(activity, alert, "kwai_oversea_logoff_account_quit_tv");
        assertEquals(ResourceManager.getString(activity, "kwai_oversea_logoff_account_quit"), quit.getText().toString());
        assertEquals("Keep my account", quit.getText().toString());
        assertEquals(0, ResourceManager.findLayoutByName(activity, "no_such_layout"));
        assertNull(ResourceManager.findViewByName(activity, alert, "no_such_id"));
        assertEquals("", ResourceManager.getString(null, "no_such_string"));
    }
}
