/*
 * Contract for an image: owning app, rounding flag and a URL chosen by width.
 */
package com.alronia.jigsaw.services.images.models;

public interface Image {

    String getApp();

    boolean isRounded();

    String getUrl(int width);

}
