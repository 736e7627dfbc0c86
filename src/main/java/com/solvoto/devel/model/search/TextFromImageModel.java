package com.solvoto.devel.model.search;

/**
 * Text read from an image.
 */
public class TextFromImageModel {
}
