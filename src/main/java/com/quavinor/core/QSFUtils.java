package com.quavinor.core;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

public class QSFUtils {
	
	// The version string format is =QSF;baseLine.increment
	public static final int qsfLatestBaseLine = 0;
	public static final int qsfLatestIncrement = 1;

	public static int qsfBaseLineToUse = qsfLatestBaseLine;
	public static int qsfIncrementToUse = qsfLatestIncrement;
	private static int[] boardDimensions = {13,13};
	private static int maxRotation = 3;
	// Base-36 digits in alphanumerical order.
	public static final char[] asciiDecimalMap = {'0','1','2','3','4','5','6','7','8','9',
		'a','b','c','d','e','f','g','h','i','j','k','l','m','n',
		'o','p','q','r','s','t','u','v','w','x','y','z'};
	
	/**
	 * Type codes returned by getQSFStringType, which uses -1 for an empty segment or an unknown
	 * key. The range check in isValidQSFString assumes QSF_VERSION_STRING is the highest.
	 */
	public static final int GAME_STRING = 0;
	public static final int URL_STRING = 1;
	public static final int SPACE_KEY_STRING = 2;
	public static final int BOARD_KEY_STRING = 3;
	public static final int GUI_KEY_STRING = 4;
	public static final int QSF_VERSION_STRING = 5;
	// CAREFUL - the delimiter is in RegExp for splitting so you need a preceding backslash for some characters!
	public static final String qsfDelimiter = "&";
	// Encoded form of the delimiter inside values
	public static final String qsfDelReplacement = "%26";
	// CAREFUL the splitter expression must match the above but adds a backslash - to make splitting work!!
	public static final String qsfSplitterExpression = "\\"+qsfDelimiter;
	public static final String[] qsfFrame = {"<", ">"};
	// Hyperlink prefixes that may precede a QSF query string:
	public static final String[] qhfPrefixList = {"http://www.boardgame.example/q/", "http://www.boardgame.example/w/", 
		"file:/home/user/Dropbox/boardgame.example/web/q/applettester.html"};
	public static final String gdvErrorText = "Sorry, this software is too old to read the entered game string properly - please update.";
	public static final String qsfvErrorText = "Sorry, this software is too old to read all the information in the entered QSF string properly - please update.";
	public static final String qsfErrorText = "Sorry, the entered QSF string has errors and cannot be loaded.";
	private static final int lineLengthDefault = 50;
	private static final String[] definedGuiKeys = {"url"};
	private static final String[] definedBoardKeys = {"zoom", "rotation"};
	private static final String[] definedSpaceKeys = {"title", "ply", "goto", "nav", "loc"};
	public static final String[] definedGameHeads = {"Quavinor"};
	public static final String[] validQuavinorVariants = {"13", "14", "15", "33", "34", "35", "KM"};
	// It is not necessary to encode all XML characters for input. Here use:
	private static final char[] reservedHtmlChars = {'&', '<', '>', '"', '\''};
	private static final char[] wildChars = {'&', '#'};
	private static final char[] dodgyChars = {'@'};
	// Reserved URL characters
	private static final char[] reservedChars = {'&', ';', '#', '/', '(', ')', '[', ']', 
		'!', '$', '+', ',', ':', '=', '?', '*', 0x0027};
	private static final char[] unsafeChars = {'<', '>', '"', '|', '{', '}', '^', '`', '\\'};

	public static String errorMessage = "";
		
		
	public static String getQSFVersion(){
		return "=QSF;" + qsfLatestBaseLine + "." + qsfLatestIncrement;
	}

	// Checks if this string looks like a 2009 QuString:
	// "qui" followed by a digit, M or K; or starting with ~
	public static boolean is2009QuString(String quStrCand){
		// Needs at least five characters. "qui" may be any case, but only upper-case M or K is
		// accepted as the fourth character. Anything starting with '~' also qualifies.
		if (quStrCand.length() < 5) return false;
		boolean result = false;
		String head = quStrCand.substring(0,3);
		char nose = quStrCand.charAt(0);
		char fourthChar = quStrCand.charAt(3);
			// There should be a digit after qui
		boolean fourthIsDigit = Character.isDigit(fourthChar);
			// Or an M or K.
		boolean fourthIsMOrK = ((fourthChar=='M')||(fourthChar=='K'));
		boolean fourthIsOK = (fourthIsDigit || fourthIsMOrK);
		if ((head.equalsIgnoreCase("qui") && fourthIsOK)||(nose=='~')) result = true;
		System.out.println("is2009QuString is "+ result);
		return result;
	}

	public static boolean isValidQSFString(String cleanQSFString){
		if (cleanQSFString.length()==0) return true;
		
		if (hasQSFHyperLinkPrefix(cleanQSFString)){
			cleanQSFString = getQHyperLinkQuery(cleanQSFString);
		}
		// Check if all paragraphs pass the test in sequence:
		if (!hasInitialURLString(cleanQSFString)){
			String[] s = cleanQSFString.split(qsfSplitterExpression);
			for (String cand: s){				
				if (cand.length() == 0) continue;
				int type = getQSFStringType(cand);
				switch (type){
				case GAME_STRING: {
					if (!isValidGameString(cand)) {
						System.out.println("Validation Error Game string");
						return false;
					}			
					break;
				}
				case URL_STRING: {
					if (!isValidURLString(cand)) {
						System.out.println("Validation Error URL Single");
						return false;
					}
					break;
				}
				case QSF_VERSION_STRING: {
					if (!isValidQSFVersionString(cand)) {
						System.out.println("Validation Error QSFV");
						return false;
					}
					break;
				}
				default: {
					// getQSFStringType returns -1 for a key-value string whose key is in none of
					// the defined lists, so unknown keys are rejected here. The other key types go
					// on to a value check.
					if ((type<0)||(type>QSF_VERSION_STRING)) {
						System.out.println("Validation Error string type out of range!");
						return false;
					}
					if (!isValidKeyValueString(cand)) {
						System.out.println("Validation Error KeyvalueString");
						return false;
					}					
				}
				}
			}
		}
		else
		{	if (!isValidURLString(cleanQSFString)) {
			System.out.println("Validation Error URL");
			return false;
			}
		}
		// If you've come this far, the test is passed!
		return true;
	}
	
	public static int getQSFStringType(String qString){
		int type = -1; // No string - error
		if (qString.length()==0) return type;
		// The checks run in this order: any '/' makes a segment a URL, even "title=a/b", except in a
		// GUI key-value pair such as "url=http://...". A leading '=' marks a version string,
		// "=QSF;0.1". An '=' after the start marks a key-value pair. Anything else is read as a game
		// string.
		if (isURLString(qString) && !(isKeyValueString(qString) && isGUIKey(getKey(qString)))) 
			{type = URL_STRING; return type;}
		if (isQSFVersionString(qString))
			{type = QSF_VERSION_STRING; return type;}
		if (isKeyValueString(qString)){
			// getKey lowercases the key, so the case-sensitive comparison against the
			// all-lower-case key lists still accepts "Zoom=".
			if (isGUIKey(getKey(qString))) type = GUI_KEY_STRING;
			if (isBoardKey(getKey(qString))) type = BOARD_KEY_STRING;
			if (isSpaceKey(getKey(qString))) type = SPACE_KEY_STRING;
		}
		else{
			// just an ordinary plystring:
			type = GAME_STRING;
		}
		return type;	
	}

	private static boolean isValidTameURLString(String cand){
		if (!isValidURLString(cand)) return false;
		else
		{	// Check for wild chars.
			int length = cand.length();
			for (int i = 0; i < length; i ++){
				char c = cand.charAt(i);
				// A tame URL also must not contain '&' or '#', which would break the segment
				// splitting or start a fragment.
				if (isInCharArray(c,wildChars)){
					System.out.println("QSF String Error: the string has at least one wild character!");
					return false;
				}
			}
		}
		return true;
	}

	public static boolean isValidURLString(String cand){
		
		if (!isURLString(cand)) return false;
		
		if (cand.length() >= 4 && cand.substring(0,4).equalsIgnoreCase("www.") && (cand.indexOf(".",4)>-1))
			cand = "http://"+cand;
		// A local address "~/name.html" names a page of the bundled docs folder.
		if (cand.startsWith("~/")) cand = "file:"+cand.substring(1);
		URL testURL = null;
		try {
			testURL = new URL(cand);
			System.out.println("URL passed test as "+testURL.toString());
		} catch (MalformedURLException e) {
			System.out.println("URL Candidate is caught malformed!!");
			return false;
		}
		return true;
	}
	
	public static boolean hasInitialURLString(String cand){
		boolean result = false;
		// A GUI key-value pair such as "url=http://..." is a segment of its own, not a URL.
		if (getQSFStringType(cand.split(qsfSplitterExpression)[0]) == GUI_KEY_STRING) return false;
		int slashInd = cand.indexOf('/');
		int ampInd = cand.indexOf('&');
		// Unlike isURLString, a slash counts here only if it comes before the first '&', so a URL
		// in a later segment does not turn the whole string into one URL.
		boolean isURLSlash = (slashInd > -1)&&((ampInd == -1)||(slashInd<ampInd));
		if (isURLSlash) return true;
		else
			if (cand.length()<4) return false;	
		// TODO the lower case check is for typical typos - may not be the way to go.
		boolean isURLwww = (cand.substring(0,4).equalsIgnoreCase("www."));
		if (isURLwww) result = true;
		return result;		
	}
	
	
	// Returns positive if some type of URL sign is spotted, e.g. "/"
	// or a starter string like "www."
	public static boolean isURLString(String urlStringCand){
		int slashInd = urlStringCand.indexOf('/');
		boolean isURLSlash = slashInd > -1;
		if (isURLSlash) return true;
		else
			if (urlStringCand.length()<4) return false;	
		// TODO the lower case check is for typical typos - may not be the way to go.
		boolean isURLwww = (urlStringCand.substring(0,4).equalsIgnoreCase("www."));
		return isURLwww;
	}
	
	public static boolean isKeyValueString(String keyValueCand){
		if (keyValueCand.indexOf('=')>0) return true;
		else	
			return false;
	}
	
	public static boolean isValidKeyValueString(String cand){
		if (!isKeyValueString(cand)) return false;
		String key = getKey(cand);
		String value = getValue(cand);
		if (isGUIKey(key)){
			if (key.equalsIgnoreCase("url")){
				if (!isValidTameURLString(value)) {
					System.out.println("QSF String Error: url value error");
					return false;}
			}
		}
		else
		if (isBoardKey(key)){
			if (key.equalsIgnoreCase("zoom")){
				if (!isValidCoordDoubleValue(value))
					{System.out.println("QSF String Error: zoom value error");return false;}
			}
			else
				if (key.equalsIgnoreCase("rotation")){
					// Rotation must be an integer from 0 to maxRotation, inclusive at both ends.
					if (!isValidIntValue(value, 0, maxRotation))
					{System.out.println("QSF String Error: rotation value error");return false;}
			}
		}
		else
		if (isSpaceKey(key)){
			if (key.equalsIgnoreCase("title")){
				// Title values may hold only characters 33..126, so a space must already have been
				// turned into '_'. The keys ply, goto, nav and loc pass with any value.
				if (!isValidUSAsciiValue(value))
					{System.out.println("QSF String Error: title value error");return false;}
			}
		}
		else
		{
			System.out.println("QSF Validation Error: Key head is not recognised!");
			return false;
		}
		return true;
	}

	private static boolean isQSFVersionString(String cand){
		if (cand.indexOf('=')==0) return true;
		else	
			return false;
	}

	private static boolean isValidQSFVersionString(String qsfVersionCand){
		if (!isQSFVersionString(qsfVersionCand)) return false;
		// skip the leading = and split into semicolon separated fields
		String[] v = qsfVersionCand.substring(1).split(";");
		if  (v.length < 2) return false;
		if  (!v[0].equalsIgnoreCase("qsf")) return false;
		// further checks on version string here
		int baseLine = 0;
		int increment = 1;
		String[] s = v[1].split("\\.");
		int fieldCount = s.length;
		System.out.println("QSF Version fieldCount is " + fieldCount);
		if (fieldCount > 0){
			try{
				baseLine = Integer.parseInt(s[0]);
				System.out.println("baseLine is parsed as " + baseLine);
			}
			catch(NumberFormatException e){
				System.out.println("QSF Version Validation Error: Baseline is entered as: "+s[0]);
				return false;			
			}
		}
		if (fieldCount > 1){
			try{
				increment = Integer.parseInt(s[1]);
				System.out.println("Increment is parsed as " + increment);
			}
			catch(NumberFormatException e){
				System.out.println("QSF Version Validation Error: Increment is entered as: "+s[1]);
				return false;			
			}
		}
		
		return true;
	}
	
	public static boolean isValidGameString(String gameStringCand){
	// Standard game string includes up to four fields separated by semicolons:
		String[] s = gameStringCand.split(";");
		if (s.length > 4) {
			System.out.println("QSF Validation Error: too many fields!");
			return false;
		}
		if (s.length > 0)
			if (!isInStringArray(s[0], definedGameHeads)){
				System.out.println("QSF Validation Error: Game head not recognised!");
				return false;
			}
		if (s.length > 1)
			if (!isValidEnvironmentString(s[0], s[1])){
				System.out.println("QSF Validation Error: Game environment not recognised!");
				return false;
			}
		if (s.length > 2){
			String cand = s[2];
			// The plystring may only consist of digits and letters A-Z, a-z
			int plyStrLength = cand.length();
			char ch;
			for (int i=0; i<plyStrLength; i++){
					// Test char is between 0 and z;
					ch = cand.charAt(i);
					if (ch<'0' || ch>'z')
						{
							System.out.println("QSF Validation Error: plystring has illegal characters!");
							return false;}
					// Test char is between 9 and A;
					if (ch>'9' && ch<'A')
						{
							System.out.println("QSF Validation Error: plystring has illegal characters!");
							return false;}
					// Test char is between Z and a;
					if (ch>'Z' && ch<'a')
						{
							System.out.println("QSF Validation Error: plystring has illegal characters!");
							return false;}
			}
			// Strip all characters above 'r', except the one that an 'r' takes as its pair
			StringBuffer b = new StringBuffer(cand);
			// Walking backwards keeps deleteCharAt from shifting characters not yet visited. The
			// letters 's'-'z' are removed before counting, so "a1b2s" leaves four characters and
			// passes the even-length rule, while the pass "rt" stays a pair.
			for (int i = plyStrLength-1; i >= 0; i--){
				ch = b.charAt(i);
				if (ch > 'r' && (i == 0 || b.charAt(i-1) != 'r')) b.deleteCharAt(i);
			}
			cand = b.toString();
			
			// The number of remaining game characters must be divisible by two.
			int pureLength = cand.length();
			if (pureLength % 2 !=0){
				System.out.println("QSF Validation Error: plystring has illegal number of characters!");
				return false;}
		}
		if (s.length > 3){
			String[] str = s[3].split("\\.");
			int fieldCount = str.length;
			System.out.println("QSF Version fieldCount is " + fieldCount);
			if (fieldCount > 0){
				try{
					int baseLine = Integer.parseInt(str[0]);
					System.out.println("Game Definition baseLine is parsed as " + baseLine);
				}
				catch(NumberFormatException e){
					System.out.println("QSF Validation Error: Game Definition string has a non-integer base part!");
					return false;			
				}
			}
			if (fieldCount > 1){
				try{
					int increment = Integer.parseInt(str[1]);
					System.out.println("Game Definition increment is parsed as " + increment);
				}
				catch(NumberFormatException e){
					System.out.println("QSF Validation Error: Game Definition string has a non-integer incremental part!");
					return false;			
				}
			}
		}
		return true;
	}

	
	public static boolean isGUIKey(String keyCandidate){
		// All defined keys are in lower case
		for (int i = definedGuiKeys.length-1; i >= 0; i--)
			if (definedGuiKeys[i].equals(keyCandidate)) return true;
		return false;
	}

	public static boolean isBoardKey(String keyCandidate){
		// All defined keys are in lower case
		for (int i = definedBoardKeys.length-1; i >= 0; i--)
			if (definedBoardKeys[i].equals(keyCandidate)) return true;
		return false;
	}

	public static boolean isSpaceKey(String keyCandidate){
		// All defined keys are in lower case
		for (int i = definedSpaceKeys.length-1; i >= 0; i--)
			if (definedSpaceKeys[i].equals(keyCandidate)) return true;
		return false;
	}

	// Test whether the input value is an integer within a set min and a max value
	private static boolean isValidIntValue(String cand, int min, int max){
		int candInt = min-1;
		try{
			candInt = Integer.parseInt(cand);
		}
		catch (NumberFormatException e){
			System.out.println("QSF String Error: the value should be an integer!");
			return false;
		}
		if ((candInt>=min) && (candInt<=max)){
			return true;			
		}
		else
		{
			System.out.println("QSF String Error: the value is outside the range "+ 
					min + " - "+max);
			return false;
		}		
	}

	// Test whether the input value is a double in a string with a prepending coordinate
	private static boolean isValidCoordDoubleValue(String cand){
		String[] split = cand.split(";");
		// Expected form is "6c;1.5": a coordinate, a semicolon, then a double. "6c;" splits to one
		// field and is rejected.
		if (split.length != 2){
			System.out.println("QSF String Error: the value must have two fields!");
			return false;			
		}
		if (!isCoordStringlet(split[0])){
			System.out.println("QSF String Error: the first field must be a coordinate");
			return false;			
			}
		try{
			double d = Double.parseDouble(split[1]);
			System.out.println("double value passes test as "+ d);
		}
		catch (NumberFormatException e){
			System.out.println("QSF String Error: the second field must be a 'double' value!");
			return false;
		}
		return true;
	}

	// TODO UTF-8 will allow more characters!
	private static boolean isValidUSAsciiValue(String cand){
		int length = cand.length();
		for (int i = 0; i < length; i ++){
			char c = cand.charAt(i);
			if (c<'!'||c>'~'){
				System.out.println("QSF String Error: value is outside US Ascii range.");
				return false;
			}
		}
		return true;
	}

	// is cand in array?
	public static boolean isInStringArray(String cand, String[] array){
		for (int i = array.length-1; i>=0; i--)
			if (array[i].equalsIgnoreCase(cand)) return true;
		return false;
	}

	// is cand in array?
	public static boolean isInIntArray(int cand, int[] array){
		for (int i = array.length-1; i>=0; i--)
			if (array[i] == cand) return true;
		return false;
	}
	
	
	// is cand in array?
	public static boolean isInCharArray(char cand, char[] array){
		for (int i = array.length-1; i>=0; i--)
			if (array[i] == cand) return true;
		return false;
	}
	
	public static String getKey(String keyValueQuString){
		// Assumes an '='. The key comes back trimmed and lower-cased, and the value only trimmed.
		return keyValueQuString.substring(0,keyValueQuString.indexOf('=')).trim().toLowerCase();		
	}

	public static String getValue(String keyValueQuString){
		return keyValueQuString.substring(keyValueQuString.indexOf('=')+1).trim();
		
	}
	
	// Splits the string at the first occurrence of the prelimiter:
	// the lower-cased part before it and the part after it.
	public static String[] splitOnPreLimiter(String toSplit, String preLimiter){
		String[] result = new String[2];
		// The one-character skip assumes a one-character preLimiter. If preLimiter is absent,
		// indexOf returns -1 and substring throws.
		result[0] = toSplit.substring(0,toSplit.indexOf(preLimiter)).trim().toLowerCase();
		result[1] = toSplit.substring(toSplit.indexOf(preLimiter)+1).trim();

		for (int i = 0; i < 2; i++) System.out.println("prelimiter split["+i+"] is "+result[i]);
		return result;
	}

	public static boolean isValidTurnString(String turnString, String maxTurnString){
	// This method checks if the input is an integer in the range 1 - maxTurn.
		boolean result = true;
		int maxTurn = -1;
		try{
			// The first character of maxTurnString is skipped, so "p12" allows turns 1 to 12. If
			// it does not parse, maxTurn stays -1 and every turn is rejected.
			maxTurn = Integer.parseInt(maxTurnString.substring(1));
		}
		catch(NumberFormatException e){
			System.out.println("QSF Parsing Error: isValidTurnString.maxTurnString is not an integer!");
		}
		char ch;
		int turnInt = -1;
		for (int i=0; i<turnString.length(); i++){
				ch = turnString.charAt(i);
				if (Character.isDigit(ch)==false)
					result = false;
		}
		// Only try to parse the string to an integer if all chars are digits:
		if (result==true){
			try{
				turnInt = Integer.parseInt(turnString);
			}
			catch(NumberFormatException e){
				System.out.println("QSF Parsing Error: isValidTurnString.turnString is not an integer!");
			}
			// An empty turnString and a digit string too large for an int both fail to parse and
			// leave -1, so both are rejected.
			if (turnInt == -1) return false;
			if (turnInt > maxTurn || turnInt < 1) result = false;
		}
		return result;
	}

	public static String convertToXMLDateFormat(String stringStartingWithDate){
		if (stringStartingWithDate.length()==0) return "";
		String candidate = stringStartingWithDate.trim();
		int firstSpaceIndex = candidate.indexOf("_");
		if (firstSpaceIndex > 0){
			StringBuffer possibleDateStringBfr = new StringBuffer(candidate.substring(0,firstSpaceIndex));
			String tailEnd = candidate.substring(firstSpaceIndex);
			if (!isPossibleOldDateString(possibleDateStringBfr.toString()))
			{
				return candidate;
			}
			// The date is the text before the first '_'. For "20090415_x" the hyphen goes in at 6
			// first, so index 4 still points into the original digits, giving "2009-04-15_x". A
			// 10-character form like "2009.04.15" has its dots at 4 and 7 replaced. Other lengths
			// come back unchanged.
			if (firstSpaceIndex == 8){
				possibleDateStringBfr.insert(6,'-');
				possibleDateStringBfr.insert(4,'-');				
			}else if (firstSpaceIndex == 10){
				possibleDateStringBfr.replace(7,8,"-");
				possibleDateStringBfr.replace(4,5,"-");
			}
			candidate = possibleDateStringBfr.toString() + tailEnd;
		}
		return candidate;
	}
	
	private static boolean isPossibleOldDateString(String dateStringCandidate){
		int length = dateStringCandidate.length();
		for (int i = 0; i < length; i ++){
			char t = dateStringCandidate.charAt(i);
			if (!Character.isDigit(t)&&t!='.') 
				return false;
		}
		return true;
	}
	
	// Simple tester if string might be a two digit hex code (in capitals!!)
	private static boolean isHexCode(String cand){
		if (cand.length()!= 2) return false;
		boolean result = true;
		for (int i = 0; i < 2; i ++){
			char ch = cand.charAt(i);
			if (! Character.isDigit(ch) && (ch < 'A' || ch > 'F'))
				result = false;
		}
		System.out.println("isHexCodeTest comes out "+ result);
		return result;
	}
	public static String cleanUserInputValue(String inputString, boolean isUnicode, boolean acceptUnPrintable){
		StringBuffer b = new StringBuffer(inputString);
		
		int codePoint = 0;
		if (acceptUnPrintable){
			for (int i = b.length()-1; i >= 0; i--){
				codePoint = b.codePointAt(i);
			}
		}
		for (int i = b.length()-1; i >= 0; i--){
			codePoint = b.codePointAt(i);
			// Delete all un-printable US Ascii codes:
			if ((codePoint) < 32) b.deleteCharAt(i);
			// Delete all other characters except US Ascii:
			if (!isUnicode)
				if (codePoint > 126) b.deleteCharAt(i);
			// Delete all characters outside the BMP Multilingual Plane:
			if (isUnicode)
				if (codePoint > 0xFFFF) b.deleteCharAt(i);
		}
		// On some devices you may get too many spaces between words:
		int dsIndex = b.indexOf("  ");
		// Deleting one space per match and searching again collapses any run: "a    b" ends as "a
		// b".
		while (dsIndex > -1){
			System.out.println("DOUBLE SPACE is found");
			b.deleteCharAt(dsIndex);
			dsIndex = b.indexOf("  ");
		}
		b = encodeValue(b, isUnicode);
		return b.toString().trim();
	}
	
	
	public static String convertUserInputString(String inputString){
		// The expected input is a string that contains a colon preceding one of
		// the reserved keys AND a value following this.
		// However, just in case you can input a pure QSF string, intended to go into
		// the QSF URL, you should at least do:
		// - clean wild characters and so on
		// - ATTENTION space characters must not be removed, since they are to be encoded.
		if ((inputString == null) || (inputString.length() == 0)) return "";
		String returnString = inputString;		
		int colonIndex = inputString.indexOf(':');
		// A colon at index 0 or no colon sends the whole input to cleanWildQSFString. A colon with
		// a head other than title or zoom returns the input unchanged.
		if (colonIndex > 0)
		{
		String head = inputString.substring(0, colonIndex);
		String argument = inputString.substring(colonIndex+1).trim();
		if (head.equalsIgnoreCase("title")){
				// Titles are cleaned as ASCII only, which matches the 33..126 rule that
				// isValidKeyValueString applies to title values.
				argument = QSFUtils.cleanUserInputValue(argument, false, false);
				returnString = "title"+"="+ argument;
		}
		else
		if (head.equalsIgnoreCase("zoom")){
					returnString = "zoom"+"="+ argument;
			}
		}
		else
		// Just in case, just apply a regular cleaning instead:
			returnString = cleanWildQSFString(returnString);
		return returnString;
	}

	public static String xhtmlEncodeValue(String valueString, boolean isUnicode){
		StringBuffer b = new StringBuffer();
		int stringLength = valueString.length();
		for (int i = 0; i < stringLength; i++){
			char ch = valueString.charAt(i);
			boolean safe = !isInCharArray(ch, reservedHtmlChars);
			if (safe)
				b.append(ch);
			else
			{
				int charInt = ch;
				// Other chars are encoded in the form &#NNNNN;
				b.append("&#" + charInt + ";");
			}
		}
		
		return b.toString();
	}
	
	// Percent-encodes escape signs, underscores, unsafe, dodgy and reserved characters
	// and turns spaces into underscores.
	public static String encodeValue(String rawString, boolean isUnicode){
		StringBuffer b = new StringBuffer(rawString);
		return encodeValue(b, isUnicode).toString();
	}
	
	/**
	 * Order matters. Percent signs are escaped first so the '%' written by the later steps is not
	 * escaped again. Spaces are converted before the character lists run because convertSpaces
	 * itself writes "%5F".
	 */
	private static StringBuffer encodeValue(StringBuffer b, boolean isUnicode){
		b = encodeEscapeSigns(b);
		b = convertSpaces(b);
		b = encodeChars(unsafeChars, b);
		b = encodeChars(dodgyChars, b);
		b = encodeChars(reservedChars, b);
		return b;
	}
	
	public static String encodeChars(char[] charList, String rawString){
		StringBuffer bfr = new StringBuffer(rawString);
		return encodeChars(charList, bfr).toString();
	}

	private static StringBuffer encodeChars(char[] charList, StringBuffer rawBuffer){
		for (int i = rawBuffer.length()-1; i >= 0; i--){
			char ch = rawBuffer.charAt(i);
			if (isInCharArray(ch, charList)){
				String hexCode = Integer.toHexString(ch).toUpperCase();
				System.out.println("hexCode is "+ hexCode);
				// The buffer is walked backwards, so growing it after index i never shifts a
				// position still to be visited. Every listed character is below 0x80 and above
				// 0x0F, so the hex is always two digits: '&' becomes "%26" and 0x0027 becomes
				// "%27".
				rawBuffer.replace(i, i+1, "%"+hexCode);
			}
		}
		return rawBuffer;
	}

	private static StringBuffer encodeChar(char charToEncode, StringBuffer rawBuffer){
		String hexCode = Integer.toHexString(charToEncode).toUpperCase();
		for (int i = rawBuffer.length()-1; i >= 0; i--)
			if (rawBuffer.charAt(i)==charToEncode){
				rawBuffer.replace(i, i+1, "%"+hexCode);
				System.out.println(charToEncode + " is encoded at " + i);
			}
		return rawBuffer;
	}

	// Remove any occurrence of chars in charList
	public static String removeChars(char[] charList, String rawBuffer){
		StringBuffer bfr = new StringBuffer(rawBuffer);
		return removeChars(charList, bfr).toString();
	}
	
	private static StringBuffer removeChars(char[] charList, StringBuffer rawBuffer){
		for (int i = rawBuffer.length()-1; i >= 0; i--){
			char ch = rawBuffer.charAt(i);
			if (isInCharArray(ch, charList)){
				rawBuffer.deleteCharAt(i);
			}
		}
		return rawBuffer;
	}


	public static String decodeChars(String rawString){
		StringBuffer bfr = new StringBuffer(rawString);
		return decodeChars(bfr).toString();
	}
	
	public static StringBuffer decodeChars(StringBuffer bfr){
		System.out.println("decodeChars is run!");
		// Only positions followed by two more characters can start a %XX code
		for (int i = bfr.length()-3; i >= 0; i--){
			if (bfr.charAt(i)=='%'){
				String hexCandidate = bfr.substring(i+1, i+3);
			System.out.println("decodeChars.hexCandidate is "+ hexCandidate);				
				// On input, only accept chars in the visible ascii range:
				if (isHexCode(hexCandidate)){
					int hexInt = 0;
					try{
					hexInt = Integer.parseInt(hexCandidate, 16);
					}
					catch(NumberFormatException e){}
					System.out.println("%hexInt is "+hexInt);
					if (32<hexInt && hexInt<127){
						String userString = ""+(char) hexInt; 
						bfr.replace(i, i+3, userString);
					}
				}
			}
		}
		return bfr;
	}

	public static String decodeValue(String encodedString, boolean isUnicode){
		StringBuffer b = new StringBuffer(encodedString);
		return decodeValue(b, isUnicode).toString();
	}
	
	private static StringBuffer decodeValue(StringBuffer b, boolean isUnicode){
		// Spaces are restored before percent codes are decoded, so a "%5F" comes back as a literal
		// '_' rather than a space: "a%5Fb_c" becomes "a%5Fb c" and then "a_b c".
		b = restoreSpaces(b);
		b = decodeChars(b);
		return b;
	}


	public static String convert2009String(String oldString){
		// First refit in the case of linefeeds:
		String[] cutQuString = oldString.split("\r\n|\r|\n");
		 int lineCount = cutQuString.length;
		 String longString = "";
		 for (int i = 0; i<lineCount; i++)
			 longString = longString + cutQuString [i];
		 
		String[] splitall = longString.split(";;");
		 
			 // Now refit this from the 2009-format to the new format:
		for (int i = 0; i < splitall.length; i++){
				String head = splitall[i].substring(0,3);
				System.out.println("convert-head is " +head);
				if (head.equalsIgnoreCase("qui")){
					String environment = splitall[i].substring(3,5);
					System.out.println("convert-environment is " +environment);
					// Read in the plystring and add the game definition:
					String plystring = splitall[i].substring(5).trim();
					// and now also add the default version string:
					splitall[i] = "Quavinor;"+environment+";"+plystring+";0.1";
					System.out.println("convert-plystring is " +plystring);
				}
				else
				if (head.equalsIgnoreCase("~in")){
					// Add the title= prefix and convert the date string into an ISO string
					// with the date hyphens inserted:
					String body = splitall[i].substring(5).trim();
					body = convertSpaces(body);
					body = convertToXMLDateFormat(body);
					System.out.println("convert-body is:"+ body);
					splitall[i] = "title="+body;
				}
			}
			
		String newString = "";
		for (int i = 0; i < splitall.length; i++){
			// Entries are rejoined with a doubled delimiter, "&&".
			if (i>0) newString = newString + qsfDelimiter+qsfDelimiter;
			newString = newString + splitall[i];
		}
		System.out.println("convert-newString is "+newString);
		return newString;
	}
	
	
	private static final char interSpace = '_';

	
	public static String convertSpaces(String rawString){
		StringBuffer rawStringBuffer = new StringBuffer(rawString);
		return convertSpaces(rawStringBuffer).toString();
	}
	
	// Percent-encodes existing underscores and then
	// turns spaces into underscores

	public static StringBuffer convertSpaces(StringBuffer rawStringBuffer){
		// First encode underscore - and replace space by it.
		rawStringBuffer = encodeChar(interSpace, rawStringBuffer);
		for (int i = rawStringBuffer.length()-1; i >= 0; i--)
			if (rawStringBuffer.codePointAt(i) == 32)
				rawStringBuffer.setCharAt(i,interSpace);
		return rawStringBuffer;
	}
	
	public static String restoreSpaces(String scoreString){
		StringBuffer scoreStringBuffer = new StringBuffer(scoreString);
		return restoreSpaces(scoreStringBuffer).toString();
	}
	
	public static StringBuffer restoreSpaces(StringBuffer scoreStringBuffer){
		for (int i = scoreStringBuffer.length()-1; i >= 0; i--)
			// Replace interspace char by space:
			if (scoreStringBuffer.codePointAt(i) == 95)
				scoreStringBuffer.setCharAt(i,' ');
		return scoreStringBuffer;
	}
	
	// Only validated percent encodings are allowed; all others are illegal
	// and would create problems with parsing/schema validation etc.
	private static StringBuffer removeIllegalPercentEncodings(StringBuffer encodedStringBuffer){
			// Only positions followed by two more characters can start a %XX code
			for (int i = encodedStringBuffer.length()-3; i >= 0; i--){
				if (encodedStringBuffer.charAt(i)=='%'){
					String hexCandidate = encodedStringBuffer.substring(i+1, i+3);
					System.out.println("asciifyEncodedStringBfr.hexCandidate is "+ hexCandidate);
					if (isHexCode(hexCandidate)){
						// now it's hexadecimal and has len == 2:
						int hexInt = Integer.parseInt(hexCandidate, 16);
						System.out.println("%XYhexInt is "+hexInt);
						// Check whether ascii:
						if (hexInt < 33 || hexInt > 126) {
							// non-ascii % codes are deleted
							encodedStringBuffer.delete(i, i+3);
						}
					}
				}
			}
			return encodedStringBuffer;
	}
	
	// Returns a clean version of the wild QSF string; the one to be put into the
	// url and read from the url. Removes non-printable and unsafe characters
	// and encodes dodgy ones.
	public static String cleanWildQSFString(String wildQSFString){
		StringBuffer b = new StringBuffer(wildQSFString);
		for (int i = b.length()-1; i >= 0; i--){
			boolean legal = true;
			char c;
			c = b.charAt(i);
			// Spaces fall outside 33..126 and are removed here. '@' is kept, but only as "%40".
			if (c<33||c>126) legal = false;
			if (isInCharArray(c,unsafeChars)) legal = false;
			if (!legal) b.deleteCharAt(i);
		}
		b = encodeChars(dodgyChars, b);
		return b.toString().trim();
	}
	
	
	public static String encodeQSFDelimiter(String valueString){
		if (valueString.indexOf(qsfDelimiter)>-1){
			StringBuffer temp = new StringBuffer(valueString);
			int daIndex =  temp.indexOf(qsfDelimiter);
			while (daIndex > -1){
				temp.replace(daIndex, daIndex+1, qsfDelReplacement);
				// continue searching after the inserted replacement
				daIndex = temp.indexOf(qsfDelimiter, daIndex+qsfDelReplacement.length());
			}
			valueString = temp.toString();
		}
			System.out.println("convQSFString-valueString/URLcandidate is:");
			System.out.println(valueString);
		return valueString;
	}

	public static String encode2009Delimiter(String valueString){
		String delimiter2009 = ";;";
		if (valueString.indexOf(delimiter2009) > -1){
			StringBuffer temp = new StringBuffer(valueString);
			int daIndex =  temp.indexOf(delimiter2009);
			while (daIndex > -1){
				// Searching again from the start terminates because each replacement removes one
				// ';' of a pair. ";;;" becomes "%3B;;" and then "%3B%3B;".
				temp.replace(daIndex, daIndex+2, "%3B"+";");
				daIndex = temp.indexOf(delimiter2009);
			}
			valueString = temp.toString();
		}
			System.out.println("conv2009String-valueString/URLcandidate is:");
			System.out.println(valueString);
		return valueString;
	}



	public static String encodeEscapeSigns(String valueString){
		System.out.println("encodePercentSign is called");
		StringBuffer b = new StringBuffer(valueString);
		return encodeEscapeSigns(b).toString();
	}

	private static StringBuffer encodeEscapeSigns(StringBuffer b){
		for (int i = b.length()-1; i >= 0; i--){
			// Encode every percent sign to %25
			if (b.charAt(i)=='%')
				b.replace(i, i+1, "%25");
		}
		return b;
	}




	public static boolean isValidEnvironmentString(String gameHead, String envCand){
		boolean result = true;
		if ((gameHead.equalsIgnoreCase("quavinor")) && 
				(!isInStringArray(envCand, validQuavinorVariants))) result = false;

	System.out.println("isValidEnvironmentString returns "+ result);
		return result;
	}

	
	public static String getQHyperLinkQuery(String qsfString){
		String query = "";
		qsfString = qsfString.trim();
		if (hasQSFHyperLinkPrefix(qsfString))
		 {System.out.println("QSF String has hyperlink prefix!");
		 	int qInd = qsfString.indexOf('?');
		 	if (qInd > -1 && qInd+1 < qsfString.length())
		 		query = qsfString.substring(qInd+1);
		 }
		return query;	 
	}
	
	public static boolean hasQSFHyperLinkPrefix(String qsfString){
		 int length = qhfPrefixList.length;
		 for (int i = 0; i < length; i++){
			 if (qsfString.indexOf(qhfPrefixList[i])==0) 
			 {
				 System.out.println("string has hyperlink prefix!");
				 return true;
			 }
		 }
		return false;
	}
	
	
	public static String wrap(String longString){
		return wrap(longString, lineLengthDefault);
	}
	
	public static String wrap(String longString, int lineLength){
		int stringLength = longString.length();
		StringBuffer longStringBfr = new StringBuffer(longString);
		// Newlines go in from the last break backwards, so earlier insert positions stay valid.
		// For 120 characters at width 50, (120 - 6)/50 = 2, so breaks go in at 100 and then at 50.
		int lineCount = (stringLength - 6) / lineLength;
		for (int i = lineCount; i > 0; i--)
			longStringBfr.insert(i*lineLength,"\n");
			String wrappedString = longStringBfr.toString(); 
			System.out.println("wrappedString is:"); 
			System.out.println(wrappedString);
		return wrappedString;
	}
	
	
	public static String getIdentityDateString(){
		String idsString =
			getYearString()+ "-"+
			getMonthString()+ "-"+
			getDateString();
		return idsString; 
	}
	
	public static String getHourString(Calendar now){
		int hourInt = now.get(Calendar.HOUR_OF_DAY);
		String hourString = ""+hourInt;
		// Hours, minutes, seconds, months and days are padded to two digits, so the date reads as
		// YYYY-MM-DD.
		if (hourInt<10) hourString = "0"+hourString;
		return hourString; 
	}
	
	public static String getMinuteString(Calendar now){
		int minuteInt = now.get(Calendar.MINUTE);
		String minuteString = ""+minuteInt;
		if (minuteInt<10) minuteString = "0"+minuteString;
		
		return minuteString; 
	}
	
	public static String getSecondString(Calendar now){
		int secondInt = now.get(Calendar.SECOND);
		String secondString = ""+secondInt;
		if (secondInt<10) secondString = "0"+secondString;
		
		return secondString; 
	}

	public static String getYearString(Calendar now){
		int yearInt = now.get(Calendar.YEAR);
		String yearString = ""+yearInt;
		return yearString; 
	}
	
	public static String getYearString(){
		Calendar nowCalendar = Calendar.getInstance();
		int yearInt = nowCalendar.get(Calendar.YEAR);
		String yearString = ""+yearInt;
		return yearString; 
	}
	
	public static String getMonthString(){
		Calendar nowCalendar = Calendar.getInstance();
		// Note: months in java.Calendar start at 0
		int monthInt = nowCalendar.get(Calendar.MONTH)+1;
		String monthString = ""+monthInt;
		if (monthInt < 10) monthString = "0"+monthString;
		return monthString;
	}

	public static String getMonthString(Calendar now){
		// Note: months in java.Calendar start at 0
		int monthInt = now.get(Calendar.MONTH)+1;
		String monthString = ""+monthInt;
		if (monthInt < 10) monthString = "0"+monthString;
		return monthString;
	}

	public static String getDateString(){
		Calendar nowCalendar = Calendar.getInstance();
		int dateInt = nowCalendar.get(Calendar.DATE);
		String dateString = ""+dateInt;
		if (dateInt < 10) dateString = "0"+dateString;
		return dateString;
	}

	public static String getDateString(Calendar now){
		int dateInt = now.get(Calendar.DATE);
		String dateString = ""+dateInt;
		if (dateInt < 10) dateString = "0"+dateString;
		return dateString;
	}
		
	
	// returns int value of standard keypad alphabetical:  0-9, A-Z
	public static int getAsciiInt(String asciiString){
		int result = -1;
		try{
			// Radix 36 reads "z" as 35 and "10" as 36. A failed parse returns -1.
			result = Integer.parseInt(asciiString,36);
		}
		catch (NumberFormatException e){
			System.out.println("QSF Parsing Error: value is not an integer!");
		}	
		return result;
	}

	// Gets the qsfBaseLineToUse and the qsfIncrementToUse from a qsfVersion string
	public static boolean setQSFVersion(String validatedQSFDefString) {
		System.out.println("QSF definitionString received is "+ validatedQSFDefString);
		// An empty string means the defaults 0.1. The argument is the "0.1" part without "=QSF;".
		if (validatedQSFDefString.length() == 0) {
			qsfBaseLineToUse = 0; 
			qsfIncrementToUse = 1;
			return true;
		}
		int baseLine = 0;
		int increment = 1;
		String[] s = validatedQSFDefString.split("\\.");
		int fieldCount = s.length;
		System.out.println("QSF Version fieldCount is " + fieldCount);
		if (fieldCount > 0){
			try{
				baseLine = Integer.parseInt(s[0]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (fieldCount > 1){
			try{
				increment = Integer.parseInt(s[1]);
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Any version newer than 0.1 is refused and the stored version stays unchanged. An
		// unparseable field falls back to 0 or 1 before this check.
		if (baseLine > 0 || increment > 1) return false;
		qsfBaseLineToUse = baseLine; 
		qsfIncrementToUse = increment;
		return true;
	}


	public static String getCoreURLString(String localPath){
			// Class.getResource resolves a relative path against this class's package and returns
			// null for a missing resource.
			URL historyURL = QSFUtils.class.getResource(localPath);
			return historyURL.toString(); 
	}

	public static String historyURLString(){
		URL historyURL = QSFUtils.class.getResource("history/qustringhistory.txt");
		return historyURL.toString(); 
	}

	public static String getSessionPathString(){
		URL historyURL = QSFUtils.class.getResource("history/");
		return historyURL.toString(); 
	}
	
	
	public static int hexCharToInt(char hexChar){
		int i = -1;
		String hexString = ""+hexChar;
		try{ 
			// Radix 36 accepts upper- and lower-case letters, so 'B' and 'b' both give 11.
			// Anything else gives -1, which hexCharsToLoc passes on as -1.
			i = Integer.parseInt(hexString, 36);
		}
		catch(NumberFormatException e){
			System.out.println("QUtils Error: The Character is not ascii-decimal!");
		}
		return i;
		}

	/**
	 * Maps a board index to two base-36 digits. Below 13*13 the first digit is the column and the
	 * second counts rows from the bottom, so loc 14 gives 14%13 = 1 and 12 - 14/13 = 11, which is
	 * "1b". Larger values are split as loc/36 and loc%36, so 200 gives "5k". Both indices must
	 * stay below 36, which holds only for loc below 1296.
	 */
	public static String locToHexCharString(int loc){
		int hexNum1 = 0;
		int hexNum2 = 0;
		int boardLength = 13;
		if (loc < boardLength*boardLength){
		hexNum1 = loc%boardLength;
		hexNum2 = (boardLength - 1) - loc/boardLength;
		}else{
			hexNum1 = loc/36;
			hexNum2 = loc%36;
		}
		String hexChars = ""+
			asciiDecimalMap[hexNum1]+
			asciiDecimalMap[hexNum2];
	return hexChars;
	}
	
	
	public static int hexStringletToLoc(String stringlet){
		char xChar = stringlet.charAt(0);
		char yChar = stringlet.charAt(1);
		return hexCharsToLoc(xChar, yChar);
	}
	
	
	public static int hexCharsToLoc(char hexChar1, char hexChar2){
		int xCoord = QSFUtils.hexCharToInt(hexChar1);
		int yCoord = QSFUtils.hexCharToInt(hexChar2);
		int boardLength = 13;
		if (xCoord == -1 || yCoord == -1) return -1;
		int loc = -1;
		// A first digit below 13 means a board coordinate, so this inverts locToHexCharString for
		// loc below 169: "1b" gives x 1 and y 11, so (12 - 11)*13 + 1 = 14.
		if (xCoord < boardLength){
			loc = ((boardLength - 1) - yCoord)*boardLength + xCoord; 
		}else{
			loc = xCoord*36 + yCoord;
		}
		return loc;	
	}

	public static boolean isCoordStringlet(String slet){
		// Coord stringlets are two chars each.
		if (slet.length()!=2) return false;
		if (isCoordChar(slet.charAt(0)) && isCoordChar(slet.charAt(1))) return true;
		return false;
	}

	public static boolean isCoordChar(char a){
		// 13 is the max value for standard implementation
		int boardSize = 13;
		// Only the first 13 map entries ('0'-'9', 'a'-'c') count, and the match is case-sensitive,
		// so "1B" is not a coordinate even though hexCharToInt would read it.
		for (int i = 0; i<boardSize; i++) if (a == asciiDecimalMap[i]) return true;
		return false;
	}
	
}
