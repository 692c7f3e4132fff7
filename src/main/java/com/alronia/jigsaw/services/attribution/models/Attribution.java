package com.alronia.jigsaw.services.attribution.models;

/**
 * Credit for an image; NO_ATTRIBUTION when the image needs none.
 */
public class Attribution {

    public static final Attribution NO_ATTRIBUTION = new Attribution();

}
