package com.alronia.jigsaw;

/**
 * Implemented by the application, so the library reaches its Jigsaw through the application context.
 */
public interface JigsawInjector {

    Jigsaw getJigsaw();

}
