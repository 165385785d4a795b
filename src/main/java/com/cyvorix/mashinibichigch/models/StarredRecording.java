/*
 * Holds a starred recording's id and file name, and fetches the shared database helper through the
 * application context when built; the one-argument constructor passes -1 as the id to the
 * two-argument one.
 */
package com.cyvorix.mashinibichigch.models;

import android.text.TextUtils;

import com.cyvorix.mashinibichigch.DBHelper;
import com.cyvorix.mashinibichigch.MicroDashApp;

import java.text.SimpleDateFormat;

public class StarredRecording {
	
	static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE MMM d");
	static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

	private String fileName;
	private int id;
	private String dateSaved;
	private String timeSaved;

	private DBHelper dbHelper;

	public StarredRecording(int theID, String theFileName) {
		dbHelper = DBHelper.getInstance(MicroDashApp.getAppContext());
		this.id = theID;
		this.fileName = theFileName;
	}
	
	public StarredRecording(String theFileName) {
		//if there is no id, use -1
		this(-1, theFileName);
	}

	public String getFileName() {
		// Null and empty names both come back as an empty string, so callers never receive null
		// here.
		if (!TextUtils.isEmpty(fileName))
			return fileName;
		else return "";
	}

	public String getDateSaved() {
		return dateSaved;
	}

	public String getTimeSaved() {
		return timeSaved;
	}

	public int getId() {
		return id;
	}

}
