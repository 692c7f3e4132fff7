/*
 * Resolves an image to a Uri by asking several resolvers in turn and returning the first non-null
 * answer.
 */
package com.alronia.jigsaw.services.images;

import android.net.Uri;

import com.alronia.jigsaw.services.images.models.Image;

public class DelegatingImageResolver implements ImageResolver {

    private final ImageResolver[] mResolvers;

    public DelegatingImageResolver(final ImageResolver... resolvers) {
        mResolvers = resolvers;
    }

    @Override
    public Uri resolve(final Image image,
                       final int width) {
        // Constructor argument order sets priority; null comes back only when no resolver gives a
        // Uri.
        for (final ImageResolver resolver : mResolvers) {
            final Uri uri = resolver.resolve(image, width);
            if (uri != null) {
                return uri;
            }
        }
        return null;
    }

}
