package com.cyvorix.mashinibichigch.DataClasses;

import com.cyvorix.mashinibichigch.models.Recording;

import java.util.ArrayList;

/**
 * keeps the current recording item and the recordings list in a single shared instance
 * Singleton design pattern
*/

public final class RecordingData {
    // create and instantiate the class
    private final static RecordingData recordingData = new RecordingData();
    // recording's stuff
    private Recording recordingItem;
    /**
     * Stays null until setRecordingsList is called, so the index and size methods below throw
     * NullPointerException if called earlier.
     */
    private ArrayList<Recording> recordingsList;

    // private constructor, to protect it from ability to be instantiated by another class
    private RecordingData () {}

    // return the single instance to whoever tries to access it
    public static RecordingData getInstance () {
        return recordingData;
    }

    // getters and setters
    public Recording getRecordingItem () {
        return recordingItem;
    }

    public ArrayList<Recording> getRecordingsList () {return recordingsList;}

    public void setRecordingItem (Recording item) {
        recordingItem = item;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later changes to that list show up here.
     */
    public void setRecordingsList (ArrayList<Recording> list) {recordingsList = list;}

    // get index of the element in the array
    public Integer getElementIndex (Recording element) {
        // indexOf matches with equals() and returns -1 when the element is absent.
        return recordingsList.indexOf(element);
    }

    // get size of the array
    public Integer getSizeOfRecordingsList () {
        return recordingsList.size();
    }

    // get element in the array by its index
    public Recording getRecordingByIndex (Integer index) {
        // Throws IndexOutOfBoundsException outside 0..size-1, and a null index fails on unboxing.
        return recordingsList.get(index);
    }
}
