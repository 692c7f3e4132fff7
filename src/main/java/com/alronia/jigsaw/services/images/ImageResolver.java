/*
 * Maps an image and a pixel width to a Uri, or null.
 */
package com.alronia.jigsaw.services.images;

import android.net.Uri;

import com.alronia.jigsaw.services.images.models.Image;

public interface ImageResolver {

    Uri resolve(Image image,
                int width);

}
