// Stand-in for Minecraft's EntityModelSet (not served by a registry): only the members this mod calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public class EntityModelSet {
    // Layer definitions by location; the host adds the ones registered through RegisterLayerDefinitions.
    public final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    /**
     * Only the player layer is known from the start, while Minecraft's set bakes every vanilla
     * layer on resource reload.
     */
    public EntityModelSet() { roots.put(ModelLayers.f_171162_, playerLayer()); }

    public ModelPart m_171103_(ModelLayerLocation location) {
        LayerDefinition def = roots.get(location);
        if (def == null) throw new IllegalArgumentException("No model for layer " + location);
        return def.m_171564_();
    }

    // The player's parts with their usual pivots: an 8x8x8 head and 4-wide limbs on a 64x64 skin.
    private static LayerDefinition playerLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        box(root, "head", 0, 0, -4, -8, -4, 8, 8, 8, 0, 0, 0);
        // Overlay boxes here are not inflated, so they coincide with the inner parts, while
        // Minecraft grows the hat, jacket, sleeves and pants slightly outward.
        box(root, "hat", 32, 0, -4, -8, -4, 8, 8, 8, 0, 0, 0);
        box(root, "body", 16, 16, -4, 0, -2, 8, 12, 4, 0, 0, 0);
        box(root, "jacket", 16, 32, -4, 0, -2, 8, 12, 4, 0, 0, 0);
        box(root, "right_arm", 40, 16, -3, -2, -2, 4, 12, 4, -5, 2, 0);
        box(root, "right_sleeve", 40, 32, -3, -2, -2, 4, 12, 4, -5, 2, 0);
        box(root, "left_arm", 32, 48, -1, -2, -2, 4, 12, 4, 5, 2, 0);
        box(root, "left_sleeve", 48, 48, -1, -2, -2, 4, 12, 4, 5, 2, 0);
        box(root, "right_leg", 0, 16, -2, 0, -2, 4, 12, 4, -1.9F, 12, 0);
        box(root, "right_pants", 0, 32, -2, 0, -2, 4, 12, 4, -1.9F, 12, 0);
        box(root, "left_leg", 16, 48, -2, 0, -2, 4, 12, 4, 1.9F, 12, 0);
        box(root, "left_pants", 0, 48, -2, 0, -2, 4, 12, 4, 1.9F, 12, 0);
        box(root, "ear", 24, 0, -3, -6, -1, 6, 6, 1, 0, 0, 0);
        box(root, "cloak", 0, 0, -5, 0, -1, 10, 16, 1, 0, 0, 0);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    private static void box(PartDefinition root, String name, int u, int v, float x, float y, float z, float w, float h, float d, float px, float py, float pz) {
        root.m_171599_(name, CubeListBuilder.m_171558_().m_171514_(u, v).m_171481_(x, y, z, w, h, d), PartPose.m_171419_(px, py, pz));
    }
}
