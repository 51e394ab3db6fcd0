package com.telvoto.baselibrary.utils;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * The image loader handed to GalleryFinal with its configuration (images load through Glide).
 */
public class GlideImageLoader implements ImageLoader {
}
