/** Stand-in for GalleryFinal (cn.finalteam.galleryfinal), written for this app's callers: the gallery's look; only the default exists. */
package cn.finalteam.galleryfinal;

public class ThemeConfig {
    public static final ThemeConfig DEFAULT = new ThemeConfig();
}
