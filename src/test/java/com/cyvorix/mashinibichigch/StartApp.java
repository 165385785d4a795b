package com.cyvorix.mashinibichigch;

import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The README's start command, kept out of the test run: Robolectric is the phone. Does the host's
 * part only: puts the .mp4 files of the folder given as -Drecordings into the app's recordings
 * folder on the phone's external storage, keeping their dates, starts the launcher and prints what
 * its list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "MashinBichigch");
        folder.mkdirs();
        for (File file : new File(System.getProperty("recordings")).listFiles((dir, name) -> name.endsWith(".mp4"))) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
        }
        ListView list = Robolectric.setupActivity(RecordingsActivity.class).findViewById(R.id.recordingsListView);
        System.out.println("Recordings list:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println(list.getAdapter().getItem(i));
        }
    }
}
