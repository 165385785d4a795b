package com.cyvorix.mashinibichigch.models;

import com.cyvorix.mashinibichigch.DBHelper;
import com.cyvorix.mashinibichigch.MicroDashApp;

import java.io.File;
import java.util.Date;

/**
 * One recording file; its date and time are the file's last-modified time, and its star is kept
 * in the database as a StarredRecording.
 */
public class Recording {

	private File file;

	private DBHelper dbHelper;

	public Recording(File theFile) {
		dbHelper = DBHelper.getInstance(MicroDashApp.getAppContext());
		this.file = theFile;
	}

	public String getFilePath() {
		return file.getAbsolutePath();
	}

	public String getFileName() {
		return file.getName();
	}

	public String getDateSaved() {
		return StarredRecording.DATE_FORMAT.format(new Date(file.lastModified()));
	}

	public String getTimeSaved() {
		return StarredRecording.TIME_FORMAT.format(new Date(file.lastModified()));
	}

	public boolean isStarred() {
		return dbHelper.getStarredRecording(getFileName()) != null;
	}

	public void toggleStar(boolean starred) {
		if (starred)
			dbHelper.addStarredRecording(new StarredRecording(getFileName()));
		else dbHelper.deleteStarredRecording(new StarredRecording(getFileName()));
	}
}
