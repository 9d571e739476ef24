package jungle;

import java.util.HashMap;

import unnamed.MainFrame;
import unnamed.TreeExporter;

/**
 * Command line entry point.  Without arguments it opens the main frame,
 * otherwise the parsed arguments are passed on to a TreeExporter.
 */
public class Tarzan {
	private static String intArgKey = "";
	private static String optionalIntKey = "";
	private static String textArgKey = "";
	private static String missingMessage = "";
	private static String prefixMarker = "";
	
	/**
	 * Main method that either opens the main frame or runs the exporter
	 * with the given arguments.
	 * @param args Command line arguments
	 */
	public static void main(String[] args) {
		HashMap map = parseArgs(args);
		if(args.length == 0) {
			new MainFrame(10);
		}
		else if (map.get(intArgKey) != null) {
			int minRows = new Integer((String) map.get(intArgKey)).intValue();
			int minChanges = 0;
			if (map.get(optionalIntKey) != null) {
				minChanges = new Integer((String) map.get(optionalIntKey)).intValue();
			}
			String fileName = (String) map.get(textArgKey);
			if(fileName == null) {
				System.out.println(missingMessage);
				return;
			}
			new TreeExporter().generateUntil(4,4,minRows,minChanges,fileName);
		}
	}
	
	/**
	 * This method parses the value of each prefix in the array and returns
	 * them as a HashMap
	 * @param  args Arguments given on the command line
	 * @return The HashMap of parsed arguments
	 */
	private static HashMap parseArgs(String[] args) {
		HashMap ret = new HashMap();
		int i;
		for(i = 0;i < args.length;i++) {
			if(args[i].startsWith(prefixMarker) && i+1 < args.length) {
				ret.put(args[i].substring(args[i].indexOf(prefixMarker)+1),args[i+1]);
			}
		}
		return ret;
	}

	//  Decodes a simply-encrypted String
	private static String decode(String str) {
		int length = str.length();
		char[] charArray = new char[length];
		for(int i=0;i<length;i++) {
			charArray[i] = (char) (str.charAt(i)^0xFFFEA2EB);  
		}
		return new String(charArray);
	}

	static{
		intArgKey = decode(intArgKey);
		optionalIntKey = decode(optionalIntKey);
		textArgKey = decode(textArgKey);
		missingMessage = decode(missingMessage);
		prefixMarker = decode(prefixMarker);
	}
	
}
