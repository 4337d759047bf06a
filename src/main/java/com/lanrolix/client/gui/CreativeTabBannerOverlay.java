package com.lanrolix.client.gui;

import com.lanrolix.content.AllCreativeTabs;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Draws and handles clicking on banner tabs at the top of the LANROLIX_TAB creative screen.
 *
 * Banner sprites (rolled/unrolled, normal/highlight) are per-category. Banners
 * render at z=+300 so they draw on top of the inventory area.
 *
 * Only active when LANROLIX_TAB is the selected creative tab.
 */
@Mod.EventBusSubscriber(modid = "lanrolix", value = Dist.CLIENT)
public class CreativeTabBannerOverlay {

    private static final Logger LOGGER = LoggerFactory.getLogger(CreativeTabBannerOverlay.class);

    /**
     * Which banner (category index) is currently active, or -1 for "no filter".
     * Filtering is done by replacing the ItemStack list shown in the menu.
     */
    private static int activeCategoryIndex = -1;

    // ── Layout constants ────────────────────────────────────────────────────
    /** Pixel offset from GUI left edge where first banner starts */
    private static final int BANNER_OFFSET_X = 128;
    /** Y offset from the GUI top edge */
    private static final int BANNER_OFFSET_Y = -2 + 6;
    /** Spacing between banners in pixels */
    private static final int BANNER_SPACING  = 1;
    /** Scale factor applied to the banner PNG texture. 0.85 makes banners ~15% smaller. */
    private static final float BANNER_SCALE  = 0.85f;

    // ── Reflection cache ────────────────────────────────────────────────────
    private static Field selectedTabField;
    private static Field leftPosField;
    private static Field topPosField;

    // ── Event handlers ──────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof CreativeModeInventoryScreen screen)) return;
        if (!isOurTabSelected(screen)) return;

        // Use the GuiGraphics from the event directly
        GuiGraphics graphics = event.getGuiGraphics();
        int guiLeft       = getGuiLeft(screen);
        int guiTop        = getGuiTop(screen);
        int mouseX        = event.getMouseX();
        int mouseY        = event.getMouseY();

        // Lift the banners above the inventory
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 300.0F);

        List<CreativeTabCategory> categories = CreativeTabCategories.getAll();
        int bannerX = guiLeft + BANNER_OFFSET_X;
        int bannerY = guiTop  + BANNER_OFFSET_Y;

        for (int i = 0; i < categories.size(); i++) {
            CreativeTabCategory cat = categories.get(i);
            boolean isActive  = (activeCategoryIndex == i);

            // Scaled dimensions
            int rolledRenderW   = (int)(cat.texWidth() * BANNER_SCALE);
            int rolledRenderH   = (int)(cat.rolledH() * BANNER_SCALE);
            int unrolledRenderH = (int)(cat.unrolledH() * BANNER_SCALE);

            // Hit-test against rolled rect (always visible)
            boolean isHov = mouseX >= bannerX && mouseX < bannerX + rolledRenderW
                         && mouseY >= bannerY && mouseY < bannerY + rolledRenderH;

            // Select texture + V offset based on state
            int vOffset, srcH, renderH;
            if (isHov && isActive) {
                vOffset = cat.vUnrolledHighlight(); srcH = cat.unrolledH(); renderH = unrolledRenderH;
            } else if (isHov) {
                vOffset = cat.vUnrolledNormal();    srcH = cat.unrolledH(); renderH = unrolledRenderH;
            } else if (isActive) {
                vOffset = cat.vRolledHighlight();   srcH = cat.rolledH();   renderH = rolledRenderH;
            } else {
                vOffset = cat.vRolledNormal();      srcH = cat.rolledH();   renderH = rolledRenderH;
            }

            // Render scaled banner by blitting with explicit dest dimensions
            int renderW = (int)(cat.texWidth() * BANNER_SCALE);
            graphics.m_280411_(cat.texture(), bannerX, bannerY, renderW, renderH, 0, vOffset, cat.texWidth(), srcH, cat.texWidth(), cat.texTotalHeight());

            // The next banner starts after the rolled width whether or not this one is unrolled.
            bannerX += rolledRenderW + BANNER_SPACING;
        }

        graphics.m_280168_().m_85849_();
    }

    @SubscribeEvent
    public static void onMouseClicked(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof CreativeModeInventoryScreen screen)) return;
        if (!isOurTabSelected(screen)) return;
        if (event.getButton() != 0) return; // left-click only

        int guiLeft = getGuiLeft(screen);
        int guiTop  = getGuiTop(screen);
        double mx   = event.getMouseX();
        double my   = event.getMouseY();

        List<CreativeTabCategory> categories = CreativeTabCategories.getAll();
        // The layout here must match the render handler or clicks would land on the wrong banner.
        int bannerX = guiLeft + BANNER_OFFSET_X;
        int bannerY = guiTop  + BANNER_OFFSET_Y;

        for (int i = 0; i < categories.size(); i++) {
            CreativeTabCategory cat = categories.get(i);
            int rolledRenderW = (int)(cat.texWidth() * BANNER_SCALE);
            int rolledRenderH = (int)(cat.rolledH() * BANNER_SCALE);
            boolean hit = mx >= bannerX && mx < bannerX + rolledRenderW
                       && my >= bannerY && my < bannerY + rolledRenderH;
            if (hit) {
                // Toggle: clicking the active banner deselects it (shows all items)
                if (activeCategoryIndex == i) {
                    activeCategoryIndex = -1;
                } else {
                    activeCategoryIndex = i;
                }
                refreshFilteredItems(screen);
                // Cancelling stops the creative screen from also treating the click as a slot or
                // tab click.
                event.setCanceled(true);
                return;
            }
            bannerX += rolledRenderW + BANNER_SPACING;
        }
    }

    /** Reset the active category when the screen opens. */
    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof CreativeModeInventoryScreen) {
            activeCategoryIndex = -1;
        }
    }

    // ── Category filtering ───────────────────────────────────────────────────

    /**
     * Replaces the items shown in the creative menu with those matching the
     * active category, or with the full tab contents when no category is active.
     *
     * This mutates the client-local item list only — no server packet is sent.
     */
    private static void refreshFilteredItems(CreativeModeInventoryScreen screen) {
        CreativeModeInventoryScreen.ItemPickerMenu menu = screen.m_6262_();

        if (activeCategoryIndex < 0) {
            // No filter — restore the full tab contents
            menu.f_98639_.clear();
            CreativeModeTab tab =
                AllCreativeTabs.LANROLIX_TAB.get();
            for (ItemStack stack : tab.m_260957_()) {
                menu.f_98639_.add(stack);
            }
        } else {
            CreativeTabCategory category = CreativeTabCategories.getAll().get(activeCategoryIndex);
            // Category items become fresh single stacks, so any tag data on the tab's own stacks
            // is not shown while filtering.
            List<Item> categoryItems = category.items().get();

            menu.f_98639_.clear();
            for (Item item : categoryItems) {
                menu.f_98639_.add(new ItemStack(item));
            }
        }

        // Reset scroll to top
        menu.m_98642_(0f);
    }

    // ── Reflection helpers ───────────────────────────────────────────────────

    private static boolean fieldInitDone = false;

    /**
     * Runs the lookup once; after the first call, fields that were not found stay null and are not
     * searched again.
     */
    private static void initFields() {
        if (fieldInitDone) return;
        fieldInitDone = true;

        // selectedTab — static, type CreativeModeTab
        for (Field f : CreativeModeInventoryScreen.class.getDeclaredFields()) {
            // Takes the first static field of type CreativeModeTab on the screen class as the
            // selected tab.
            if (Modifier.isStatic(f.getModifiers()) && CreativeModeTab.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                selectedTabField = f;
                break;
            }
        }

        // leftPos, topPos — inherited from AbstractContainerScreen
        Class<?> absClass = AbstractContainerScreen.class;
        leftPosField = findFieldByName(absClass, "f_97735_", "leftPos");
        topPosField  = findFieldByName(absClass, "f_97736_", "topPos");

        if (selectedTabField == null) LOGGER.warn("[CreativeTab] Could not find selectedTab field — banners disabled");
        if (leftPosField == null)     LOGGER.warn("[CreativeTab] Could not find leftPos field");
        if (topPosField == null)      LOGGER.warn("[CreativeTab] Could not find topPos field");
    }

    private static Field findFieldByName(Class<?> clazz, String... names) {
        for (String name : names) {
            try {
                Field f = clazz.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {}
        }
        return null;
    }

    private static boolean isOurTabSelected(CreativeModeInventoryScreen screen) {
        initFields();
        if (selectedTabField == null) return false;
        try {
            // The field is static, so it is read with a null instance; any failure counts as
            // another tab being selected.
            CreativeModeTab currentTab = (CreativeModeTab) selectedTabField.get(null);
            return currentTab == AllCreativeTabs.LANROLIX_TAB.get();
        } catch (Exception e) {
            return false;
        }
    }

    private static int getGuiLeft(CreativeModeInventoryScreen screen) {
        initFields();
        // Without the field, uses the same centring as the creative screen, taking 195 px as its
        // width (136 px as its height below).
        if (leftPosField == null) return (screen.f_96543_ - 195) / 2;
        try { return (int) leftPosField.get(screen); } catch (Exception e) { return (screen.f_96543_ - 195) / 2; }
    }

    private static int getGuiTop(CreativeModeInventoryScreen screen) {
        initFields();
        if (topPosField == null) return (screen.f_96544_ - 136) / 2;
        try { return (int) topPosField.get(screen); } catch (Exception e) { return (screen.f_96544_ - 136) / 2; }
    }
}
