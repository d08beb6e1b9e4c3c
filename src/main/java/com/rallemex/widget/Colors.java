/*
 * Keeps a fixed table of named 24-bit RGB colors and converts between names, packed ints, hex
 * strings and the SWT and AWT color types. The colors array is the single source: a static block
 * indexes it into colorMap by name and valueMap by value, and every lookup reads those maps or the
 * array. Parsing runs through rgb(String), which accepts a '#' hex string, a table name, bare hex,
 * or an rgb(...) functional form, and returns -1 when it finds no color. Formatting runs the other
 * way through toString and toHexString, which prefer a table name over hex. darker and brighter
 * step a color by FACTOR, or jump to a named dark or light variant when the table has one.
 */
package com.rallemex.widget;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.swt.graphics.RGB;

public class Colors
{

    /**
     * Values are packed as 0xRRGGBB with red in bits 16 to 23. Several names below share one
     * literal, for example V_AQUA and V_CYAN are both 65535, and these aliases matter for reverse
     * lookups.
     */
    public static final int V_BLACK = 0;
    public static final int V_SILVER = 0xc0c0c0;
    public static final int V_GRAY = 0x808080;
    public static final int V_WHITE = 0xffffff;
    public static final int V_MAROON = 0x800000;
    public static final int V_RED = 0xff0000;
    public static final int V_PURPLE = 0x800080;
    public static final int V_FUCHSIA = 0xff00ff;
    public static final int V_GREEN = 0x8000;
    public static final int V_LIME = 0xff00;
    public static final int V_OLIVE = 0x808000;
    public static final int V_YELLOW = 0xffff00;
    public static final int V_NAVY = 128;
    public static final int V_BLUE = 255;
    public static final int V_TEAL = 32896;
    public static final int V_AQUA = 65535;
    public static final int V_DARKBLUE = 139;
    public static final int V_MEDIUMBLUE = 205;
    public static final int V_DARKGREEN = 25600;
    public static final int V_DARKCYAN = 35723;
    public static final int V_DEEPSKYBLUE = 49151;
    public static final int V_DARKTURQUOISE = 52945;
    public static final int V_MEDIUMSPRINGGREEN = 64154;
    public static final int V_SPRINGGREEN = 65407;
    public static final int V_CYAN = 65535;
    public static final int V_MIDNIGHTBLUE = 1644912;
    public static final int V_DODGERBLUE = 2003199;
    public static final int V_LIGHTSEAGREEN = 2142890;
    public static final int V_FORESTGREEN = 2263842;
    public static final int V_SEAGREEN = 3050327;
    public static final int V_DARKSLATEGREY = 3100495;
    public static final int V_DARKSLATEGRAY = 3100495;
    public static final int V_LIMEGREEN = 3329330;
    public static final int V_MEDIUMSEAGREEN = 3978097;
    public static final int V_TURQUOISE = 4251856;
    public static final int V_ROYALBLUE = 4286945;
    public static final int V_STEELBLUE = 4620980;
    public static final int V_DARKSLATEBLUE = 4734347;
    public static final int V_MEDIUMTURQUOISE = 4772300;
    public static final int V_INDIGO = 4915330;
    public static final int V_DARKOLIVEGREEN = 5597999;
    public static final int V_CADETBLUE = 6266528;
    public static final int V_CORNFLOWERBLUE = 6591981;
    public static final int V_MEDIUMAQUAMARINE = 6737322;
    public static final int V_DIMGRAY = 6908265;
    public static final int V_DIMGREY = 6908265;
    public static final int V_SLATEBLUE = 6970061;
    public static final int V_OLIVEDRAB = 7048739;
    public static final int V_SLATEGRAY = 7372944;
    public static final int V_SLATEGREY = 7372944;
    public static final int V_LIGHTSLATEGRAY = 7833753;
    public static final int V_LIGHTSLATEGREY = 7833753;
    public static final int V_MEDIUMSLATEBLUE = 8087790;
    public static final int V_LAWNGREEN = 8190976;
    public static final int V_CHARTREUSE = 8388352;
    public static final int V_AQUAMARINE = 8388564;
    public static final int V_GREY = 8421504;
    public static final int V_SKYBLUE = 8900331;
    public static final int V_LIGHTSKYBLUE = 8900346;
    public static final int V_BLUEVIOLET = 9055202;
    public static final int V_DARKRED = 0x8b0000;
    public static final int V_DARKMAGENTA = 0x8b008b;
    public static final int V_SADDLEBROWN = 9127187;
    public static final int V_DARKSEAGREEN = 9419919;
    public static final int V_LIGHTGREEN = 9498256;
    public static final int V_MEDIUMPURPLE = 9662683;
    public static final int V_DARKVIOLET = 9699539;
    public static final int V_PALEGREEN = 10025880;
    public static final int V_DARKORCHID = 10040012;
    public static final int V_YELLOWGREEN = 10145074;
    public static final int V_SIENNA = 10506797;
    public static final int V_BROWN = 10824234;
    public static final int V_DARKGRAY = 11119017;
    public static final int V_DARKGREY = 11119017;
    public static final int V_LIGHTBLUE = 11393254;
    public static final int V_GREENYELLOW = 11403055;
    public static final int V_PALETURQUOISE = 11529966;
    public static final int V_LIGHTSTEELBLUE = 11584734;
    public static final int V_POWDERBLUE = 11591910;
    public static final int V_FIREBRICK = 11674146;
    public static final int V_DARKGOLDENROD = 12092939;
    public static final int V_MEDIUMORCHID = 12211667;
    public static final int V_ROSYBROWN = 12357519;
    public static final int V_DARKKHAKI = 12433259;
    public static final int V_MEDIUMVIOLETRED = 13047173;
    public static final int V_INDIANRED = 13458524;
    public static final int V_PERU = 13468991;
    public static final int V_CHOCOLATE = 13789470;
    public static final int V_TAN = 13808780;
    public static final int V_LIGHTGREY = 13882323;
    public static final int V_LIGHTGRAY = 13882323;
    public static final int V_THISTLE = 14204888;
    public static final int V_ORCHID = 14315734;
    public static final int V_GOLDENROD = 14329120;
    public static final int V_PALEVIOLETRED = 14381203;
    public static final int V_CRIMSON = 14423100;
    public static final int V_GAINSBORO = 14474460;
    public static final int V_PLUM = 14524637;
    public static final int V_BURLYWOOD = 14596231;
    public static final int V_LIGHTCYAN = 14745599;
    public static final int V_LAVENDER = 15132410;
    public static final int V_DARKSALMON = 15308410;
    public static final int V_VIOLET = 15631086;
    public static final int V_PALEGOLDENROD = 15657130;
    public static final int V_LIGHTCORAL = 15761536;
    public static final int V_KHAKI = 15787660;
    public static final int V_ALICEBLUE = 15792383;
    public static final int V_HONEYDEW = 15794160;
    public static final int V_AZURE = 15794175;
    public static final int V_SANDYBROWN = 16032864;
    public static final int V_WHEAT = 16113331;
    public static final int V_BEIGE = 16119260;
    public static final int V_WHITESMOKE = 16119285;
    public static final int V_MINTCREAM = 16121850;
    public static final int V_GHOSTWHITE = 16316671;
    public static final int V_SALMON = 16416882;
    public static final int V_ANTIQUEWHITE = 16444375;
    public static final int V_LINEN = 16445670;
    public static final int V_LIGHTGOLDENRODYELLOW = 16448210;
    public static final int V_OLDLACE = 16643558;
    public static final int V_MAGENTA = 16711935;
    public static final int V_DEEPPINK = 16716947;
    public static final int V_ORANGERED = 16729344;
    public static final int V_TOMATO = 16737095;
    public static final int V_HOTPINK = 16738740;
    public static final int V_CORAL = 16744272;
    public static final int V_DARKORANGE = 16747520;
    public static final int V_LIGHTSALMON = 16752762;
    public static final int V_ORANGE = 16753920;
    public static final int V_LIGHTPINK = 16758465;
    public static final int V_PINK = 16761035;
    public static final int V_GOLD = 16766720;
    public static final int V_PEACHPUFF = 16767673;
    public static final int V_NAVAJOWHITE = 16768685;
    public static final int V_MOCCASIN = 16770229;
    public static final int V_BISQUE = 16770244;
    public static final int V_MISTYROSE = 16770273;
    public static final int V_BLANCHEDALMOND = 16772045;
    public static final int V_PAPAYAWHIP = 16773077;
    public static final int V_LAVENDERBLUSH = 16773365;
    public static final int V_SEASHELL = 16774638;
    public static final int V_CORNSILK = 16775388;
    public static final int V_LEMONCHIFFON = 16775885;
    public static final int V_FLORALWHITE = 16775920;
    public static final int V_SNOW = 16775930;
    public static final int V_LIGHTYELLOW = 16777184;
    public static final int V_IVORY = 16777200;

    // Static Members
    private static final Colors.NamedColor colors[] = {
        new NamedColor("black", V_BLACK), new NamedColor("silver", V_SILVER), new NamedColor("gray", V_GRAY),
        new NamedColor("white", V_WHITE), new NamedColor("maroon", V_MAROON), new NamedColor("red", V_RED), new NamedColor("purple", V_PURPLE),
        new NamedColor("fuchsia", V_FUCHSIA), new NamedColor("green", V_GREEN), new NamedColor("lime", V_LIME), new NamedColor("olive", V_OLIVE),
        new NamedColor("yellow", V_YELLOW), new NamedColor("navy", V_NAVY), new NamedColor("blue", V_BLUE), new NamedColor("teal", V_TEAL),
        new NamedColor("aqua", V_AQUA), new NamedColor("darkblue", V_DARKBLUE), new NamedColor("mediumblue", V_MEDIUMBLUE),
        new NamedColor("darkgreen", V_DARKGREEN), new NamedColor("darkcyan", V_DARKCYAN), new NamedColor("deepskyblue", V_DEEPSKYBLUE),
        new NamedColor("darkturquoise", V_DARKTURQUOISE), new NamedColor("mediumspringgreen", V_MEDIUMSPRINGGREEN),
        new NamedColor("springgreen", V_SPRINGGREEN), new NamedColor("cyan", V_CYAN), new NamedColor("midnightblue", V_MIDNIGHTBLUE),
        new NamedColor("dodgerblue", V_DODGERBLUE), new NamedColor("lightseagreen", V_LIGHTSEAGREEN), new NamedColor("forestgreen", V_FORESTGREEN),
        new NamedColor("seagreen", V_SEAGREEN), new NamedColor("darkslategrey", V_DARKSLATEGREY), new NamedColor("darkslategray", V_DARKSLATEGRAY),
        new NamedColor("limegreen", V_LIMEGREEN), new NamedColor("mediumseagreen", V_MEDIUMSEAGREEN), new NamedColor("turquoise", V_TURQUOISE),
        new NamedColor("royalblue", V_ROYALBLUE), new NamedColor("steelblue", V_STEELBLUE), new NamedColor("darkslateblue", V_DARKSLATEBLUE),
        new NamedColor("mediumturquoise", V_MEDIUMTURQUOISE), new NamedColor("indigo", V_INDIGO), new NamedColor("darkolivegreen", V_DARKOLIVEGREEN),
        new NamedColor("cadetblue", V_CADETBLUE), new NamedColor("cornflowerblue", V_CORNFLOWERBLUE), new NamedColor("mediumaquamarine", V_MEDIUMAQUAMARINE),
        new NamedColor("dimgray", V_DIMGRAY), new NamedColor("dimgrey", V_DIMGREY), new NamedColor("slateblue", V_SLATEBLUE),
        new NamedColor("olivedrab", V_OLIVEDRAB), new NamedColor("slategray", V_SLATEGRAY), new NamedColor("slategrey", V_SLATEGREY),
        new NamedColor("lightslategray", V_LIGHTSLATEGRAY), new NamedColor("lightslategrey", V_LIGHTSLATEGREY), new NamedColor("mediumslateblue", V_MEDIUMSLATEBLUE),
        new NamedColor("lawngreen", V_LAWNGREEN), new NamedColor("chartreuse", V_CHARTREUSE), new NamedColor("aquamarine", V_AQUAMARINE),
        new NamedColor("grey", V_GREY), new NamedColor("skyblue", V_SKYBLUE), new NamedColor("lightskyblue", V_LIGHTSKYBLUE),
        new NamedColor("blueviolet", V_BLUEVIOLET), new NamedColor("darkred", V_DARKRED), new NamedColor("darkmagenta", V_DARKMAGENTA),
        new NamedColor("saddlebrown", V_SADDLEBROWN), new NamedColor("darkseagreen", V_DARKSEAGREEN), new NamedColor("lightgreen", V_LIGHTGREEN),
        new NamedColor("mediumpurple", V_MEDIUMPURPLE), new NamedColor("darkviolet", V_DARKVIOLET), new NamedColor("palegreen", V_PALEGREEN),
        new NamedColor("darkorchid", V_DARKORCHID), new NamedColor("yellowgreen", V_YELLOWGREEN), new NamedColor("sienna", V_SIENNA),
        new NamedColor("brown", V_BROWN), new NamedColor("darkgray", V_DARKGRAY), new NamedColor("darkgrey", V_DARKGREY),
        new NamedColor("lightblue", V_LIGHTBLUE), new NamedColor("greenyellow", V_GREENYELLOW), new NamedColor("paleturquoise", V_PALETURQUOISE),
        new NamedColor("lightsteelblue", V_LIGHTSTEELBLUE), new NamedColor("powderblue", V_POWDERBLUE), new NamedColor("firebrick", V_FIREBRICK),
        new NamedColor("darkgoldenrod", V_DARKGOLDENROD), new NamedColor("mediumorchid", V_MEDIUMORCHID), new NamedColor("rosybrown", V_ROSYBROWN),
        new NamedColor("darkkhaki", V_DARKKHAKI), new NamedColor("mediumvioletred", V_MEDIUMVIOLETRED), new NamedColor("indianred", V_INDIANRED),
        new NamedColor("peru", V_PERU), new NamedColor("chocolate", V_CHOCOLATE), new NamedColor("tan", V_TAN),
        new NamedColor("lightgrey", V_LIGHTGREY), new NamedColor("lightgray", V_LIGHTGRAY), new NamedColor("thistle", V_THISTLE),
        new NamedColor("orchid", V_ORCHID), new NamedColor("goldenrod", V_GOLDENROD), new NamedColor("palevioletred", V_PALEVIOLETRED),
        new NamedColor("crimson", V_CRIMSON), new NamedColor("gainsboro", V_GAINSBORO), new NamedColor("plum", V_PLUM),
        new NamedColor("burlywood", V_BURLYWOOD), new NamedColor("lightcyan", V_LIGHTCYAN), new NamedColor("lavender", V_LAVENDER),
        new NamedColor("darksalmon", V_DARKSALMON), new NamedColor("violet", V_VIOLET), new NamedColor("palegoldenrod", V_PALEGOLDENROD),
        new NamedColor("lightcoral", V_LIGHTCORAL), new NamedColor("khaki", V_KHAKI), new NamedColor("aliceblue", V_ALICEBLUE),
        new NamedColor("honeydew", V_HONEYDEW), new NamedColor("azure", V_AZURE), new NamedColor("sandybrown", V_SANDYBROWN),
        new NamedColor("wheat", V_WHEAT), new NamedColor("beige", V_BEIGE), new NamedColor("whitesmoke", V_WHITESMOKE),
        new NamedColor("mintcream", V_MINTCREAM), new NamedColor("ghostwhite", V_GHOSTWHITE), new NamedColor("salmon", V_SALMON),
        new NamedColor("antiquewhite", V_ANTIQUEWHITE), new NamedColor("linen", V_LINEN), new NamedColor("lightgoldenrodyellow", V_LIGHTGOLDENRODYELLOW),
        new NamedColor("oldlace", V_OLDLACE), new NamedColor("magenta", V_MAGENTA), new NamedColor("deeppink", V_DEEPPINK),
        new NamedColor("orangered", V_ORANGERED), new NamedColor("tomato", V_TOMATO), new NamedColor("hotpink", V_HOTPINK),
        new NamedColor("coral", V_CORAL), new NamedColor("darkorange", V_DARKORANGE), new NamedColor("lightsalmon", V_LIGHTSALMON),
        new NamedColor("orange", V_ORANGE), new NamedColor("lightpink", V_LIGHTPINK), new NamedColor("pink", V_PINK),
        new NamedColor("gold", V_GOLD), new NamedColor("peachpuff", V_PEACHPUFF), new NamedColor("navajowhite", V_NAVAJOWHITE),
        new NamedColor("moccasin", V_MOCCASIN), new NamedColor("bisque", V_BISQUE), new NamedColor("mistyrose", V_MISTYROSE),
        new NamedColor("blanchedalmond", V_BLANCHEDALMOND), new NamedColor("papayawhip", V_PAPAYAWHIP), new NamedColor("lavenderblush", V_LAVENDERBLUSH),
        new NamedColor("seashell", V_SEASHELL), new NamedColor("cornsilk", V_CORNSILK), new NamedColor("lemonchiffon", V_LEMONCHIFFON),
        new NamedColor("floralwhite", V_FLORALWHITE), new NamedColor("snow", V_SNOW), new NamedColor("lightyellow", V_LIGHTYELLOW),
        new NamedColor("ivory", V_IVORY)
    };
    /**
     * Maps each name to its NamedColor. Keys are the lowercase names as written in the table, so
     * lookups here are case sensitive.
     */
    private static final Map colorMap = new HashMap(colors.length);
    /**
     * Maps each value, as a boxed Integer, to its NamedColor. When two entries share a value the
     * one later in the array wins, so 65535 maps to cyan rather than aqua, and 13882323 maps to
     * lightgray rather than lightgrey.
     */
    private static final Map valueMap = new HashMap(colors.length);
    /**
     * 0x1000000 is the bit just above the 24 color bits. toHexString ORs it in to force a leading
     * digit that it then strips off.
     */
    private static final int COLOR_MASK = 0x1000000;
    /**
     * Step shared by darker, which multiplies by it, and brighter, which divides by it. Truncation
     * means the two do not undo each other: 255 darkens to 178, and 178 brightens to 254.
     */
    private static final double FACTOR = 0.7D;

    /**
     * Static initializers run in textual order, so colors and both empty maps already exist when
     * this block fills them.
     */
    static
    {
        for(int i = 0; i < colors.length; i++)
        {
            colorMap.put(colors[i].name, colors[i]);
            valueMap.put(new Integer(colors[i].value), colors[i]);
        }

    }

    /**
     * Every member is static, so an instance carries no state.
     */
    public Colors()
    {
    }

    /**
     * Returns the array itself, not a copy, so it is the same table that the index lookups read.
     */
    public static NamedColor[] getColors()
    {
        return colors;
    }

    public static String toHexString(int color)
    {
        // & binds tighter than |, so the color is cut to 24 bits before the marker bit is added.
        // For example, 0xff becomes 0x10000ff, whose hex is 10000ff, and dropping the first digit
        // gives #0000ff. Digits come out lowercase, and -1 gives #ffffff.
        return "#" + Integer.toHexString(COLOR_MASK | color & 0xffffff).substring(1);
    }

    public static String toHexString(RGB rgb)
    {
        // A null RGB yields null, not a string.
        if(rgb == null)
        {
            return null;
        } else
        {
            return toHexString(rgb(rgb.red, rgb.green, rgb.blue));
        }
    }

    public static String toHexString(int r, int g, int b)
    {
        return toHexString(rgb(r, g, b));
    }

    /**
     * Each component is masked to its low 8 bits before packing, so out-of-range input wraps
     * instead of spilling into the next component: 256 becomes 0 and -1 becomes 255.
     */
    public static int rgb(int r, int g, int b)
    {
        return (r & 0xff) << 16 | (g & 0xff) << 8 | b & 0xff;
    }

    public static int rgb(Color color)
    {
        if(color != null)
        {
            // AWT getRGB puts alpha in the top byte. The mask drops it so the result matches the
            // 24-bit table values.
            return color.getRGB() & 0xffffff;
        } else
        {
            // -1 is the no-color sentinel used across this class. It cannot collide with a masked
            // 24-bit value, which is never negative.
            return -1;
        }
    }

    public static int rgb(org.eclipse.swt.graphics.Color color)
    {
        if(color != null)
        {
            return rgb(color.getRed(), color.getGreen(), color.getBlue());
        } else
        {
            return -1;
        }
    }

    public static int rgb(RGB rgb)
    {
        if(rgb != null)
        {
            return rgb(rgb.red, rgb.green, rgb.blue);
        } else
        {
            return -1;
        }
    }

    /**
     * Resolves a color string to a packed int, or -1 when it cannot. The '#' and bare hex branches
     * do not mask the result to 24 bits, so '#1000000' yields 16777216.
     */
    public static int rgb(String name)
    {
        int rgb;
        Colors.NamedColor color;

        rgb = -1;
        color = null;
        if(name != null && name.length() > 0)
        {
            if(name.charAt(0) == '#')
            {
                try
                {
                    // A lone '#' leaves an empty string, which parseInt rejects, giving -1.
                    rgb = Integer.parseInt(name.substring(1), 16);
                }
                catch(NumberFormatException _ex)
                {
                    rgb = -1;
                }
            } else
            {
                // The exact, case-sensitive name lookup runs before any hex parsing. So 'Red'
                // misses the table, then fails as hex because R is not a hex digit, and the result
                // stays -1.
                color = (Colors.NamedColor) colorMap.get(name);
                if(color == null)
                {
                    try
                    {
                        // Any bare string of hex digits is read as a number, so 'ff0000' gives
                        // 0xff0000. A word made only of hex letters, such as 'beef', also parses
                        // here.
                        rgb = Integer.parseInt(name, 16);
                    }
                    catch(NumberFormatException _ex)
                    {
                        // functional form such as rgb(255, 0, 0) or rgb(100%, 0%, 0%)
                        if(name.startsWith("rgb"))
                        {
                            // Splitting on parentheses, commas and spaces turns 'rgb(255, 0, 0)'
                            // into the tokens rgb, 255, 0 and 0. Token 0 is the function word,
                            // which the t > 0 test skips. The prefix check is case sensitive and
                            // also admits 'rgba'.
                            StringTokenizer tk = new StringTokenizer(name, "(), ");
                            int t = 0;
                            // Starting from 0 means components that never appear stay 0, so
                            // 'rgb(255)' yields 0xff0000.
                            rgb = 0;
                            // Token t, from 1 to 3, lands at shift[t - 1]: red in bits 16 to 23,
                            // green in 8 to 15, blue in 0 to 7.
                            int shift[] = {16, 8, 0};
                            try
                            {
                                while(tk.hasMoreTokens())
                                {
                                    String s = tk.nextToken();
                                    int c = 0;
                                    if(t > 0)
                                    {
                                        // A percentage scales to 0..255 with integer division, so
                                        // 50% gives 255*50/100 = 127. Both forms then wrap to 8
                                        // bits, so 256 becomes 0 and 200% becomes 254.
                                        if(s.endsWith("%"))
                                            c = 255 * Integer.parseInt(s.substring(0, s.length() - 1)) / 100 & 0xff;
                                        else
                                            c = Integer.parseInt(s) & 0xff;
                                        rgb |= c << shift[t - 1];
                                    }
                                    // The loop stops after the third component, so a fourth value
                                    // such as an rgba alpha is ignored.
                                    if(t > 2)
                                        break;
                                    t++;
                                }
                            }
                            catch(NumberFormatException _ex2)
                            {
                                // One malformed component discards the whole result, even if the
                                // earlier components parsed.
                                rgb = -1;
                            }
                        }
                    }
                } else
                {
                    rgb = color.value;
                }
            }
        }
        return rgb;
    }

    public static RGB getRGB(int rgb)
    {
        // Negative input, including the -1 sentinel, maps to null. Bits above 23 are ignored by
        // the shifts and masks.
        if(rgb < 0)
            return null;
        else
            return new RGB(rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff);
    }

    public static RGB getRGB(String name)
    {
        // Decodes like getRGB(int) but starts from any form rgb(String) accepts, so 'rgb(100%, 0%,
        // 0%)' gives RGB(255, 0, 0).
        int rgb = rgb(name);
        if(rgb < 0)
            return null;
        else
            return new RGB(rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff);
    }

    /**
     * An out-of-range index returns null here, unlike getColorNameByIndex and getRGBByIndex, which
     * fall back to index 0.
     */
    public static NamedColor getColorByIndex(int i)
    {
        if(i >= 0 && i < colors.length)
            return colors[i];
        else
            return null;
    }

    /**
     * Matches the exact value only. For a shared value it returns the later alias, and an unnamed
     * value gives null.
     */
    public static NamedColor getColor(int rgb)
    {
        if(rgb != -1)
            return (NamedColor) valueMap.get(new Integer(rgb));
        else
            return null;
    }

    /**
     * Tries the name first, then parses the string and maps the number back to an entry. So
     * '#ff0000' returns the red entry, while '#010203' returns null because no entry has that
     * value.
     */
    public static NamedColor getColor(String name)
    {
        if(name != null)
        {
            NamedColor color = (NamedColor) colorMap.get(name);
            if(color == null)
            {
                int rgb = rgb(name);
                if(rgb != -1)
                    color = (NamedColor) valueMap.get(new Integer(rgb));
            }
            return color;
        } else
        {
            return null;
        }
    }

    public static String getColorNameByIndex(int i)
    {
        // An out-of-range index falls back to entry 0, so the result is black rather than null.
        if(i < 0 || i >= colors.length)
            i = 0;
        return colors[i].name;
    }

    public static int getCount()
    {
        return colors.length;
    }

    public static int getRGBByIndex(int i)
    {
        // The same fallback to entry 0 applies, so a bad index yields 0.
        if(i < 0 || i >= colors.length)
            i = 0;
        return colors[i].value;
    }

    /**
     * Needs no -1 check: no key is negative, so negative values simply return null.
     */
    public static String getColorNameByValue(int rgb)
    {
        Object color = valueMap.get(new Integer(rgb));
        if(color != null)
            return ((NamedColor)color).name;
        else
            return null;
    }

    /**
     * Returns a name or a '#rrggbb' string. A table name with a 'dark' variant returns that
     * variant's name, so 'red' gives 'darkred'. Any other color has each component scaled by
     * FACTOR, so 'white' gives '#b2b2b2'.
     */
    public static String darker(String name)
    {
        // Null or empty input returns the table name for value 0, which is black.
        if(name == null || name.length() == 0)
            return getColorNameByValue(0);
        int rgb = 0;
        // Unlike brighter, this does not lowercase the input, so 'Red' misses the table and falls
        // through to number parsing.
        Colors.NamedColor color = (Colors.NamedColor) colorMap.get(name);
        if(color != null)
        {
            rgb = color.value;
            Colors.NamedColor dark = (Colors.NamedColor) colorMap.get("dark" + name);
            if(dark != null)
                return dark.name;
        } else
        {
            try
            {
                // Integer.decode accepts '#ff0000', '0xff0000' and decimal text. So digit-only
                // input such as '255' is read as decimal, and input with a leading 0 as octal.
                rgb = Integer.decode(name).intValue();
            }
            catch(NumberFormatException _ex)
            {
                try
                {
                    // Bare hex such as 'ff0000' fails decode and is read here instead.
                    rgb = Integer.valueOf(name, 16).intValue();
                }
                catch(NumberFormatException _ex2)
                {
                    // Unparsable input leaves rgb at 0, which skips the scaling below and returns
                    // the input unchanged.
                    rgb = 0;
                }
            }
        }
        // Black (value 0) and unparsable input are both returned as given, since there is nothing
        // to scale.
        if(rgb > 0)
        {
            int r = rgb >> 16 & 0xff;
            int g = rgb >> 8 & 0xff;
            int b = rgb & 0xff;
            // The cast truncates, so 128 becomes 89 rather than 89.6.
            r = (int)(FACTOR * r);
            g = (int)(FACTOR * g);
            b = (int)(FACTOR * b);
            name = toHexString(r, g, b);
        }
        return name;
    }

    /**
     * The test excludes index 0, but that index still yields black, the same as an out-of-range
     * index.
     */
    public static String darkerByIndex(int i)
    {
        if(i > 0 && i < colors.length)
            return darker(colors[i].name);
        else
            return getColorNameByValue(0);
    }

    /**
     * Mirrors darker but divides by FACTOR. It lowercases the input first, so 'Green' finds the
     * table entry and returns 'lightgreen'.
     */
    public static String brighter(String name)
    {
        // Null or empty input returns black's name.
        if(name == null || name.length() == 0)
            return getColorNameByValue(0);
        int rgb = -1;
        String string = name.toLowerCase();
        Colors.NamedColor color = (Colors.NamedColor) colorMap.get(string);
        if(color != null)
        {
            rgb = color.value;
            // A named 'light' variant wins over arithmetic, so 'blue' gives 'lightblue'.
            Colors.NamedColor bright = (Colors.NamedColor) colorMap.get("light" + string);
            if(bright != null)
                return bright.name;
        } else
        {
            try
            {
                rgb = Integer.decode(string).intValue();
            }
            catch(NumberFormatException _ex)
            {
                try
                {
                    rgb = Integer.valueOf(string, 16).intValue();
                }
                catch(NumberFormatException _ex2)
                {
                    // Unparsable input leaves -1, so the lowercased string is returned unchanged.
                    rgb = -1;
                }
            }
        }
        if(rgb != -1)
            if(rgb == 0)
            {
                // Division cannot lift 0, so pure black jumps to the darkgray value. That value's
                // name resolves to 'darkgrey' because that alias comes later in the table.
                string = getColorNameByValue(V_DARKGRAY);
            } else
            {
                int r = rgb >> 16 & 0xff;
                int g = rgb >> 8 & 0xff;
                int b = rgb & 0xff;
                // Components of 1 or 2 are raised to 3 first, because truncated division would
                // leave them stuck: 1/0.7 is 1.43, which truncates back to 1, while 3/0.7 gives 4.
                // Zero components stay 0.
                int min = 3;
                if(r > 0 && r < min)
                    r = min;
                if(g > 0 && g < min)
                    g = min;
                if(b > 0 && b < min)
                    b = min;
                // Each result is capped at 255. For example, 'maroon' (0x800000) gives 128/0.7 =
                // 182, so the result is '#b60000'.
                r = Math.min((int)(r / FACTOR), 255);
                g = Math.min((int)(g / FACTOR), 255);
                b = Math.min((int)(b / FACTOR), 255);
                string = toHexString(r, g, b);
            }
        return string;
    }

    public static String toString(RGB rgb)
    {
        if(rgb == null)
            return null;
        // Packs the same way as rgb(int, int, int), then prefers a table name. RGB(255, 0, 0)
        // gives 'red', and RGB(1, 2, 3) gives '#010203'.
        int rgbInt = (rgb.red & 0xff) << 16 | (rgb.green & 0xff) << 8 | rgb.blue & 0xff;
        String name = getColorNameByValue(rgbInt);
        if(name == null)
            name = toHexString(rgbInt);
        return name;
    }

    /**
     * Returns the name if the exact value is in the table, taking the later alias for shared
     * values, so 65535 gives 'cyan'. Otherwise it returns hex through toHexString, which masks to
     * 24 bits.
     */
    public static String toString(int rgb)
    {
        String name = getColorNameByValue(rgb);
        if(name == null)
            name = toHexString(rgb);
        return name;
    }

    /**
     * Pairs a name with a packed 0xRRGGBB value and has no setters. Its instances are the entries
     * of the table and of both maps.
     */
    public static class NamedColor
    {

        public String getName()
        {
            return name;
        }

        public RGB getRGB()
        {
            // Converts through Colors.getRGB(int), so a negative value gives null.
            return Colors.getRGB(value);
        }

        public int getValue()
        {
            return value;
        }

        /**
         * Two entries are equal only when both value and name match, so 'aqua' and 'cyan' share
         * 65535 but are not equal.
         */
        public boolean equals(Object sc)
        {
            if(this == sc)
                return true;
            if(sc instanceof NamedColor)
            {
                NamedColor c = (NamedColor)sc;
                if(c.value == value)
                    return name == c.name || name != null && name.equals(c.name);
            }
            return false;
        }

        /**
         * Hashing by value alone stays consistent with equals, because equal entries always share
         * a value. Aliases land in the same bucket.
         */
        public int hashCode()
        {
            return value;
        }

        public NamedColor(String n, int v)
        {
            name = n;
            value = v;
        }

        // Member Variables
        private String name;
        private int value;
    }

}
