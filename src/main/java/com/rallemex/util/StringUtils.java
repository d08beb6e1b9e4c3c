package com.rallemex.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtils
{
	
	public static final String[] EMPTY_STRINGS = new String[0];
	
	/**
	 * Null-safe: two nulls are equal, a null and a string are not.
	 */
	public static boolean equals(String s1, String s2)
	{
		return s1 == null ? s2 == null : s1.equals(s2);
	}
	
	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}
	
	/**
	 * Every piece between separators is kept, empty ones too; "a,,b" gives "a", "", "b".
	 */
	public static String[] split(String s, char separator)
	{
		List list = new ArrayList();
		int start = 0;
		int index;
		while ((index = s.indexOf(separator, start)) != -1)
		{
			list.add(s.substring(start, index));
			start = index + 1;
		}
		list.add(s.substring(start));
		return (String[])list.toArray(new String[list.size()]);
	}
}
