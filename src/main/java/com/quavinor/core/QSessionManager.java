package com.quavinor.core;

import java.io.File;
import java.util.Calendar;

/**
 * Names the session back-up file: a text file in the user's home directory, named from the date
 * and time the session started.
 */
public class QSessionManager {

	public static String sessionName = newSessionName();

	public static void setSessionName() {
		sessionName = newSessionName();
	}

	private static String newSessionName() {
		Calendar now = Calendar.getInstance();
		String stamp = QSFUtils.getYearString(now) + "-" + QSFUtils.getMonthString(now) + "-"
				+ QSFUtils.getDateString(now) + "_" + QSFUtils.getHourString(now) + "-"
				+ QSFUtils.getMinuteString(now) + "-" + QSFUtils.getSecondString(now);
		return System.getProperty("user.home") + File.separator + "QGV_Session_" + stamp + ".txt";
	}

}
