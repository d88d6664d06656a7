/*
 * Asynchronous step that turns a Surface into a SurfaceRequestImpl for a consumer node. It first
 * checks that the node is open, then builds the request from the surface, the pipeline's stream
 * resolution, the rotation and both callbacks. It then links the request to the node and returns
 * it as an already completed future. A node accepts only one linked request.
 */
package unnamed;

import android.util.Size;
import android.view.Surface;

public final class SurfaceLinker implements AsyncTransform {
    public final CameraPipeline pipeline;
    public final ProcessorNode consumer;
    public final int rotation;
    public final SurfaceCallback callbackA;
    public final SurfaceCallback callbackB;

    public SurfaceLinker(CameraPipeline pipeline, ProcessorNode consumer, int rotation, SurfaceCallback callbackA, SurfaceCallback callbackB) {
        this.pipeline = pipeline;
        this.consumer = consumer;
        this.rotation = rotation;
        this.callbackA = callbackA;
        this.callbackB = callbackB;
    }

    @Override
    public final ExecutableFuture apply(Object input) {
        final var node = this.consumer;
        final var surface = (Surface) input;
        final var cameraPipeline = this.pipeline;
        cameraPipeline.getClass();
        surface.getClass();
        boolean bl = true;
        try {
            // ensureOpen may throw CameraException without declaring it
            if (false) {
                throw (CameraException) null;
            }
            node.ensureOpen();
        } catch (CameraException e) {
            // An ensureOpen failure becomes a completed future holding the exception, so it
            // reaches the chain's listeners instead of being thrown.
            return new CompletedFuture(1, e);
        }
        final var streamSpec = cameraPipeline.streamSpec;
        final var throwable = surface;
        Size referenceInfo = streamSpec.resolution;
        final var screenSize = this.rotation;
        SurfaceCallback cropRegion = this.callbackA;
        SurfaceCallback sensorRotation = this.callbackB;
        SurfaceRequestImpl surfaceRequest = new SurfaceRequestImpl(throwable, screenSize, referenceInfo, cropRegion, sensorRotation);
        ConsumerCallback output = new ConsumerCallback(node, 1);
        final var s = CameraUtils.directExecutor();
        surfaceRequest.closeCompleter.future.addListener(output, s);
        if (node.linkedOutput != null) {
            bl = false;
        }
        // bl turns false if linkedOutput is already set, and checkState receives that flag with
        // the linked-once message before linkedOutput is overwritten.
        SupportUtils.checkState("Consumer can only be linked once.", bl);
        node.linkedOutput = surfaceRequest;
        return CommonUtils.immediateFuture(surfaceRequest);
    }
}
