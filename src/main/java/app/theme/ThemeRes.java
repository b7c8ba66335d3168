/*
 * Holds a public, reassignable theme style resource id for other code to read.
 */
package app.theme;

public abstract class ThemeRes {
    public static int themeStyle = 2131820619;
}
