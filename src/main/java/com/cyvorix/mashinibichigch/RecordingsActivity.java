/*
 * Lists the recordings and hands presses to the presenter, which reloads the folder on every start
 * and pushes the result back through updateRecordingsList. Rows are labelled with each recording's
 * date and time, and a press is resolved against the same list that built the labels.
 */
package com.cyvorix.mashinibichigch;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvorix.mashinibichigch.models.Recording;
import com.cyvorix.mashinibichigch.presenters.IViewRecordings;
import com.cyvorix.mashinibichigch.presenters.RecordingsPresenter;

import java.util.ArrayList;

/**
 * The launcher: lists the recordings by their date and time; a press opens one in VideoPlayer.
 */
public class RecordingsActivity extends AppCompatActivity implements IViewRecordings.View {
    private IViewRecordings.Presenter presenter;
    private ListView recordingsListView;
    private ArrayList<Recording> recordings = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordings);
        // Built before the click listener is set, because the listener calls it.
        presenter = new RecordingsPresenter(this);
        recordingsListView = findViewById(R.id.recordingsListView);
        // position indexes the recordings field, which updateRecordingsList replaces in the same
        // step as the adapter, so a row and its entry stay in line.
        recordingsListView.setOnItemClickListener((parent, view, position, id) ->
                presenter.onRecordingsItemPressed(recordings.get(position)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on each start, so a file written while this screen was stopped shows up when it
        // comes back.
        presenter.onStartView();
    }

    @Override
    protected void onStop() {
        presenter.onStopView();
        super.onStop();
    }

    @Override
    public void updateRecordingsList(ArrayList<Recording> list) {
        recordings = list;
        ArrayList<String> names = new ArrayList<>();
        for (Recording recording : list) {
            names.add(recording.getDateSaved() + " " + recording.getTimeSaved());
        }
        // A new adapter on each update; two files modified in the same second get the same label.
        recordingsListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
