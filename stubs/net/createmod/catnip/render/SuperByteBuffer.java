// Stand-in for catnip's SuperByteBuffer (not served by a registry): only the members this mod calls.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import org.joml.Matrix4f;

// Keeps the model transform and light; renderInto draws nothing and counts the calls.
public class SuperByteBuffer {
    public final Object model, state;
    public final Matrix4f transform = new Matrix4f();
    public int light, renders;

    public SuperByteBuffer(Object model, Object state) {
        this.model = model;
        this.state = state;
    }

    public SuperByteBuffer translate(float x, float y, float z) { transform.translate(x, y, z); return this; }

    public SuperByteBuffer center() { return translate(.5f, .5f, .5f); }

    public SuperByteBuffer uncenter() { return translate(-.5f, -.5f, -.5f); }

    public SuperByteBuffer rotateXDegrees(float deg) { transform.rotateX((float) Math.toRadians(deg)); return this; }

    public SuperByteBuffer rotateYDegrees(float deg) { transform.rotateY((float) Math.toRadians(deg)); return this; }

    public SuperByteBuffer rotateZDegrees(float deg) { transform.rotateZ((float) Math.toRadians(deg)); return this; }

    public SuperByteBuffer scale(float s) { transform.scale(s); return this; }

    public SuperByteBuffer light(int light) { this.light = light; return this; }

    public void renderInto(PoseStack ms, VertexConsumer consumer) { renders++; }
}
