package com.belrorix.agent.jones.stacy;

import com.parse.ParseObject;

import java.util.Comparator;

/**
 * Orders businesses by "name", with a null name sorted as "", like TabList's category order.
 */
public class BusinessObjectComparator implements Comparator<ParseObject> {

	@Override
	public int compare(ParseObject lhs, ParseObject rhs) {
		String str1 = lhs.getString("name");
		String str2 = rhs.getString("name");

		if (str1 == null) {
			str1 = "";
		}
		if (str2 == null) {
			str2 = "";
		}
		return str1.compareTo(str2);
	}
}
