// Stand-in for Create's PartialItemModelRenderer (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.item.render;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemStack;

// One renderer, set up for each item drawn; nothing is drawn: the stack, model and light last drawn are kept.
public class PartialItemModelRenderer {
    public static final PartialItemModelRenderer INSTANCE = new PartialItemModelRenderer();
    private ItemStack stack = ItemStack.f_41583_;
    public ItemStack lastStack = ItemStack.f_41583_;
    public BakedModel lastModel;
    public int lastLight, renders;

    static PartialItemModelRenderer of(ItemStack stack) { INSTANCE.stack = stack; return INSTANCE; }

    public void render(BakedModel model, int light) {
        lastStack = stack;
        lastModel = model;
        lastLight = light;
        renders++;
    }
}
