/*
 * Binds a CameraX preview and an image-analysis use case to a lifecycle owner and forwards decoded
 * codes to one ScanListener. startIfPermitted checks the camera permission and calls bindCamera.
 * bindCamera recycles the analysis executor, waits asynchronously for the ProcessCameraProvider on
 * the main thread, unbinds everything and rebinds the preview plus a fresh ImageAnalyzer. Frames
 * are analyzed on a single-thread executor, and results pass from the analyzer through
 * forwardingListener to listener. Auto-focus is a one-shot centered focus request posted one
 * second after binding when enabled; stopCamera unbinds, clears the camera and cancels that
 * pending request.
 */
package app.scanner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import androidx.camera.core.Preview;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.lifecycle.ProcessCameraProvider;

import app.ids.AppLog;

import app.util.JoystickUtils;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class CameraController {
    /**
     * Replaced on every bind and in resetExecutor; the previous one is shut down first.
     */
    private ExecutorService executor;
    private PreviewView previewView;
    private ProcessCameraProvider cameraProvider;
    /**
     * Set by bindToLifecycle. It stays null until a bind succeeds and again after stopCamera,
     * which is what triggerAutoFocus checks.
     */
    private Camera cameraControl;
    /**
     * Recreated on every bind and kept so orientation changes can reach the current analyzer.
     */
    private ImageAnalyzer imageAnalyzer;
    private ScanListener listener;
    /**
     * Kept between binds so a later bind knows whether to schedule auto-focus. It is set by
     * triggerAutoFocus.
     */
    private boolean autoFocusEnabled = false;
    /**
     * Latest rotation from the orientation monitor. It only takes effect as the initial target
     * rotation of the next bind's use cases.
     */
    private int rotation = 0;

    CameraController(PreviewView previewView) {
        this.previewView = previewView;
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Example: 1920x1080 gives 1.78, which is nearer 16/9 (1.78) than 4/3 (1.33), so 1 is
     * returned; 1600x1200 gives 1.33 and returns 0. Ties go to 0.
     */
    private static int pickAspectRatio(int width, int height) {
        // Long side over short side makes the result the same in portrait and landscape.
        float previewRatio = 1.0f * Math.max(width, height) / Math.min(width, height);
        // Pick the aspect ratio (0 for 4:3, 1 for 16:9) that has the most closer value
        return Math.abs(previewRatio - 4f / 3) <= Math.abs(previewRatio - 16f / 9) ? 0 : 1;
    }

    private ImageAnalysis buildImageAnalysis(Context context) {
        final ImageAnalysis.Builder builder = new ImageAnalysis.Builder();

        int resolutionValue = 0;
        builder.setBackpressureStrategy(resolutionValue);

        final DisplayMetrics display = context.getResources().getDisplayMetrics();
        int screenWidth = display.widthPixels;
        int screenHeight = display.heightPixels;

        // Set initial target rotation, we will have to call this again if rotation changes
        // during the lifecycle of this use case
        builder.setTargetRotation(rotation);

        // Set initial aspect ratio, choosing between 4:3 and 16:9
        // aspect ratio = longside / shortside
        builder.setTargetAspectRatio(pickAspectRatio(screenWidth, screenHeight));

        // A new analyzer on every bind. Its results always go through forwardingListener, so a
        // later setListener call takes effect without rebinding.
        imageAnalyzer = new ImageAnalyzer();
        imageAnalyzer.setListener(forwardingListener);

        final ImageAnalysis imageAnalysis = builder.build();
        // Frames run on the executor that resetExecutor created at the start of this bind.
        imageAnalysis.setAnalyzer(executor, imageAnalyzer);
        return imageAnalysis;
    }

    /**
     * Reads the listener field at call time, so a null listener is skipped. It always returns
     * false, and the target's result is ignored.
     */
    private final ScanListener forwardingListener = new ScanListener() {
        @Override
        public boolean onCodeDetected(String code) {
            if (listener != null) {
                listener.onCodeDetected(code);
            }
            return false;
        }
    };

    private void bindCamera(final Context context, final LifecycleOwner lifecycleOwner) {
        // Also stops any current binding and any pending auto-focus before new use cases are set
        // up.
        resetExecutor();

        // CameraSelector
        final CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(1)
                .build();

        // build the lens with the preview
        final ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(context);
        // The listener runs on the main executor once the provider future completes, so binding
        // happens after this method has returned.
        future.addListener(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the provider cannot be obtained, the error is logged and nothing
                            // is bound.
                            cameraProvider = future.get();
                        } catch (ExecutionException | InterruptedException | CancellationException e) {
                            AppLog.logError("CameraManager", "cameraProvider", e);
                            return;
                        }

                        final Preview.Builder builder = new Preview.Builder();
                        builder.setTargetName("ScannerPreview");

                        final DisplayMetrics display = context.getResources().getDisplayMetrics();
                        int screenWidth = display.widthPixels;
                        int screenHeight = display.heightPixels;

                        // Set initial target rotation, we will have to call this again if rotation changes
                        // during the lifecycle of this use case
                        builder.setTargetRotation(rotation);

                        // Set initial aspect ratio, choosing between 4:3 and 16:9
                        // aspect ratio = longside / shortside
                        builder.setTargetAspectRatio(pickAspectRatio(screenWidth, screenHeight));

                        final Preview preview = builder.build();

                        // Must unbind the use-cases before rebinding them
                        cameraProvider.unbindAll();
                        // resetExecutor already set cameraControl to null, so a bind that throws
                        // leaves it null and no auto-focus is scheduled.
                        try {
                            // A variable number of use-cases can be passed here
                            cameraControl = cameraProvider.bindToLifecycle(
                                    lifecycleOwner,
                                    cameraSelector,
                                    preview,
                                    buildImageAnalysis(context));

                            // Attach the viewfinder's surface provider to preview use case
                            preview.setSurfaceProvider(previewView.getSurfaceProvider());
                        } catch (IllegalArgumentException | IllegalStateException e) {
                            AppLog.logError("CameraManager", "bindToLifecycle", e);
                        }

                        if (cameraControl != null && autoFocusEnabled) {
                            // Posted on the preview view so that stopCamera can cancel it with
                            // removeCallbacks.
                            previewView.postDelayed(autoFocusRunnable, 1000);
                        }
                    }
                }, ContextCompat.getMainExecutor(context));
    }

    private final Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // Turns the flag back on and issues one focus request.
            triggerAutoFocus(true);
        }
    };

    /**
     * The flag is recorded even when no camera is bound, so the next bind honours it.
     */
    void triggerAutoFocus(boolean enabled) {
        autoFocusEnabled = enabled;

        if (cameraControl == null) {
            return;
        }

        final MeteringPointFactory factory = new SurfaceOrientedMeteringPointFactory(previewView.getWidth(), previewView.getHeight());
        // The factory maps view coordinates using the view's size, so this point is the centre of
        // the preview. A 1080x1920 view gives (540, 960).
        final MeteringPoint center = factory.createPoint(previewView.getWidth() / 2f, previewView.getHeight() / 2f);
        // One focus request on that point, cancelled automatically after five seconds and not
        // repeated by this class.
        cameraControl.getCameraControl().startFocusAndMetering(new FocusMeteringAction.Builder(center, 1).setAutoCancelDuration(5, TimeUnit.SECONDS).build());
    }

    /**
     * Stops the camera first, then swaps in a new single-thread executor so new use cases never
     * run on the shut-down one.
     */
    void resetExecutor() {
        stopCamera();

        executor.shutdown();
        executor = Executors.newSingleThreadExecutor();
    }

    void setListener(ScanListener listener) {
        this.listener = listener;
    }

    void onOrientationChanged(JoystickUtils.OrientationEvent orientation) {
        // Stored for the next bind; the current analyzer receives the orientation value instead.
        rotation = orientation.getRotation();
        if (imageAnalyzer != null) {
            imageAnalyzer.setTargetRotation(orientation.getOrientation());
        }
    }

    /**
     * Without camera permission nothing is bound and nothing is requested. The bind is tried again
     * on the next call.
     */
    void startIfPermitted(Context context, LifecycleOwner lifecycleOwner) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            bindCamera(context, lifecycleOwner);
        }
    }

    void stopCamera() {
        // Only unbinding needs the provider, so this works before any bind has finished.
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        cameraControl = null;
        // Cancels an auto-focus request still waiting out its one-second delay.
        previewView.removeCallbacks(autoFocusRunnable);
    }
}
