/*
 * Calls startSoUpdate once after launch and Agree and copies each callback into an Object array.
 * The test expects one callback with code 1, one success named "/libgame.so" and an empty fail
 * list. The downloaded file's md5 must match fileMd5 in the first entry of the back end's so-info
 * reply.
 */
package com.kwai.common.assetsdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwai.common.assetsdownloader.bean.KwaiSoDownloadDataBean;
import com.kwai.common.utils.MD5Utils;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class SoUpdateTest {

    @Test
    public void startSoUpdateDownloadsTheNewSoAndTellsTheListener() throws Exception {
        BackendServer backend = LauncherApplication.backend();
        AppLauncher.launch();
        AppLauncher.tap("Agree");

        List<Object[]> results = new ArrayList<>();
        AllInSDKClient.startSoUpdate((code, message, updateType, success, fail) ->
                results.add(new Object[]{code, new ArrayList<>(success), new ArrayList<>(fail)}));
        AppLauncher.settle();

        // Reads the first listed entry from the recorded so-info response.
        JSONObject listed = new JSONObject(backend.lastRequest("/so-hot-update/so-info").response)
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals(1, results.size());
        assertEquals(1, results.get(0)[0]);
        @SuppressWarnings("unchecked")
        List<KwaiSoDownloadDataBean> success = (List<KwaiSoDownloadDataBean>) results.get(0)[1];
        assertEquals(1, success.size());
        assertEquals("/libgame.so", success.get(0).getFileName());
        assertTrue(((List<?>) results.get(0)[2]).isEmpty());
        File so = new File(AllInSDKClient.getSoDownloadRootDir() + "/libgame.so");
        assertEquals(listed.getString("fileMd5"), MD5Utils.toHexString(MD5Utils.getFileMD5Digest(so)));
    }
}
