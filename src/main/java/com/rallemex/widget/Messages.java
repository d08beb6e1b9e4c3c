/*
 * Reads localized strings from the com.rallemex.widget.messages bundle, loaded once at class
 * initialization; a missing key yields either the key itself or the caller's default.
 */
package com.rallemex.widget;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final ResourceBundle bundle;

    static {
        // If the bundle cannot be found, getBundle throws and this class fails to initialize.
        bundle = ResourceBundle.getBundle("com.rallemex.widget.messages"); //$NON-NLS-1$
    }

    /**
     * @param key
     * @return the string used in messages.properties
     */
    public static String getString(String key) {
        try {
            return bundle.getString(key);

        } catch (MissingResourceException e) {
            return key;
        }
    }

    public static String getString(String key, String _default) {
        try {
            return bundle.getString(key);

        } catch (MissingResourceException e) {
            return _default;
        }
    }
}
