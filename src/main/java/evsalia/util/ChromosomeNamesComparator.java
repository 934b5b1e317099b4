package evsalia.util;

import java.util.Comparator;

/**
 * Orders chromosome names, with or without "chr": numbered chromosomes first in numeric order
 * (2 before 10), then the other names (X, Y, M ...) in alphabetical order.
 */
public class ChromosomeNamesComparator implements Comparator<String> {

	public int compare(String a, String b) {
		String x = a.replaceFirst("^chr", "");
		String y = b.replaceFirst("^chr", "");
		boolean xNumber = x.matches("\\d+");
		boolean yNumber = y.matches("\\d+");
		int order;
		// Names of more than 18 digits may not fit a long and then throw NumberFormatException.
		if (xNumber && yNumber)
			order = Long.compare(Long.parseLong(x), Long.parseLong(y));
		else if (xNumber != yNumber)
			order = xNumber ? -1 : 1;
		else
			order = x.compareTo(y);
		// Ties such as "chr1" and "1", or "01" and "1", fall back to the full names, so distinct
		// names never compare equal.
		return order != 0 ? order : a.compareTo(b);
	}
}
