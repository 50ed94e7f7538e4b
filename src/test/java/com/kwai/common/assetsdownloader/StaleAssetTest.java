/*
 * Before Agree, writes level1.json and a saved subpackageList.json whose only entry carries that
 * file's md5, as an earlier start would leave them. After Agree, the level1.json on disk must have
 * the md5 that the back end's fresh list gives. Only the level1.json entry of the fresh list is
 * compared.
 */
package com.kwai.common.assetsdownloader;

import static org.junit.Assert.assertEquals;

import com.kwai.common.utils.FileUtil;
import com.kwai.common.utils.MD5Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class StaleAssetTest {

    @Test
    public void aKeptAssetWhoseMd5ChangedOnTheServerIsDownloadedAgain() throws Exception {
        AppLauncher.launch();
        // What an earlier start left: the asset and the list it was downloaded from.
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "allinsdk");
        File kept = new File(root, "assetDownload/level1.json");
        FileUtil.saveFile("{\"level\":1,\"enemies\":8}", kept.getPath());
        // The md5 is computed from the kept file, so the saved list agrees with what is on disk.
        JSONObject oldEntry = new JSONObject().put("filename", "level1.json")
                .put("md5", MD5Utils.toHexString(MD5Utils.getFileMD5Digest(kept)));
        // The saved list has the server reply's shape: result 1 and a data array.
        FileUtil.saveFile(new JSONObject().put("result", 1).put("data", new JSONArray().put(oldEntry)).toString(),
                new File(root, "subpackageList.json").getPath());

        // The tap comes after the files are written, so they are present when the asset work
        // starts.
        AppLauncher.tap("Agree");
        JSONArray listed = new JSONObject(LauncherApplication.backend().lastRequest("/subpackage/list").response)
                .getJSONArray("data");
        for (int i = 0; i < listed.length(); i++) {
            if (listed.getJSONObject(i).getString("filename").equals("level1.json")) {
                // This check passes only if the kept file's digest equals the fresh list's value.
                assertEquals(listed.getJSONObject(i).getString("md5"), MD5Utils.toHexString(MD5Utils.getFileMD5Digest(kept)));
            }
        }
    }
}
