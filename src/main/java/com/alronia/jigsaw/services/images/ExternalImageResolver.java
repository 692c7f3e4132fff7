/*
 * Turns the image's URL for the given width into a Uri; null when it has none, so a delegating
 * resolver tries the next.
 */
package com.alronia.jigsaw.services.images;

import android.net.Uri;

import com.alronia.jigsaw.services.images.models.Image;

public class ExternalImageResolver implements ImageResolver {

    @Override
    public Uri resolve(final Image image,
                       final int width) {
        final String url = image.getUrl(width);
        return url != null
               ? Uri.parse(url)
               : null;
    }

}
