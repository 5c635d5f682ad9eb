/*
 * Supplies one shared gray Color through a public static field that is not final.
 */
package it.nornelix.common;

import java.awt.Color;

public class ColorPalette {
    public static Color gray = new Color(156, 176, 180);
}
