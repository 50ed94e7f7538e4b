/*
 * Inflates a layout found by name, finds a TextView in it by name, and checks that the view's text
 * equals the string resource looked up by name. This confirms that layout, view and string lookups
 * by name all resolve.
 */
package com.kwai.common.internal.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    @Test
    public void aLayoutItsViewAndItsStringAreFoundByName() {
        Context app = RuntimeEnvironment.getApplication();
        // findLayoutByName gives the layout id for inflate; the null parent means the view is not
        // attached anywhere.
        View alert = LayoutInflater.from(app).inflate(
                ResourceManager.findLayoutByName(app, "kwai_oversea_view_logoff_account_alert"), null);
        TextView quit = (TextView) ResourceManager.findViewByName(app, alert, "kwai_oversea_logoff_account_quit_tv");
        // the text the layout names is the string found by that name
        assertEquals(quit.getText().toString(), ResourceManager.getString(app, "kwai_oversea_logoff_account_quit"));
    }
}
