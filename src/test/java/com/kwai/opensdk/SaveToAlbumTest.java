/*
 * Writes a small file into the game activity's cache and saves it to the album with
 * AllInSDKClient.save, along with a path that doesn't exist. It then reads Robolectric's record of
 * the content resolver to check that one video entry was inserted under Movies, marked no longer
 * pending, and holds the same bytes.
 */
package com.kwai.opensdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveToAlbumTest {

    @Test
    public void aSavedClipIsCopiedIntoTheAlbumAndAMissingOneIsNot() throws Exception {
        Activity activity = GameSession.started();
        // These bytes are only the file's content, compared again after the copy.
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        File clip = new File(activity.getCacheDir(), "victory.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(bytes);
        }
        assertTrue(AllInSDKClient.save(activity, clip));
        // The missing file makes save return false, and the insert count below shows it added no
        // row.
        assertFalse(AllInSDKClient.save(activity, new File(activity.getCacheDir(), "none.mp4")));

        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        assertEquals(1, resolver.getInsertStatements().size());
        ContentValues entry = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("victory.mp4", entry.getAsString(MediaStore.Video.Media.DISPLAY_NAME));
        assertEquals("Movies", entry.getAsString(MediaStore.Video.Media.RELATIVE_PATH));
        // An IS_PENDING of 0 is the MediaStore step that marks the item ready once its content is
        // written.
        ShadowContentResolver.UpdateStatement done = resolver.getUpdateStatements().get(0);
        assertEquals(0, (int) done.getContentValues().getAsInteger(MediaStore.Video.Media.IS_PENDING));
        // Reading back through the updated entry's URI checks the copy byte for byte.
        try (InputStream in = activity.getContentResolver().openInputStream(done.getUri())) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
