package com.cyvorix.mashinibichigch.presenters;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.cyvorix.mashinibichigch.DataClasses.RecordingData;
import com.cyvorix.mashinibichigch.VideoPlayer;
import com.cyvorix.mashinibichigch.models.Recording;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Loads the .mp4 files of the recordings folder (where VideoPlayer.storeVideo writes) into
 * RecordingData and the view, and opens a pressed one in VideoPlayer.
 */
public class RecordingsPresenter implements IViewRecordings.Presenter {
    private final IViewRecordings.View view;

    public RecordingsPresenter(IViewRecordings.View view) {
        this.view = view;
    }

    @Override
    public void onStartView() {
        ArrayList<Recording> recordings = new ArrayList<>();
        File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + VideoPlayer.EXTERNAL_PUBLIC_VIDEO_APP_PATH).listFiles();
        if (files != null) {
            // Newest first: the player's previous button goes to a higher index, an older recording.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".mp4")) {
                    recordings.add(new Recording(file));
                }
            }
        }
        RecordingData.getInstance().setRecordingsList(recordings);
        view.updateRecordingsList(recordings);
    }

    @Override
    public void onStopView() {
        // The folder is read once in onStartView and nothing runs on after it, so nothing stops
        // here; RecordingData stays set for VideoPlayer, which opens while this view is stopped.
    }

    @Override
    public void onRecordingsItemPressed(Recording recording) {
        RecordingData.getInstance().setRecordingItem(recording);
        Activity activity = view.getActivity();
        Intent intent = new Intent(activity, VideoPlayer.class);
        intent.putExtra("record_video_path", recording.getFilePath());
        intent.putExtra("record_name", recording.getDateSaved() + " " + recording.getTimeSaved());
        intent.putExtra("file_name", recording.getFileName());
        activity.startActivity(intent);
    }
}
