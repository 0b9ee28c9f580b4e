/*
 * Abstract stage that maps one ProcessorInput to one ProcessorOutput through process.
 */
package app.capture;

import app.camera.ProcessorInput;
import app.camera.ProcessorOutput;

public abstract class CaptureProcessor {

    public abstract ProcessorOutput process(ProcessorInput rotation);

}
