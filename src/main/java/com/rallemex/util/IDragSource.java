package com.rallemex.util;

/**
 * <p>
 * A mechanism of getting the source code of an source object
 * </p>
 */
public interface IDragSource {
	public static final int FULL = 0;
	
	public static final int LONG = 1;
	
	public static final int MEDIUM = 2;
	
	public static final int SHORT = 3;
	
	/**
	 * Detail level used when the caller gives none; same as MEDIUM.
	 */
	public static final int DEFAULT = MEDIUM;
	
	public String toSource();
	
	public String toSource(int detail);
}
