/*
 * Defines the JEI page type that lists brass chest loot, one 160 by 80 page per
 * BrassChestLootEntry. setRecipe places a single output slot on the right holding the entry's item
 * stack. draw then paints a shadow, an arrow, a tilted 3D brass chest on the left, and the count,
 * chance and pool texts, all laid out around that slot. The chest model is built on the first draw
 * and kept in a field for every later page. getRegistryName derives each page's name from the
 * entry's item id.
 */
package com.lanrolix.compat.jei;

import com.lanrolix.client.model.BrassChestModel;
import com.lanrolix.content.AllBlocks;
import com.lanrolix.loot.BrassChestLootEntry;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.simibubi.create.foundation.gui.AllGuiTextures;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class BrassChestLootCategory implements IRecipeCategory<BrassChestLootEntry> {

    /**
     * Shared key that ties this category to the entries and catalyst registered under the same
     * type in the plugin.
     */
    public static final RecipeType<BrassChestLootEntry> TYPE =
            RecipeType.create("lanrolix", "brass_chest_loot", BrassChestLootEntry.class);

    private static final ResourceLocation CHEST_TEXTURE =
            new ResourceLocation("lanrolix", "textures/entity/chest/brass.png");

    private static final int WIDTH  = 160;
    private static final int HEIGHT = 80;

    private final IDrawable icon;
    private final Component title;

    /**
     * Stays null until the first draw; only getChestModel assigns it.
     */
    private BrassChestModel chestModel;

    public BrassChestLootCategory(IGuiHelper guiHelper) {
        this.icon  = guiHelper.createDrawableIngredient(VanillaTypes.ITEM_STACK,
                new ItemStack(AllBlocks.BRASS_CHEST.get()));
        this.title = Component.m_237115_("jei.lanrolix.brass_chest_loot");
    }

    /**
     * Builds the model from its layer on the first call and returns the same instance after that,
     * so the constructor can run before the layer is needed.
     */
    private BrassChestModel getChestModel() {
        if (chestModel == null) {
            chestModel = new BrassChestModel(
                    Minecraft.m_91087_().m_167973_().m_171103_(BrassChestModel.LAYER_LOCATION));
        }
        return chestModel;
    }

    @Override
    public RecipeType<BrassChestLootEntry> getRecipeType() { return TYPE; }

    @Override
    public Component getTitle() { return title; }

    @Override
    public int getWidth() { return WIDTH; }

    @Override
    public int getHeight() { return HEIGHT; }

    @Nullable
    @Override
    public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, BrassChestLootEntry recipe, IFocusGroup focuses) {
        // The stack is built once here and only used when it has contents, so an entry with an
        // empty stack gets a page with no slot.
        ItemStack result = recipe.createItemStack();
        if (!result.m_41619_()) {
            // The slot's item spans x 105 to 121, so its center is x 113, the anchor that draw
            // uses to center the count and chance texts.
            builder.addSlot(RecipeIngredientRole.OUTPUT, 105, 29)
                    .setBackground(asSlotDrawable(), -1, -1)
                    .addItemStack(result);
        }
    }

    @Override
    public void draw(BrassChestLootEntry recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics gfx, double mouseX, double mouseY) {
        gfx.m_280168_();
        Font font = Minecraft.m_91087_().f_91062_;

        // Standard JEI drop-shadow under the chest position
        AllGuiTextures.JEI_SHADOW.render(gfx, 12, 52);

        // Standard JEI arrow connecting chest to output slot
        AllGuiTextures.JEI_ARROW.render(gfx, 60, 32);

        // ── 3D chest ─────────────────────────────────────────────────────────
        renderChest3D(gfx, 38, 42);

        // ── Count multiplier, centered above the output slot ─────────────────
        if (recipe.maxCount() > 1) {
            // Shown only when maxCount is above 1, so a single guaranteed item has no multiplier.
            // It is centered by halving its width with integer division: a 13 pixel wide text
            // gives 6, so it starts at x 107.
            String countText = "x" + recipe.getFormattedCount();
            int countWidth = font.m_92895_(countText);
            gfx.m_280056_(font, countText, 113 - countWidth / 2, 20, 0x888888, false);
        }

        // ── Chance — small grey label above, gold value, both centered at x=113 ──
        int slotCenterX = 113;
        // The label and the value below it are centered separately on x 113 from their own widths,
        // so each stays centered whatever the translation's length.
        Component chanceLabel = Component.m_237115_("jei.lanrolix.chance_label");
        int labelWidth = font.m_92852_(chanceLabel);
        gfx.m_280614_(font, chanceLabel, slotCenterX - labelWidth / 2, 52, 0x888888, false);
        String chance = recipe.getFormattedChance();
        int chanceWidth = font.m_92895_(chance);
        gfx.m_280056_(font, chance, slotCenterX - chanceWidth / 2, 63, 0xD4A24E, false);

        // ── Pool label centered below the chest model ─────────────────────────
        String poolKey = "jei.lanrolix.pool." + recipe.poolId();
        Component poolText = Component.m_237115_(poolKey);
        int poolWidth = font.m_92852_(poolText);
        // Centered on x 40, next to the chest's center at x 38, and drawn at y 69 below the
        // shadow.
        gfx.m_280614_(font, poolText, 40 - poolWidth / 2, 69, 0x555555, false);
    }

    // ── 3D chest renderer ─────────────────────────────────────────────────────

    private void renderChest3D(GuiGraphics gfx, int centerX, int centerY) {
        // Everything pushed below is popped at the end, so later GUI drawing is not scaled or
        // rotated.
        PoseStack ms = gfx.m_280168_();
        BrassChestModel model = getChestModel();
        // The model is set up with 0 on every draw, so each page shows the same pose.
        model.setupAnim(0);

        ms.m_85836_();
        ms.m_252880_(centerX, centerY, 150); // raised z so the model draws above the GUI elements

        float scale = 28f;
        // 28 pixels per model unit; the negative Y turns the model upright, because screen Y grows
        // downward.
        ms.m_85841_(scale, -scale, scale);

        // Isometric tilt
        ms.m_252781_(Axis.f_252529_.m_252977_(30f));
        // Together with the 30 degree X tilt, this turns a corner of the chest toward the viewer.
        ms.m_252781_(Axis.f_252436_.m_252977_(-45f));
        // The last transform is the first one applied to vertices, so the model is shifted by half
        // a unit (14 pixels at scale 28) before the rotations. The rotations therefore turn about
        // the model point (0.5, 0.5, 0.5) instead of its origin corner.
        ms.m_85837_(-0.5, -0.5, -0.5);

        MultiBufferSource.BufferSource bufferSource = Minecraft.m_91087_().m_91269_().m_110104_();
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110458_(CHEST_TEXTURE));
        model.render(ms, vc, 15728880, OverlayTexture.f_118083_);
        // The batch is ended before the pose is popped, so the vertices are drawn with this page's
        // transforms.
        bufferSource.m_109911_();

        ms.m_85849_();
    }

    // ── Slot background drawable ──────────────────────────────────────────────

    private static IDrawable asSlotDrawable() {
        // A fresh drawable is made for each slot. Its size comes from the slot texture, so it
        // follows that texture's dimensions.
        return new IDrawable() {
            @Override public int getWidth()  { return AllGuiTextures.JEI_SLOT.getWidth(); }
            @Override public int getHeight() { return AllGuiTextures.JEI_SLOT.getHeight(); }
            @Override
            public void draw(GuiGraphics gfx, int xOffset, int yOffset) {
                AllGuiTextures.JEI_SLOT.render(gfx, xOffset, yOffset);
            }
        };
    }

    /**
     * Unique per item namespace and path, e.g. item minecraft:diamond gives
     * lanrolix:brass_chest_loot/minecraft/diamond; two entries for the same item share one name.
     */
    @Override
    @Nullable
    public ResourceLocation getRegistryName(BrassChestLootEntry recipe) {
        return new ResourceLocation("lanrolix",
                "brass_chest_loot/" + recipe.itemId().m_135827_() + "/" + recipe.itemId().m_135815_());
    }
}
