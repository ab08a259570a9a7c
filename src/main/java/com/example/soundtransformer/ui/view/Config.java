/*
 * Shared press-effect values: shrink fraction, animation milliseconds, minimum gap between clicks.
 */
package com.example.soundtransformer.ui.view;

public class Config {
    public static final float animationFloat = 0.05f;
    public static final int animationTime = 150;
    public static final long clickSpaceTime = 500L;
}
