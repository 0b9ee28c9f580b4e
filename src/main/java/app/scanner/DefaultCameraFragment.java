/*
 * Concrete, instantiable form of CameraFragment that adds no behavior of its own.
 */
package app.scanner;

public class DefaultCameraFragment extends CameraFragment {

}
