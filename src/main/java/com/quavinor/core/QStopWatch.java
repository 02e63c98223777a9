/*
 * Times work using one shared static start time: start records the wall-clock milliseconds, and
 * stop prints the time elapsed since the last start.
 */
package com.quavinor.core;

import java.util.Calendar;

public class QStopWatch 
{

	private static long startTimeMillis = 0;

	public static void start() 
	{
		Calendar now = Calendar.getInstance();
		startTimeMillis = now.getTimeInMillis();
	}

	public static void stop() 
	{
		Calendar now = Calendar.getInstance();
		long stopTimeMillis = now.getTimeInMillis();
		long milliDiff = stopTimeMillis - startTimeMillis;
		System.out.println("** STOPWATCH SHOWS " + milliDiff + " MILLISECS **");
	}
	
}
