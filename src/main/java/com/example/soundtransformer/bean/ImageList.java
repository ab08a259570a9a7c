package com.example.soundtransformer.bean;

/**
 * The answer of the home image list; nothing reads its fields.
 */
public class ImageList {
}
