// Stand-in for Minecraft's EntityRenderer (not served by a registry): only the members this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    protected float f_114477_;
    protected float f_114478_ = 1.0F;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
    }

    public abstract ResourceLocation m_5478_(T entity);

    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        if (m_6512_(entity)) m_7649_(entity, entity.m_5446_(), pose, buffers, light);
    }

    protected boolean m_6512_(T entity) { return entity.m_8077_(); }

    // Nothing is drawn; the label's pose is pushed and popped as a name tag would be.
    protected void m_7649_(T entity, Component name, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        pose.m_252880_(0.0F, entity.m_20206_() + 0.5F, 0.0F);
        pose.m_252781_(f_114476_.m_253208_());
        pose.m_85841_(-0.025F, -0.025F, 0.025F);
        pose.m_85849_();
    }
}
