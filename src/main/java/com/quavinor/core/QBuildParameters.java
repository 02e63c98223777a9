/*
 * Holds build-wide switches and identifiers as static final constants. Because they are
 * compile-time constants, their values are copied into the classes that read them, so changing one
 * needs those classes rebuilt too. Every boolean switch here is set to false.
 */
package com.quavinor.core;

public final class QBuildParameters {

	public static final boolean loadTestString = false;
	public static final String testQString = "~/QSF_char_test.html";

	public static final boolean tournamentEdition = false;
	public static final String tournamentDateString = "2010-09-17";

	public static final boolean useJNLPServices = false;

	public static final boolean browserTest = false;

	public static final String softwareVersion = "0.9 F2";
	public static final int softwareBuildInt = 8;

	public static final boolean maySaveToDisk = false;

	public static final boolean sealOnFinish = false;
	public static final boolean loadMaximized = false;
	public static final boolean doConstruction = false;
	public static final boolean leaveBottomBarArrowSpace = false;

	public static final boolean maximus = false;

}
