/*
 * An empty class with no fields, methods or behavior of its own.
 */
package com.rallemex.lw;

public class Tool {
}
