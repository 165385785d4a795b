/*
 * Robolectric tests that place files in the recordings folder on emulated external storage and
 * check what RecordingsActivity lists. They cover the order and labels of the rows, the intent and
 * RecordingData entry that a press produces, and a video stored by VideoPlayer.storeVideo
 * appearing after a stop and start. The helpers TIME, recording and shown are also used by
 * VideoPlayerTest. The cached DBHelper is cleared after each test.
 */
package com.cyvorix.mashinibichigch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.cyvorix.mashinibichigch.DataClasses.RecordingData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RecordingsActivityTest {
    /**
     * Base modification time; offsets of 60000 ms put the files one minute apart, so their order
     * is fixed.
     */
    static final long TIME = 1700000000000L;

    // a file in the recordings folder, written as the recorder would
    static File recording(String name, long modified) throws Exception {
        // Has to be the folder the presenter lists, external storage plus
        // VideoPlayer.EXTERNAL_PUBLIC_VIDEO_APP_PATH, or the list would come up empty.
        File file = new File(Environment.getExternalStorageDirectory(), "MashinBichigch/" + name);
        file.getParentFile().mkdirs();
        // The name's bytes make each file non-empty and different from the others.
        Files.write(file.toPath(), name.getBytes());
        // Set after writing, because the write itself stamps the current time; ordering and labels
        // depend on this value.
        file.setLastModified(modified);
        return file;
    }

    static String shown(long modified) {
        // Matches a list row only while the date and time formats, joined by a space as the
        // activity does, produce this pattern.
        return new SimpleDateFormat("EEE MMM d HH:mm:ss").format(new Date(modified));
    }

    // the database helper is a singleton: each test opens its own app's database
    @After
    public void forgetDatabase() {
        // Without this, the next test would reuse a helper built on the previous test's
        // application context.
        ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
    }

    @Test
    public void listsMp4NewestFirstAndPressOpensPlayer() throws Exception {
        File old = recording("old.mp4", TIME);
        recording("new.mp4", TIME + 60000);
        // Newest of the three, but it lacks .mp4, so it is filtered out and the count is 2.
        recording("notes.txt", TIME + 120000);

        RecordingsActivity activity = Robolectric.setupActivity(RecordingsActivity.class);
        ListView list = activity.findViewById(R.id.recordingsListView);
        assertEquals(2, list.getAdapter().getCount());
        // Newest first: new.mp4 (TIME + 60000) is row 0 and old.mp4 is row 1.
        assertEquals(shown(TIME + 60000), list.getAdapter().getItem(0));
        assertEquals(shown(TIME), list.getAdapter().getItem(1));

        // Presses row 1, which is old.mp4, so every extra below refers to that file.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals(old.getAbsolutePath(), intent.getStringExtra("record_video_path"));
        assertEquals(shown(TIME), intent.getStringExtra("record_name"));
        assertEquals("old.mp4", intent.getStringExtra("file_name"));
        RecordingData data = RecordingData.getInstance();
        // assertSame shows that the pressed entry is the very object stored in the list, not a new
        // Recording for the same file.
        assertSame(data.getRecordingByIndex(1), data.getRecordingItem());
        assertEquals(old.getAbsolutePath(), data.getRecordingItem().getFilePath());
    }

    @Test
    public void storedVideoShowsInList() throws Exception {
        // setup runs onStart once; the count of 0 expects no .mp4 in the folder yet.
        ActivityController<RecordingsActivity> controller = Robolectric.buildActivity(RecordingsActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.recordingsListView);
        assertEquals(0, list.getAdapter().getCount());

        File video = File.createTempFile("video", ".mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        // The player is only constructed, not set up; storeVideo is called on that bare instance
        // to write into the recordings folder.
        Robolectric.buildActivity(VideoPlayer.class).get().storeVideo(video, "stored.mp4");
        // The restart runs onStartView again, which re-reads the folder and gives the same
        // ListView a new adapter.
        controller.stop().start();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("stored.mp4", RecordingData.getInstance().getRecordingByIndex(0).getFileName());
        // Checks that the stored file holds the source bytes exactly.
        assertArrayEquals(new byte[]{1, 2, 3},
                Files.readAllBytes(new File(RecordingData.getInstance().getRecordingByIndex(0).getFilePath()).toPath()));
    }
}
