/** Stand-in for GalleryFinal (cn.finalteam.galleryfinal), written for this app's callers: the app's image loader, handed to the
 * gallery with its configuration. This gallery shows no thumbnails, so it calls nothing on it. */
package cn.finalteam.galleryfinal;

public interface ImageLoader {
}
