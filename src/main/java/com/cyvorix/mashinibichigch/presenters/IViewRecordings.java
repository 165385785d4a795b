/*
 * Pairs a presenter, driven by the view's start and stop and by recording taps, with a view that
 * displays recordings.
 */
package com.cyvorix.mashinibichigch.presenters;

import android.app.Activity;

import com.cyvorix.mashinibichigch.models.Recording;

import java.util.ArrayList;

public interface IViewRecordings {
    interface Presenter {
        void onStartView();

        void onStopView();

        void onRecordingsItemPressed(Recording recording);
    }

    interface View {
        void updateRecordingsList(ArrayList<Recording> recordings);

        /**
         * Exposes the hosting Android Activity to the presenter.
         */
        Activity getActivity();
    }
}
