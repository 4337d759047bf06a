// Stand-in for Flywheel's TransformedInstance (not served by a registry): only the members this mod calls.
package dev.engine_room.flywheel.lib.instance;

import org.joml.Matrix4f;

public class TransformedInstance {
    public final Matrix4f pose = new Matrix4f();

    public TransformedInstance setIdentityTransform() { pose.identity(); return this; }

    public TransformedInstance translate(float x, float y, float z) { pose.translate(x, y, z); return this; }

    public TransformedInstance rotateYDegrees(float deg) { pose.rotateY((float) Math.toRadians(deg)); return this; }

    public TransformedInstance scale(float x, float y, float z) { pose.scale(x, y, z); return this; }

    public TransformedInstance scale(float s) { return scale(s, s, s); }

    /**
     * Does nothing here; Flywheel's marks the instance so its data is uploaded again.
     */
    public TransformedInstance setChanged() { return this; }
}
