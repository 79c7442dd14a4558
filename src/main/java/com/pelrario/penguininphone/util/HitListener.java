package com.pelrario.penguininphone.util;

/**
 * Told when a tile leaves the screen.
 */
public interface HitListener {
    void onHit();
}
