package com.rallemex.util;

/**
 * A table of objects keyed by small non-negative ints; it grows to the largest key set.
 */
public class IntTable
{
	
	private Object[] fValues;
	
	public IntTable(int capacity)
	{
		fValues = new Object[capacity];
	}
	
	public Object get(int key)
	{
		return key >= 0 && key < fValues.length ? fValues[key] : null;
	}
	
	public void set(int key, Object value)
	{
		if (key >= fValues.length)
		{
			Object[] values = new Object[key + 1];
			System.arraycopy(fValues, 0, values, 0, fValues.length);
			fValues = values;
		}
		fValues[key] = value;
	}
}
