/*
 * Immutable pair of an o_2 image and an int rotation used as a ProcessorInput; both are fixed at
 * construction.
 */
package app.capture;

import androidx.camera.core.o_2;

import app.camera.ProcessorInput;

public class ImageBundle implements ProcessorInput {

    private final o_2 image;
    private final int rotation;

    public ImageBundle(o_2 image, int rotation) {
        this.image = image;
        this.rotation = rotation;
    }

}
