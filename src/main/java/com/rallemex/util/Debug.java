package com.rallemex.util;

public class Debug
{
	
	/**
	 * Logs a failure that the caller goes on from.
	 */
	public static void debug(Throwable t)
	{
		t.printStackTrace();
	}
}
