/*
 * Runs a client-side intro sequence for players and RenoEntity instances, split between per-tick
 * logic and per-frame model posing. A packet handler either starts the intro for the player in
 * mc.f_91074_ or records an IntroState for any other entity in remoteIntros. For the mc.f_91074_
 * intro, startIntro switches to a third-person camera, picks a hotbar weapon and steers the player
 * along a short eased path, while input, interaction and rotation stay locked. tick advances that
 * intro and every remote state once per call, and when the intro ends it restores the saved camera
 * and starts a fade countdown. Render handlers raise the drawn player during mode 1, and
 * applyIntroAnimations rebuilds the model's part rotations each frame from ticks plus the partial
 * tick, choosing the box-drop sequence for mode 1 and the walk-and-look cinematic for any other
 * mode.
 */
package com.lanrolix.client;

import com.lanrolix.entity.RenoEntity;
import com.lanrolix.mixin.PlayerModelAccessor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DungeonIntroHandler {
    /**
     * Set by startIntro and cleared when introSystemTicks reaches totalDurationTicks or by reset.
     * It gates the input cancelling, the motion steering and the mc.f_91074_ branch of the
     * animation.
     */
    private static boolean isActive = false;
    /**
     * Starts at 0 and is incremented at the end of each active tick, after the motion step, so the
     * steering done during tick n uses the value n.
     */
    public static int introSystemTicks = 0;
    /**
     * Replaced by every startIntro. It divides the tick count in tick, getProgress and
     * applyIntroAnimations, so it sets the length of every progress-based phase.
     */
    private static int totalDurationTicks = 200;

    /**
     * Counts down by one per tick, but only while no intro is active. getPostIntroFadeAlpha turns
     * what is left into a 0 to 1 alpha.
     */
    private static int postIntroTicks = 0;
    private static final int POST_INTRO_DURATION_TICKS = 60;

    /**
     * Saved by startIntro. It is restored and set back to null either at the end of the intro or
     * by reset, and the null check in both places stops a second restore.
     */
    private static CameraType previousCameraType;

    /**
     * Position captured at the start. The walk path interpolates from startX/startZ, and startY is
     * the height base for the camera point rebuilt in applyIntroAnimations.
     */
    public static double startX, startY, startZ;
    /**
     * End point of the walk, set 3 blocks along the facing yaw captured in startIntro.
     */
    private static double targetX, targetZ;

    /**
     * Captured in startIntro and written back to the player on every active tick, so the player's
     * orientation stays fixed for the whole intro whatever changes it between ticks.
     */
    private static float lockedXRot, lockedYRot, lockedYHeadRot, lockedYBodyRot;

    /**
     * Point passed to setCameraPos. It is the gaze target when the model being posed is
     * mc.f_91074_, and stays 0,0,0 until a first call.
     */
    private static double camX = 0, camY = 0, camZ = 0;
    /**
     * Set by selectBestWeapon: 0 when no weapon was found, 1 for an axe, 2 for a sword, 3 for an
     * item whose registry key matched the gun names.
     */
    public static int currentWeaponType = 0;
    public static int currentIntroMode = 0; // 0 = Cinematic, 1 = Box Drop

    /**
     * Only stores the point; it is read when the model is posed, so the latest call before posing
     * decides where the head turns.
     */
    public static void setCameraPos(double x, double y, double z) {
        camX = x; camY = y; camZ = z;
    }

    /**
     * Snapshot of an intro running on an entity other than mc.f_91074_. ticks is advanced by
     * tickRemoteIntros, weaponType is refreshed there from the held item, and needsPoseStack links
     * onPlayerRenderPre to onPlayerRenderPost for that entity.
     */
    public static class IntroState {
        public int ticks;
        public int totalDuration;
        public int introMode;
        public int weaponType;
        public double startX;
        public double startY;
        public double startZ;
        public float lockedYBodyRot;
        public float lockedXRot;
        public float lockedYRot;
        public float lockedYHeadRot;
        /**
         * Set only when onPlayerRenderPre has pushed a pose for this entity, and cleared when
         * onPlayerRenderPost pops it, so a pop happens only after a matching push.
         */
        public boolean needsPoseStack = false;
    }
    /**
     * Keyed by entity id, so a second packet for the same id replaces the earlier state and
     * restarts it at tick 0. Entries leave when ticks reaches totalDuration, or all at once in
     * reset.
     */
    private static final Map<Integer, IntroState> remoteIntros = new HashMap<>();

    public static float lockYaw;
    public static float lockPitch;

    /**
     * Packets for mc.f_91074_'s own id start the local intro. Any other id gets a fresh
     * IntroState, filled from the entity if the world holds it as a Player or RenoEntity.
     */
    public static void handleIntroPacket(int entityId, int durationTicks, int introMode) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.m_19879_() == entityId) {
            startIntro(durationTicks, introMode);
        } else {
            IntroState state = new IntroState();
            state.ticks = 0;
            state.totalDuration = durationTicks;
            state.introMode = introMode;
            state.weaponType = 0;
            
            // With no world, or with an entity of another type, the state keeps zero position and
            // rotations and weaponType 0. The animation then rebuilds its camera point around the
            // entity's current position, using startY 0.
            if (mc.f_91073_ != null) {
                Entity entity = mc.f_91073_.m_6815_(entityId);
                if (entity instanceof Player target) {
                    state.startX = target.m_20185_();
                    state.startY = target.m_20186_();
                    state.startZ = target.m_20189_();
                    state.lockedYBodyRot = target.f_20883_;
                    state.lockedXRot = target.m_146909_();
                    state.lockedYRot = target.m_146908_();
                    state.lockedYHeadRot = target.f_20885_;
                    
                    // An empty main hand leaves weaponType at 0. Otherwise a gun-like key wins
                    // over the sword and axe class checks.
                    ItemStack mainHand = target.m_21205_();
                    if (!mainHand.m_41619_()) {
                        String name = ForgeRegistries.ITEMS.getKey(mainHand.m_41720_()).toString().toLowerCase();
                        // Unlike selectBestWeapon, this check has no exclusions, so any key
                        // containing "potato" counts as type 3 here.
                        if (name.contains("gatling") || name.contains("potato") || name.contains("cannon") || name.contains("gun")) {
                            state.weaponType = 3;
                        } else if (mainHand.m_41720_() instanceof SwordItem) {
                            state.weaponType = 2;
                        } else if (mainHand.m_41720_() instanceof AxeItem) {
                            state.weaponType = 1;
                        }
                    }
                } else if (entity instanceof RenoEntity target) {
                    state.startX = target.m_20185_();
                    state.startY = target.m_20186_();
                    state.startZ = target.m_20189_();
                    state.lockedYBodyRot = target.f_20883_;
                    state.lockedXRot = target.m_146909_();
                    state.lockedYRot = target.m_146908_();
                    state.lockedYHeadRot = target.f_20885_;
                    state.weaponType = 2;
                }
            }
            
            // Stored even when no entity was found, so the entry still ages out after
            // durationTicks ticks.
            remoteIntros.put(entityId, state);
        }
    }

    /**
     * Returns null when the entity has no running intro.
     */
    public static IntroState getRemoteIntro(int entityId) {
        return remoteIntros.get(entityId);
    }

    /**
     * Called at the start of every tick, whether or not the local intro is active, so remote
     * intros keep running on their own.
     */
    private static void tickRemoteIntros() {
        Minecraft mc = Minecraft.m_91087_();
        Iterator<Map.Entry<Integer, IntroState>> it = remoteIntros.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, IntroState> entry = it.next();
            IntroState state = entry.getValue();
            // Incrementing before the check means an entry with totalDuration 200 is removed on
            // the 200th call, and renders see ticks from 1 up to 199 after ticking starts.
            // Durations of 0 or 1 remove the entry on its first tick.
            state.ticks++;
            if (state.ticks >= state.totalDuration) {
                // Removing through the iterator is required; calling remove on the map during this
                // loop would throw ConcurrentModificationException.
                it.remove();
                continue;
            }
            
            // Re-evaluate the weapon type each tick
            if (mc.f_91073_ != null) {
                Entity entity = mc.f_91073_.m_6815_(entry.getKey());
                if (entity instanceof Player target) {
                    ItemStack mainHand = target.m_21205_();
                    // An empty hand keeps whatever weaponType the state already had, so putting a
                    // weapon away does not reset the stance.
                    if (!mainHand.m_41619_()) {
                        String name = ForgeRegistries.ITEMS.getKey(mainHand.m_41720_()).toString().toLowerCase();
                        if (name.contains("gatling") || name.contains("potato") || name.contains("cannon") || name.contains("gun")) {
                            state.weaponType = 3;
                        } else if (mainHand.m_41720_() instanceof SwordItem) {
                            state.weaponType = 2;
                        } else if (mainHand.m_41720_() instanceof AxeItem) {
                            state.weaponType = 1;
                        }
                    }
                } else if (entity instanceof RenoEntity) {
                    state.weaponType = 2;
                }
            }
        }
    }

    /**
     * Resets the counter and mode before touching the player, so a restart during a running intro
     * starts over from tick 0 with the new duration.
     */
    public static void startIntro(int durationTicks, int introMode) {
        isActive = true;
        totalDurationTicks = durationTicks;
        currentIntroMode = introMode;
        introSystemTicks = 0;
        postIntroTicks = 30;

        Minecraft mc = Minecraft.m_91087_();
        // The current camera type is saved before forcing THIRD_PERSON_BACK so tick or reset can
        // put it back.
        previousCameraType = mc.f_91066_.m_92176_();

        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);

        if (mc.f_91074_ != null) {
            startX = mc.f_91074_.m_20185_();
            startY = mc.f_91074_.m_20186_();
            startZ = mc.f_91074_.m_20189_();

            lockedXRot = mc.f_91074_.m_146909_();
            lockedYRot = mc.f_91074_.m_146908_();
            lockedYHeadRot = mc.f_91074_.m_6080_();

            // Both body fields take the current yaw, so the locked body rotation matches where the
            // player faces when the intro starts.
            mc.f_91074_.f_20883_ = mc.f_91074_.m_146908_();
            mc.f_91074_.f_20884_ = mc.f_91074_.m_146908_();
            lockedYBodyRot = mc.f_91074_.m_146908_();

            // Example: yaw 0 gives sin 0 and cos 1, so the target is startZ + 3 with X unchanged.
            // Yaw 90 gives targetX = startX - 3 with Z almost unchanged.
            float yawRad = (float) Math.toRadians(lockedYRot);
            double walkDistance = 3.0;
            targetX = startX - (Math.sin(yawRad) * walkDistance);
            targetZ = startZ + (Math.cos(yawRad) * walkDistance);

            // Runs only when a player exists, so with no player currentWeaponType keeps its
            // previous value.
            selectBestWeapon(mc.f_91074_);
        }
    }

    /**
     * Scans hotbar slots 0 to 8. A gun-named item ends the scan at once as type 3. Otherwise a
     * sword beats any axe, and within the same class the higher value from m_43314_().m_6631_()
     * wins. Example: an axe in slot 2 and a sword in slot 5 select slot 5 as type 2, because the
     * first sword replaces the axe whatever the axe's value.
     */
    private static void selectBestWeapon(Player player) {
        Inventory inv = player.m_150109_();
        int bestSlot = -1;
        int weaponType = 0;
        double bestDamage = -1;

        for (int i = 0; i < 9; i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_41619_()) continue;

            Item item = stack.m_41720_();
            String name = ForgeRegistries.ITEMS.getKey(item).toString().toLowerCase();
            // A key such as "minecraft:potato" fails all four substring tests here, so it never
            // reaches the exclusion list. Keys that match and are excluded fall through to the
            // sword and axe checks.
            if (name.contains("gatling") || name.contains("potato_cannon") || name.contains("cannon") || name.contains("gun")) {
                if (!name.equals("minecraft:potato") && !name.equals("minecraft:baked_potato") && !name.equals("minecraft:poisonous_potato")) {
                    bestSlot = i;
                    weaponType = 3;
                    break;
                }
            }

            // bestDamage is only compared within one class. When the first sword replaces an axe,
            // it overwrites the axe's value instead of comparing against it.
            if (item instanceof SwordItem sword) {
                if (weaponType < 2) {
                    bestSlot = i;
                    weaponType = 2;
                    bestDamage = sword.m_43314_().m_6631_();
                } else if (weaponType == 2) {
                    if (sword.m_43314_().m_6631_() > bestDamage) {
                        bestSlot = i;
                        bestDamage = sword.m_43314_().m_6631_();
                    }
                }
            } else if (item instanceof AxeItem axe) {
                if (weaponType < 1) {
                    bestSlot = i;
                    weaponType = 1;
                    bestDamage = axe.m_43314_().m_6631_();
                } else if (weaponType == 1) {
                    if (axe.m_43314_().m_6631_() > bestDamage) {
                        bestSlot = i;
                        bestDamage = axe.m_43314_().m_6631_();
                    }
                }
            }
        }

        // The selected slot is changed locally and sent with ServerboundSetCarriedItemPacket so
        // the server's held slot matches. No packet is sent when nothing was found or the slot is
        // already selected.
        if (bestSlot != -1 && bestSlot != inv.f_35977_) {
            inv.f_35977_ = bestSlot;
            Minecraft.m_91087_().m_91403_().m_104955_(new ServerboundSetCarriedItemPacket(bestSlot));
        }

        // Stored for the local player; applyIntroAnimations hands it to applyWeaponStance only
        // for the local player's intro.
        currentWeaponType = weaponType;
    }

    /**
     * Order matters: remote states advance first, then the local intro moves, re-locks rotations,
     * advances its counter and ends once it reaches totalDurationTicks.
     */
    public static void tick() {
        tickRemoteIntros();
        if (!isActive) {
            // The fade countdown runs only after the intro, one step per tick until it reaches 0.
            if (postIntroTicks > 0) postIntroTicks--;
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // Mode 1 moves the player only between ticks 60 and 80 inclusive. The cinematic mode
            // walks during the first 30% of the duration.
            if (currentIntroMode == 1) {

                if (introSystemTicks >= 60 && introSystemTicks <= 80) {

                    float currentP = (introSystemTicks - 60f) / 20f;
                    // Movement aims at the eased position for the next tick. Example: tick 70
                    // gives nextP = 11/20 = 0.55 and ease 0.3025 * 1.9 ≈ 0.575 of the way to the
                    // target. At tick 80, nextP is 1.05, which this unclamped curve maps to about
                    // 0.992.
                    float nextP = (introSystemTicks + 1f - 60f) / 20f;

                    float curEase = currentP * currentP * (3f - 2f * currentP);
                    float nextEase = nextP * nextP * (3f - 2f * nextP);

                    double nextX = Mth.m_14139_(nextEase, startX, targetX);
                    double nextZ = Mth.m_14139_(nextEase, startZ, targetZ);

                    // The gap between the player's current X/Z and the next eased point is passed
                    // to m_20334_ with 0 vertical, so the path follows the curve even if the
                    // previous step fell short.
                    mc.f_91074_.m_20334_(nextX - mc.f_91074_.m_20185_(), 0, nextZ - mc.f_91074_.m_20189_());
                } else {
                    // Outside the window a zero vector is passed, holding the player in place.
                    mc.f_91074_.m_20334_(0, 0, 0);
                }
            } else {

                float walkFraction = 0.3f;
                // Example with a duration of 200: walking lasts while the tick is at most 60. At
                // tick 29, nextP = 30/200 = 0.15, and 0.15/0.3 = 0.5 eases to 0.5, halfway to the
                // target.
                if (introSystemTicks <= totalDurationTicks * walkFraction) {
                    float currentP = (float)introSystemTicks / totalDurationTicks;
                    float nextP = (float)(introSystemTicks + 1) / totalDurationTicks;

                    // The clamp keeps the last walking tick from passing the target. At tick 60,
                    // 61/200/0.3 ≈ 1.017 is clamped to 1.
                    float walkP_next = Mth.m_14036_(nextP / walkFraction, 0f, 1f);
                    float walkEaseNext = walkP_next * walkP_next * (3f - 2f * walkP_next);

                    double nextX = Mth.m_14139_(walkEaseNext, startX, targetX);
                    double nextZ = Mth.m_14139_(walkEaseNext, startZ, targetZ);

                    mc.f_91074_.m_20334_(nextX - mc.f_91074_.m_20185_(), 0, nextZ - mc.f_91074_.m_20189_());
                } else {
                    mc.f_91074_.m_20334_(0, 0, 0);
                }
            }

            // Rotations are written back every tick, so anything that changed them since the last
            // tick is undone for the length of the intro.
            mc.f_91074_.m_146926_(lockedXRot);
            mc.f_91074_.m_146922_(lockedYRot);
            mc.f_91074_.m_5616_(lockedYHeadRot);
            mc.f_91074_.f_20883_ = lockedYBodyRot;
            mc.f_91074_.f_20884_ = lockedYBodyRot;
        }

        introSystemTicks++;

        // On the tick the counter reaches the duration, the fade countdown is armed at its full 60
        // ticks.
        if (introSystemTicks >= totalDurationTicks) {
            isActive = false;
            postIntroTicks = POST_INTRO_DURATION_TICKS;
            if (mc.f_91074_ != null) {
                // The same setter that held lockedXRot now receives 0, and f_19860_ is zeroed as
                // well, so the player leaves the intro with that value at 0 rather than at the
                // locked angle.
                mc.f_91074_.m_146926_(0.0f);
                mc.f_91074_.f_19860_ = 0.0f;
            }
            if (previousCameraType != null) {
                Minecraft.m_91087_().f_91066_.m_92157_(previousCameraType);
                previousCameraType = null;
            }
            
            // Runs once per finished local intro, after the camera has been restored.
            DungeonMusicManager.showTrackHudIfNeeded();
        }
    }

    public static float currentFovMultiplier = 1.0f;

    private static float itemSpinAngle = 0f;

    private static int stanceWeaponType = 0;

    public static float rightArmDropX = 0f;
    public static float rightArmDropY = 0f;
    public static float rightArmDropZ = 0f;

    /**
     * Clears the local intro, the mode, the weapon type and every remote state, and restores the
     * saved camera if one is held. Start positions, locked rotations and the camera point are left
     * as they were.
     */
    public static void reset() {
        isActive = false;
        introSystemTicks = 0;
        postIntroTicks = 0;
        currentWeaponType = 0;
        currentIntroMode = 0;
        remoteIntros.clear();
        if (previousCameraType != null) {
            Minecraft.m_91087_().f_91066_.m_92157_(previousCameraType);
            previousCameraType = null;
        }
    }

    public static boolean isActive() {
        return isActive;
    }

    /**
     * Returns 0 during the intro and once the countdown is spent. Example: 45 ticks left gives
     * 45/60 = 0.75, falling to 1/60 on the last counted tick.
     */
    public static float getPostIntroFadeAlpha() {
        if (isActive) return 0.0f;
        if (postIntroTicks <= 0) return 0.0f;
        return (float) postIntroTicks / POST_INTRO_DURATION_TICKS;
    }

    public static float getLockedYBodyRot() {
        return lockedYBodyRot;
    }

    public static float getLockedXRot() {
        return lockedXRot;
    }

    public static float getLockedYRot() {
        return lockedYRot;
    }
    /**
     * Fraction of the local intro elapsed, including the partial tick. Example: tick 100 with
     * partial 0.5 and a duration of 200 gives 100.5/200 = 0.5025. It returns 0 when inactive.
     */
    public static float getProgress(float partialTicks) {
        if (!isActive) return 0.0f;
        return Mth.m_14036_((introSystemTicks + partialTicks) / (float) totalDurationTicks, 0.0f, 1.0f);
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (isActive() && event.getEntity() == Minecraft.m_91087_().f_91074_) {
            event.getInput().f_108567_ = 0;
            event.getInput().f_108566_ = 0;
            event.getInput().f_108568_ = false;
            event.getInput().f_108569_ = false;
            event.getInput().f_108570_ = false;
            event.getInput().f_108571_ = false;
            event.getInput().f_108572_ = false;
            event.getInput().f_108573_ = false;
        }
    }

    @SubscribeEvent
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        if (isActive()) {
            event.setCanceled(true);
            event.setSwingHand(false);
        }
    }

    @SubscribeEvent
    public static void onPlayerRenderPre(RenderPlayerEvent.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        
        IntroState state = null;
        int renderIntroTicks = 0;
        
        if (isActive() && currentIntroMode == 1 && event.getEntity() == mc.f_91074_) {
            renderIntroTicks = introSystemTicks;
        } else {
            state = remoteIntros.get(event.getEntity().m_19879_());
            if (state != null && state.introMode == 1) {
                renderIntroTicks = state.ticks;
                // Marking the state here is what lets onPlayerRenderPost know a push needs its pop
                // for this entity.
                state.needsPoseStack = true;
            } else {
                return;
            }
        }
        
        float pTicks = event.getPartialTick();
        // The partial tick from the event keeps the height smooth between ticks.
        float t = renderIntroTicks + pTicks;

        float boxHeight = 1.9f;
        float sitHeight = 1.25f;

        float currentVisualHeight = 0f;

        // Height phases: hold 1.25 up to t 45, ease up to 1.9 by t 52, hold to 57, then ease down
        // to 0 by 82 with a sin² hump added on top. Example: t 48.5 gives sp 0.5 and height 1.25 +
        // 0.5 * 0.65 = 1.575.
        if (t <= 45f) {
            currentVisualHeight = sitHeight;
        } else if (t <= 52f) {
            float sp = (t - 45f) / 7f;
            float eased = sp * sp * (3f - 2f * sp);
            currentVisualHeight = Mth.m_14179_(eased, sitHeight, boxHeight);
        } else if (t <= 57f) {
            currentVisualHeight = boxHeight;
        } else if (t <= 82f) {
            // Example: t 69.5 gives jp 0.5, so the base blend is 0.95 and the hump adds 1.5 *
            // sin²(π/2) = 1.5, for a peak height of 2.45.
            float jp = (t - 57f) / 25f;
            float smoothJp = jp * jp * (3f - 2f * jp);
            float sinJp = (float) Math.sin(jp * Math.PI);
            currentVisualHeight = Mth.m_14179_(smoothJp, boxHeight, 0f) + (sinJp * sinJp * 1.5f);
        } else {
            currentVisualHeight = 0f;
        }

        // m_85836_ here must be matched by m_85849_ in onPlayerRenderPost. The early return above
        // keeps this call off every path where the post handler would not pop.
        event.getPoseStack().m_85836_();
        event.getPoseStack().m_252880_(0f, currentVisualHeight, 0f);
    }

    @SubscribeEvent
    public static void onPlayerRenderPost(RenderPlayerEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // This condition must match the local branch of onPlayerRenderPre exactly, so the pop
        // pairs with the push made for the same frame.
        if (isActive() && currentIntroMode == 1 && event.getEntity() == mc.f_91074_) {
            event.getPoseStack().m_85849_();
            return;
        }
        
        IntroState state = remoteIntros.get(event.getEntity().m_19879_());
        // For remote entities, only the needsPoseStack flag decides, so a state removed between
        // the two events skips the pop.
        if (state != null && state.needsPoseStack) {
            event.getPoseStack().m_85849_();
            state.needsPoseStack = false;
        }
    }

    /**
     * Envelope that rises from 0 to 1 between startIn and endIn, holds 1 until startOut, and falls
     * back to 0 by endOut, with smoothstep ramps. It returns 0 at or outside the outer bounds.
     * Example: the call (t, 0, 0, 40, 50) at t 45 gives p 0.5 and 1 - 0.5 = 0.5.
     */
    private static float smoothPhase(float t, float startIn, float endIn, float startOut, float endOut) {
        if (t <= startIn || t >= endOut) return 0f;
        if (t >= endIn && t <= startOut) return 1f;

        if (t < endIn) {
            // Equal start and end points return a flat step instead of dividing by zero.
            if (startIn == endIn) return 1f;
            float p = (t - startIn) / (endIn - startIn);
            return p * p * (3f - 2f * p);
        } else {
            if (startOut == endOut) return 0f;
            float p = (t - startOut) / (endOut - startOut);
            return 1f - (p * p * (3f - 2f * p));
        }
    }

    /**
     * The weapon type is copied for applyWeaponStance before delegating with the local counter and
     * camera point.
     */
    private static void applyBoxIntroAnimations(PlayerModel<?> model, LivingEntity entity) {
        stanceWeaponType = currentWeaponType;
        applyBoxIntroAnimationsWithTicks(model, entity, introSystemTicks, camX, camY, camZ);
    }

    /**
     * Poses the mode 1 box-drop sequence. Every position and rotation is reset first, then
     * overlapping phase weights add offsets. The result is copied onto the paired parts and the
     * getCloak() part.
     */
    private static void applyBoxIntroAnimationsWithTicks(PlayerModel<?> model, LivingEntity entity, int ticksParam, double cX, double cY, double cZ) {
        float pTicks = Minecraft.m_91087_().m_91296_();
        float t = ticksParam + pTicks;

        // Values are reset every frame because everything below uses += and -=. Without the reset,
        // offsets would pile up from frame to frame.
        model.f_102808_.m_104227_(0.0F, 0.0F, 0.0F);
        model.f_102810_.m_104227_(0.0F, 0.0F, 0.0F);
        model.f_102811_.m_104227_(-5.0F, 2.0F, 0.0F);
        model.f_102812_.m_104227_(5.0F, 2.0F, 0.0F);
        model.f_102813_.m_104227_(-1.9F, 12.0F, 0.0F);
        model.f_102814_.m_104227_(1.9F, 12.0F, 0.0F);

        model.f_102810_.f_104203_ = 0.0F; model.f_102810_.f_104204_ = 0.0F; model.f_102810_.f_104205_ = 0.0F;
        model.f_102808_.f_104203_ = 0.0F; model.f_102808_.f_104204_ = 0.0F; model.f_102808_.f_104205_ = 0.0F;
        model.f_102811_.f_104203_ = 0.0F; model.f_102811_.f_104204_ = 0.0F; model.f_102811_.f_104205_ = 0.0F;
        model.f_102812_.f_104203_ = 0.0F; model.f_102812_.f_104204_ = 0.0F; model.f_102812_.f_104205_ = 0.0F;
        model.f_102813_.f_104203_ = 0.0F; model.f_102813_.f_104204_ = 0.0F; model.f_102813_.f_104205_ = 0.0F;
        model.f_102814_.f_104203_ = 0.0F; model.f_102814_.f_104204_ = 0.0F; model.f_102814_.f_104205_ = 0.0F;

        // Phase timeline in ticks: sitting until 40 to 50, standing 42 to 58, anticipation 53 to
        // 68, airborne 58 to 85, impact 76 to 120, and a stance from 110 on. sitP returns 0 at
        // exactly t 0 because t equals startIn there.
        float sitP = smoothPhase(t, 0f, 0f, 40f, 50f);
        float standP = smoothPhase(t, 42f, 50f, 52f, 58f);
        float anticP = smoothPhase(t, 53f, 58f, 60f, 68f);
        float airP = smoothPhase(t, 58f, 65f, 75f, 85f);
        float impactP = smoothPhase(t, 76f, 84f, 95f, 120f);
        // With both out points at 1000, the stance weight stays at 1 from t 125 until t reaches
        // 1000.
        float stanceP = smoothPhase(t, 110f, 125f, 1000f, 1000f);

        // 0.15 rad per tick gives a breathing period of about 2π/0.15 ≈ 42 ticks. The sway uses
        // 0.7 of that rate.
        float microTime = t * 0.15f;
        float microBreathe = (float) Math.sin(microTime) * 0.015f;
        float microSway = (float) Math.cos(microTime * 0.7f) * 0.015f;

        model.f_102810_.f_104203_ += microBreathe;
        model.f_102808_.f_104203_ -= microBreathe * 0.8f;
        model.f_102811_.f_104203_ += microBreathe * 1.5f;
        model.f_102812_.f_104203_ += microBreathe * 1.5f;
        model.f_102810_.f_104205_ += microSway;

        if (sitP > 0f) {
            model.f_102813_.f_104201_ -= 1.0f * sitP;
            model.f_102813_.f_104202_ -= 3.0f * sitP;
            model.f_102813_.f_104203_ -= 0.6f * sitP;

            model.f_102814_.f_104201_ -= 0.6f * sitP;
            model.f_102814_.f_104202_ += 1.0f * sitP;
            model.f_102814_.f_104203_ += 0.1f * sitP;

            model.f_102810_.f_104203_ += 0.15f * sitP;
            model.f_102808_.f_104203_ -= 0.1f * sitP;

            model.f_102811_.f_104203_ -= 0.2f * sitP;
            model.f_102812_.f_104203_ += 0.1f * sitP;
        }

        if (standP > 0f) {
            model.f_102813_.f_104203_ -= 0.05f * standP;
            model.f_102814_.f_104203_ += 0.03f * standP;

            model.f_102811_.f_104205_ += 0.05f * standP;
            model.f_102812_.f_104205_ -= 0.05f * standP;
        }

        if (anticP > 0f) {

            model.f_102810_.f_104201_ += 1.5f * anticP;
            model.f_102808_.f_104201_ += 1.5f * anticP;
            model.f_102811_.f_104201_ += 1.5f * anticP;
            model.f_102812_.f_104201_ += 1.5f * anticP;

            model.f_102810_.f_104203_ += 0.15f * anticP;
            model.f_102808_.f_104203_ -= 0.1f * anticP;

            model.f_102813_.f_104203_ -= 0.15f * anticP;
            model.f_102814_.f_104203_ -= 0.1f * anticP;

            model.f_102811_.f_104205_ -= 0.15f * anticP;
            model.f_102812_.f_104205_ += 0.15f * anticP;
        }

        // A short extra push from 54 to 66, overlapping the end of anticipation and the start of
        // flight.
        float pushW = smoothPhase(t, 54f, 56f, 60f, 66f);
        if (pushW > 0f) {
            model.f_102810_.f_104203_ -= 0.12f * pushW;
            model.f_102808_.f_104203_ -= 0.06f * pushW;

            model.f_102811_.f_104203_ += 0.15f * pushW;
            model.f_102812_.f_104203_ += 0.15f * pushW;
        }

        float flightW = smoothPhase(t, 57f, 60f, 78f, 86f);
        if (flightW > 0f) {
            // Example: at t 61, armOpen is 0.5 and armClose is 0, so the spread is 0.5 and ±0.6 is
            // added to the f_104205_ of f_102811_ and f_102812_. At t 78 it is back to 0.5 as
            // armClose reaches 0.5.
            float armOpen = Mth.m_14036_((t - 57f) / 8f, 0f, 1f);
            float armClose = Mth.m_14036_((t - 74f) / 8f, 0f, 1f);
            float armSpread = armOpen * (1f - armClose);
            model.f_102811_.f_104205_ += 1.2f * armSpread;
            model.f_102812_.f_104205_ -= 1.2f * armSpread;
        }

        if (airP > 0f) {

            model.f_102810_.f_104203_ += 0.15f * airP;
            model.f_102808_.f_104203_ -= 0.08f * airP;

            model.f_102813_.f_104203_ -= 0.5f * airP;
            model.f_102813_.f_104202_ -= 1.0f * airP;

            model.f_102814_.f_104203_ += 0.6f * airP;
            model.f_102814_.f_104202_ += 0.5f * airP;
            model.f_102814_.f_104201_ -= 1.5f * airP;
        }

        if (impactP > 0f) {

            // The same drop of 3.0 * impactP moves the four upper parts down together at full
            // impact.
            float drop = 3.0f * impactP;
            model.f_102810_.f_104201_ += drop;
            model.f_102808_.f_104201_ += drop;
            model.f_102811_.f_104201_ += drop;
            model.f_102812_.f_104201_ += drop;

            model.f_102810_.f_104203_ += 0.6f * impactP;
            model.f_102808_.f_104203_ -= 0.3f * impactP;

            model.f_102813_.f_104201_ -= 1.0f * impactP;
            model.f_102813_.f_104202_ -= 1.5f * impactP;
            model.f_102813_.f_104203_ -= 0.2f * impactP;

            model.f_102814_.f_104201_ -= 1.0f * impactP;
            model.f_102814_.f_104202_ += 1.0f * impactP;
            model.f_102814_.f_104203_ += 0.15f * impactP;

            model.f_102811_.f_104203_ -= 0.3f * impactP;
            model.f_102812_.f_104203_ -= 0.3f * impactP;
        }

        // applyWeaponStance reads stanceWeaponType, which callers must set before this method
        // runs.
        if (stanceP > 0f) {
            applyBaseStance(model, stanceP);
            applyWeaponStance(model, stanceP);
        }

        float gazeW = 0f;
        // Weight rises over t 110 to 150, since 0.37931034 * 290 = 110 and 0.51724136 * 290 = 150.
        // From t 180 it fades out over 60 ticks, so it reaches 0 at 240.
        if (t >= 110f && t <= 290f) {
            gazeW = getEase(t / 290f, 0.37931034f, 0.51724136f);
            if (t > 180f) {
                float forwardP = Mth.m_14036_((t - 180f) / 60f, 0f, 1f);
                float forwardEase = forwardP * forwardP * (3f - 2f * forwardP);
                gazeW *= (1f - forwardEase);
            }
        }

        if (gazeW > 0f) {
            // Positions are interpolated with the frame's partial tick so the gaze direction does
            // not step between ticks.
            double pX = Mth.m_14139_(pTicks, entity.f_19854_, entity.m_20185_());
            double pY = Mth.m_14139_(pTicks, entity.f_19855_, entity.m_20186_());
            double pZ = Mth.m_14139_(pTicks, entity.f_19856_, entity.m_20189_());

            double dx = cX - pX;
            double dy = cY - (pY + entity.m_20192_());
            double dz = cZ - pZ;
            double dHoriz = Math.sqrt(dx * dx + dz * dz);

            // Yaw and pitch toward the camera point from the entity's interpolated position plus
            // m_20192_() height, in degrees. The -90 aligns atan2's angle with the yaw used for
            // the locked rotations.
            float targetPitch = (float) -(Mth.m_14136_(dy, dHoriz) * (180.0F / Math.PI));
            float targetYaw = (float) (Mth.m_14136_(dz, dx) * (180.0F / Math.PI)) - 90.0F;

            float bodyRot = lockedYBodyRot;
            float xRot = lockedXRot;
            // Remote entities measure against their own locked rotations. The static ones belong
            // to the local intro.
            IntroState remote = entity == Minecraft.m_91087_().f_91074_ ? null : remoteIntros.get(entity.m_19879_());
            if (remote != null) {
                bodyRot = remote.lockedYBodyRot;
                xRot = remote.lockedXRot;
            }

            // Differences are wrapped with m_14177_ before conversion to radians, so a camera just
            // across the ±180 line gives a small turn instead of nearly a full one.
            float inYaw = Mth.m_14177_(targetYaw - bodyRot) * (float)(Math.PI / 180.0F);
            float inPitch = Mth.m_14177_(targetPitch - xRot) * (float)(Math.PI / 180.0F);

            float maxYaw = 1.3f;
            float maxPitch = 0.7f;

            // tanh soft-limits the head turn. Example: an input of 1.3 rad gives 1.3 * tanh(1) ≈
            // 0.99, and any input approaches at most 1.3 rad of yaw or 0.7 rad of pitch.
            float targetHeadYaw = maxYaw * (float)Math.tanh(inYaw / maxYaw);
            float targetHeadPitch = maxPitch * (float)Math.tanh(inPitch / maxPitch);

            // The body takes 35% of the turn and the head the rest. At gazeW 1 that is 0.35 and
            // 0.65 of the yaw, adding up to the whole turn.
            float bodyTwistTowardsCam = targetHeadYaw * 0.35f * gazeW;
            model.f_102810_.f_104204_ += bodyTwistTowardsCam;

            // The tilt fades over t 260 to 290, since 0.8965517 * 290 = 260.
            float tiltP = gazeW * (1f - getEase(t/290f, 0.8965517f, 1.0f));
            model.f_102810_.f_104203_ += 0.06f * tiltP;
            model.f_102808_.f_104205_ += 0.05f * tiltP;

            model.f_102811_.f_104203_ -= 0.05f * tiltP;
            model.f_102812_.f_104203_ -= 0.05f * tiltP;

            float headSub = targetHeadYaw - bodyTwistTowardsCam;
            
            model.f_102808_.f_104204_ += headSub * gazeW;
            model.f_102808_.f_104203_ += targetHeadPitch * gazeW - 0.05f * gazeW;

            model.f_102808_.f_104203_ -= 0.06f * tiltP;
        }

        // Each of the six paired parts copies its base part through m_104315_, so it follows the
        // pose built above.
        model.f_102809_.m_104315_(model.f_102808_);
        model.f_103378_.m_104315_(model.f_102810_);
        model.f_103374_.m_104315_(model.f_102812_);
        model.f_103375_.m_104315_(model.f_102811_);
        model.f_103376_.m_104315_(model.f_102814_);
        model.f_103377_.m_104315_(model.f_102813_);

        if (model instanceof PlayerModelAccessor accessor) {
            accessor.getCloak().m_104315_(model.f_102810_);
            // legPush is the larger backward value of f_102813_ and f_102814_ rotation, never
            // below 0.
            float legPush = Math.max(0, -model.f_102813_.f_104203_);
            legPush = Math.max(legPush, -model.f_102814_.f_104203_);

            float sitCapeBoost = sitP * 0.3f;
            float anticCapeBoost = anticP * 0.4f;
            float airCapeBoost = airP * 1.2f;
            float impactCapeBoost = impactP * 0.6f;

            // Example: f_102813_.f_104203_ at -0.5, airP 1 and the other boosts at 0 swing the
            // cape by 0.25 + 0.6 + 1.2 = 2.05.
            accessor.getCloak().f_104203_ -= (0.25f + legPush * 1.2f + sitCapeBoost + anticCapeBoost + airCapeBoost + impactCapeBoost);
        }
    }

    /**
     * Cubic Bezier in one dimension: t 0 gives p0, t 1 gives p3, and t 0.5 gives (p0 + 3p1 + 3p2 +
     * p3) / 8.
     */
    private static float bezier(float t, float p0, float p1, float p2, float p3) {
        float u = 1f - t;
        float tt = t * t;
        float uu = u * u;
        float uuu = uu * u;
        float ttt = tt * t;
        return uuu * p0 + 3 * uu * t * p1 + 3 * u * tt * p2 + ttt * p3;
    }

    /**
     * Entry point for posing a PlayerModel each frame. It first gathers ticks, duration, mode,
     * weapon and camera point for either the local intro or a remote IntroState, and returns when
     * neither applies. Mode 1 goes to the box-drop poser. Otherwise it resets the parts and layers
     * idle, gun hold, walk, stance, weapon, gaze and spin offsets by progress.
     */
    public static void applyIntroAnimations(PlayerModel<?> model, LivingEntity entity) {
        float pTicks = Minecraft.m_91087_().m_91296_();
        
        int sysTicks;
        int totalDur;
        int iMode;
        int wType;
        float bodyRotLocked;
        
        double stY;
        double cX, cY, cZ;
        
        if (entity == Minecraft.m_91087_().f_91074_) {
            // For mc.f_91074_, only the static state is used, so a remote entry with that id is
            // ignored.
            if (!isActive()) return;
            sysTicks = introSystemTicks;
            totalDur = totalDurationTicks;
            iMode = currentIntroMode;
            wType = currentWeaponType;
            bodyRotLocked = lockedYBodyRot;
            
            stY = startY;
            cX = camX; cY = camY; cZ = camZ;
        } else {
            IntroState state = remoteIntros.get(entity.m_19879_());
            if (state == null) return;
            
            sysTicks = state.ticks;
            totalDur = state.totalDuration;
            iMode = state.introMode;
            wType = state.weaponType;
            bodyRotLocked = state.lockedYBodyRot;
            
            stY = state.startY;
            
            // Remote entities receive no camera position, so the camera path is rebuilt from their
            // locked body yaw and interpolated position to give the head a target.
            double visX = Mth.m_14139_(pTicks, entity.f_19854_, entity.m_20185_());
            double visZ = Mth.m_14139_(pTicks, entity.f_19856_, entity.m_20189_());
            
            float tTicks = sysTicks + pTicks;
            
            if (iMode == 1) {
                // Mode 1 runs on a fixed 300-tick scale instead of the packet's duration. The
                // camera starts 4.5 blocks out at -30 degrees and ends 2 blocks out at 180
                // degrees.
                float modeProg = Mth.m_14036_(tTicks / 300f, 0f, 1f);
                float orbitOffset = bezier(modeProg, -30f, -10f, 60f, 180f);
                double distance = bezier(modeProg, 4.5f, 5.0f, 3.0f, 2.0f);
                // The camera sits at an angle of the locked body yaw plus the orbit offset, placed
                // with the same sin/cos signs that startIntro uses for the walk target.
                double totalAngle = java.lang.Math.toRadians(bodyRotLocked) + java.lang.Math.toRadians(orbitOffset);
                
                cX = visX - java.lang.Math.sin(totalAngle) * distance;
                cZ = visZ + java.lang.Math.cos(totalAngle) * distance;
                cY = stY + bezier(modeProg, 0.5f, 0.8f, 1.5f, 2.0f);
            } else {
                float rawProg = Mth.m_14036_((sysTicks + pTicks) / totalDur, 0f, 1f);
                // Cosine easing. Example: raw progress 0.25 gives 0.5 - 0.5cos(π/4) ≈ 0.146. At t
                // 0.5, the distance is 21.1/8 ≈ 2.64 blocks and the orbit offset is 220/8 = 27.5
                // degrees.
                float t = (float)(0.5 - 0.5 * java.lang.Math.cos(rawProg * java.lang.Math.PI));
                double distance = bezier(t, 2.2f, 3.5f, 2.5f, 0.9f);
                float orbitOffset = bezier(t, -80f, 10f, 30f, 180f);
                
                double totalAngle = java.lang.Math.toRadians(bodyRotLocked) + java.lang.Math.toRadians(orbitOffset);
                
                cX = visX - java.lang.Math.sin(totalAngle) * distance;
                cZ = visZ + java.lang.Math.cos(totalAngle) * distance;
                cY = stY + bezier(t, 0.6f, 1.4f, 1.8f, entity.m_20192_() + 0.3f);
            }
        }
        
        // Must be set before applyWeaponStance or the box-drop poser runs, because both read the
        // weapon type from this shared field.
        stanceWeaponType = wType;

        if (iMode == 1) {
            applyBoxIntroAnimationsWithTicks(model, entity, sysTicks, cX, cY, cZ);
            return;
        }

        float progress = Mth.m_14036_((sysTicks + pTicks) / totalDur, 0f, 1f);

        // Walking is at full weight until progress 0.25 and gone from 0.30. Example: progress
        // 0.275 gives getEase 0.5, so walkWeight is 0.5.
        float walkWeight = 1f - getEase(progress, 0.25f, 0.30f);
        float stanceWeight;
        float weaponWeight;

        if (wType == 3) {
            weaponWeight = getEase(progress, 0.20f, 0.35f);
            stanceWeight = getEase(progress, 0.20f, 0.30f) * (1f - getEase(progress, 0.20f, 0.35f));
        } else {
            // For non-gun weapons, the weapon pose rises over 0.70 to 0.95 while the base stance
            // fades over 0.70 to 0.90. Example: progress 0.8 gives weaponWeight ≈ 0.352 and
            // stanceWeight 0.5.
            weaponWeight = getEase(progress, 0.70f, 0.95f);
            stanceWeight = getEase(progress, 0.20f, 0.30f) * (1f - getEase(progress, 0.70f, 0.90f));
        }

        // Rotations and positions are reset each frame because every section below adds to them.
        model.f_102811_.f_104203_ = 0f; model.f_102811_.f_104204_ = 0f; model.f_102811_.f_104205_ = 0f;
        model.f_102812_.f_104203_ = 0f; model.f_102812_.f_104204_ = 0f; model.f_102812_.f_104205_ = 0f;
        model.f_102813_.f_104203_ = 0f; model.f_102813_.f_104204_ = 0f; model.f_102813_.f_104205_ = 0f;
        model.f_102814_.f_104203_ = 0f; model.f_102814_.f_104204_ = 0f; model.f_102814_.f_104205_ = 0f;
        model.f_102810_.f_104203_ = 0f; model.f_102810_.f_104204_ = 0f; model.f_102810_.f_104205_ = 0f;
        model.f_102808_.f_104203_ = 0f; model.f_102808_.f_104204_ = 0f; model.f_102808_.f_104205_ = 0f;
        // Reset so the angle only differs from 0 during the gun spin of the most recently posed
        // model.
        itemSpinAngle = 0f;

        model.f_102808_.f_104201_ = 0f;
        model.f_102810_.f_104201_ = 0f;
        model.f_102811_.f_104201_ = 2f;
        model.f_102812_.f_104201_ = 2f;
        model.f_102813_.f_104201_ = 12f;
        model.f_102814_.f_104201_ = 12f;

        // 0.15 rad per tick gives a breathing period of about 42 ticks. The sway runs at half that
        // rate.
        float time = (sysTicks + Minecraft.m_91087_().m_91296_()) * 0.15f;
        float idleBreath = (float) Math.sin(time) * 0.03f;
        float idleSway = (float) Math.cos(time * 0.5f) * 0.02f;

        model.f_102810_.f_104203_ += idleBreath;
        model.f_102811_.f_104203_ += idleBreath * 1.5f;
        model.f_102812_.f_104203_ += idleBreath * 1.5f;

        model.f_102810_.f_104205_ += idleSway;
        model.f_102813_.f_104204_ += idleSway;
        model.f_102814_.f_104204_ -= idleSway;
        model.f_102808_.f_104203_ -= idleBreath * 0.8f;

        if (wType == 3) {
            // The gun hold ramps in over the first 3% of progress, for example 6 ticks of a
            // 200-tick intro.
            float gunHoldWeight = Mth.m_14036_(progress / 0.03f, 0f, 1f);
            float breathCycle = sysTicks * 0.06f;
            float breathSway = (float)Math.sin(breathCycle) * 0.015f;
            model.f_102811_.f_104203_ += (-1.3f + breathSway) * gunHoldWeight;
            model.f_102811_.f_104204_ += (-0.25f) * gunHoldWeight;
            model.f_102811_.f_104205_ += (0.10f) * gunHoldWeight;

            model.f_102812_.f_104203_ += (-1.4f + breathSway * 0.7f) * gunHoldWeight;
            model.f_102812_.f_104204_ += (0.65f) * gunHoldWeight;
            model.f_102812_.f_104205_ += (-0.15f) * gunHoldWeight;

            model.f_102811_.f_104201_ -= (0.5f) * gunHoldWeight;
            model.f_102812_.f_104201_ -= (0.5f) * gunHoldWeight;

            model.f_102810_.f_104203_ += (0.08f) * gunHoldWeight;
            model.f_102810_.f_104204_ += (-0.15f) * gunHoldWeight;
            model.f_102810_.f_104203_ += breathSway * 0.5f * gunHoldWeight;
        }

        if (walkWeight > 0f) {
            // walkP reaches 1 at progress 0.3. walkEase is a sine hump that starts and ends at 0,
            // so the stride begins and ends still.
            float walkP = (progress / 0.3f);
            float walkEase = (float) Math.sin(Mth.m_14036_(walkP, 0f, 1f) * Math.PI);

            if (wType == 3) {
                // 6.5π over the walk gives 3.25 full cycles of the leg swing.
                float swingTime = walkP * (float) Math.PI * 6.5f;
                float swingAmp = 0.5f * walkWeight;
                float torsoInertia = (float) Math.sin(Mth.m_14036_(walkP * 2.0f, 0f, 1f) * Math.PI);

                model.f_102813_.f_104203_ += (float) Math.cos(swingTime) * swingAmp * walkEase;
                model.f_102814_.f_104203_ += (float) -Math.cos(swingTime) * swingAmp * walkEase;
                model.f_102813_.f_104204_ += 0.05f * walkEase;
                model.f_102814_.f_104204_ += -0.05f * walkEase;

                float armMicro = (float) Math.cos(swingTime) * 0.04f * walkEase;
                model.f_102811_.f_104203_ += armMicro;
                model.f_102812_.f_104203_ += armMicro * 0.7f;

                float bodyTwist = (float) Math.cos(swingTime) * 0.06f * walkEase * torsoInertia;
                model.f_102810_.f_104204_ += bodyTwist;
                model.f_102810_.f_104203_ += 0.04f * walkEase * torsoInertia;

                float bodySway = (float) Math.sin(swingTime * 2f) * 0.025f * walkEase;
                model.f_102810_.f_104205_ += bodySway;
                model.f_102808_.f_104204_ -= bodyTwist * 0.7f;
                model.f_102808_.f_104205_ -= bodySway * 0.5f;

                // abs(sin) gives two bounces per swing cycle, up to 0.5 for the gun walk and 0.8
                // for the other walk.
                float bounceY = (float) Math.abs(Math.sin(swingTime)) * 0.5f * walkEase;
                model.f_102808_.f_104201_ += bounceY;
                model.f_102810_.f_104201_ += bounceY;
                model.f_102811_.f_104201_ += bounceY;
                model.f_102812_.f_104201_ += bounceY;
            } else {
                float swingTime = walkP * (float) Math.PI * 6.5f;
                float swingAmp = 0.55f * walkWeight;
                float torsoInertia = (float) Math.sin(Mth.m_14036_(walkP * 2.0f, 0f, 1f) * Math.PI);

                model.f_102813_.f_104203_ += (float) Math.cos(swingTime) * swingAmp * walkEase;
                model.f_102814_.f_104203_ += (float) -Math.cos(swingTime) * swingAmp * walkEase;
                model.f_102813_.f_104204_ += 0.05f * walkEase;
                model.f_102814_.f_104204_ += -0.05f * walkEase;

                float bodyTwist = (float) Math.cos(swingTime) * 0.12f * walkEase * torsoInertia;
                model.f_102810_.f_104204_ += bodyTwist;
                float bodySway = (float) Math.sin(swingTime * 2f) * 0.04f * walkEase;
                model.f_102810_.f_104205_ += bodySway;
                model.f_102810_.f_104203_ += (0.05f * torsoInertia + (float)Math.sin(swingTime * 2f) * 0.02f) * walkEase;

                model.f_102811_.f_104203_ += (float) -Math.cos(swingTime) * swingAmp * walkEase;
                model.f_102812_.f_104203_ += (float) Math.cos(swingTime) * swingAmp * walkEase;

                model.f_102808_.f_104204_ -= bodyTwist * 0.7f;
                model.f_102808_.f_104205_ -= bodySway * 0.7f;

                float bounceY = (float) Math.abs(Math.sin(swingTime)) * 0.8f * walkEase;
                model.f_102808_.f_104201_ += bounceY;
                model.f_102810_.f_104201_ += bounceY;
                model.f_102811_.f_104201_ += bounceY;
                model.f_102812_.f_104201_ += bounceY;
            }
        }

        // The slower idle (0.07 rad per tick, a period of about 90 ticks) blends in as the walk
        // fades out.
        float postWalkWeight = 1f - walkWeight;
        if (postWalkWeight > 0f) {
            float idleTime = (sysTicks) * 0.07f;
            model.f_102810_.f_104203_ += ((float) Math.sin(idleTime) * 0.03f) * postWalkWeight;
            model.f_102811_.f_104203_ += ((float) Math.sin(idleTime) * 0.04f) * postWalkWeight;
            model.f_102812_.f_104203_ += ((float) Math.sin(idleTime) * 0.04f) * postWalkWeight;
            model.f_102808_.f_104203_ -= ((float) Math.sin(idleTime) * 0.015f) * postWalkWeight;
        }

        // Both stance calls are skipped for type 3, whose pose is built in the gun branch below.
        if (stanceWeight > 0f && wType != 3) {
            applyBaseStance(model, stanceWeight);
        }

        if (weaponWeight > 0f && wType != 3) {
            applyWeaponStance(model, weaponWeight);
        }

        // Direction to the camera point from the interpolated position plus m_20192_() height.
        // Only the yaw is taken relative to the locked body rotation; the pitch stays absolute.
        float frameTime = Minecraft.m_91087_().m_91296_();
        double pX = Mth.m_14139_(frameTime, entity.f_19854_, entity.m_20185_());
        double pY = Mth.m_14139_(frameTime, entity.f_19855_, entity.m_20186_());
        double pZ = Mth.m_14139_(frameTime, entity.f_19856_, entity.m_20189_());

        double dx = cX - pX;
        double dy = cY - (pY + entity.m_20192_());
        double dz = cZ - pZ;
        double distXZ = Math.sqrt(dx * dx + dz * dz);

        float camYaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        float camPitch = (float) -(Math.atan2(dy, distXZ) * 180.0 / Math.PI);

        float relativeYaw = Mth.m_14177_(camYaw - bodyRotLocked);

        float inYaw = (float) Math.toRadians(relativeYaw);
        float inPitch = (float) Math.toRadians(camPitch);

        if (wType == 3) {
            // Aims left from progress 0.02 to 0.16, then right from 0.18 to 0.35, as +0.65 or
            // -0.65 rad of head yaw, with the arms and body following in part.
            float aimLeftP = getEase(progress, 0.02f, 0.06f) * (1f - getEase(progress, 0.12f, 0.16f));
            float aimRightP = getEase(progress, 0.18f, 0.22f) * (1f - getEase(progress, 0.30f, 0.35f));

            float targetAimYaw = (aimLeftP * 0.65f) + (aimRightP * -0.65f);

            model.f_102808_.f_104204_ += targetAimYaw;
            model.f_102811_.f_104204_ += targetAimYaw * 0.8f;
            model.f_102812_.f_104204_ += targetAimYaw * 0.8f;
            model.f_102810_.f_104204_ += targetAimYaw * 0.4f;

            float aimActiveWeight = Math.max(aimLeftP, aimRightP);
            model.f_102810_.f_104203_ += 0.05f * aimActiveWeight;
            model.f_102811_.f_104203_ += -0.1f * aimActiveWeight;
            model.f_102812_.f_104203_ += -0.1f * aimActiveWeight;

            float lookInP = Mth.m_14036_((progress - 0.38f) / 0.06f, 0f, 1f);
            // Quadratic ease-in-out over progress 0.38 to 0.44. Example: lookInP 0.25 gives 0.125,
            // and 0.75 gives 1 - 0.5²/2 = 0.875.
            float snapEase = lookInP < 0.5f ? 2.0f * lookInP * lookInP : 1.0f - (float)Math.pow(-2.0f * lookInP + 2.0f, 2.0f) / 2.0f;

            // The camera look is held until progress 0.90, then released by 0.98.
            float cameraLookWeight = snapEase * (1f - getEase(progress, 0.90f, 0.98f));

            float maxYaw = 1.3f;
            float maxPitch = 0.75f;

            float targetHeadYaw = maxYaw * (float)Math.tanh(inYaw / maxYaw);
            float targetHeadPitch = maxPitch * (float)Math.tanh(inPitch / maxPitch);

            float tiltP = snapEase * (1f - getEase(progress, 0.90f, 0.98f));
            model.f_102808_.f_104205_ += 0.08f * tiltP;
            model.f_102808_.f_104203_ -= 0.08f * tiltP;

            float gazeMicro = (float)Math.sin(sysTicks * 0.08f) * 0.02f * cameraLookWeight;
            model.f_102811_.f_104203_ += gazeMicro;
            model.f_102812_.f_104203_ += gazeMicro * 0.6f;
            model.f_102811_.f_104205_ += gazeMicro * 0.5f;

            float bodyTwistCam = targetHeadYaw * 0.3f * cameraLookWeight;
            model.f_102810_.f_104204_ += bodyTwistCam;

            model.f_102808_.f_104204_ += (targetHeadYaw - bodyTwistCam) * cameraLookWeight;
            model.f_102808_.f_104203_ += targetHeadPitch * cameraLookWeight;

            float spinStart = 0.46f;
            float spinEnd = 0.54f;
            // spinP only tests whether progress has passed 0.46. spinEase carries the eased amount
            // over 0.46 to 0.54.
            float spinP = Mth.m_14036_((progress - spinStart) / (spinEnd - spinStart), 0f, 1f);
            float spinEase = getEase(progress, spinStart, spinEnd); // 0.0 to 1.0

            // Cleared every gun frame, so outside the spin these public values are 0.
            rightArmDropX = 0f;
            rightArmDropY = 0f;
            rightArmDropZ = 0f;

            if (spinP > 0f) {
                // One full turn over the spin. Example: progress 0.5 gives spinEase 0.5 and an
                // angle of π.
                itemSpinAngle = spinEase * (2.0f * (float) Math.PI);

                // The sine hump peaks halfway through the spin. At its peak the right-arm offsets
                // are 0.3 on f_104203_, 0.5 on f_104205_ and 0.6 on f_104204_.
                float dropEase = (float) Math.sin(spinEase * Math.PI);
                model.f_102812_.f_104203_ += 0.8f * dropEase;
                model.f_102812_.f_104205_ -= 0.6f * dropEase;
                model.f_102812_.f_104204_ -= 0.8f * dropEase;

                rightArmDropX = 0.3f * dropEase;
                rightArmDropZ = 0.5f * dropEase;
                rightArmDropY = 0.6f * dropEase;
                model.f_102811_.f_104203_ += rightArmDropX;
                model.f_102811_.f_104205_ += rightArmDropZ;
                model.f_102811_.f_104204_ += rightArmDropY;
            }

        } else {
            // The head pans once, with amplitude 0.4, over progress 0.15 to 0.40, and the pan
            // fades over 0.35 to 0.42. Example: progress 0.2125 gives lookAroundP 0.25 and a pan
            // of 0.4.
            float lookAroundP = Mth.m_14036_((progress - 0.15f) / 0.25f, 0f, 1f);
            float headPan = (float) Math.sin(lookAroundP * Math.PI * 2.0) * 0.4f;
            float lookAroundWeight = (1f - getEase(progress, 0.35f, 0.42f));

            float lookInP = Mth.m_14036_((progress - 0.46f) / 0.08f, 0f, 1f);
            // Cubic ease-in-out over progress 0.46 to 0.54. Example: lookInP 0.25 gives 0.0625,
            // and 0.75 gives 1 - 0.5³/2 = 0.9375.
            float snapEase = lookInP < 0.5f ? 4.0f * lookInP * lookInP * lookInP : 1.0f - (float)Math.pow(-2.0f * lookInP + 2.0f, 3.0f) / 2.0f;

            float cameraLookWeight = snapEase * (1f - getEase(progress, 0.85f, 0.98f));

            float maxYaw = 1.3f;
            float maxPitch = 0.7f;

            float targetHeadYaw = maxYaw * (float)Math.tanh(inYaw / maxYaw);
            float targetHeadPitch = maxPitch * (float)Math.tanh(inPitch / maxPitch);

            float bodyTwistTowardsCam = targetHeadYaw * 0.35f * cameraLookWeight;
            model.f_102810_.f_104204_ += bodyTwistTowardsCam;

            float tiltP = snapEase * (1f - getEase(progress, 0.85f, 0.98f));
            model.f_102810_.f_104203_ += 0.06f * tiltP;
            model.f_102808_.f_104205_ += 0.05f * tiltP;

            model.f_102811_.f_104203_ -= 0.05f * tiltP;
            model.f_102812_.f_104203_ -= 0.05f * tiltP;

            float headSub = targetHeadYaw - bodyTwistTowardsCam;
            model.f_102808_.f_104204_ += (headPan * lookAroundWeight) + (headSub * cameraLookWeight);
            model.f_102808_.f_104203_ += (targetHeadPitch * cameraLookWeight) - (0.05f * cameraLookWeight);

            model.f_102808_.f_104203_ -= 0.06f * tiltP;

            if (weaponWeight > 0f && wType == 2) {
                // For swords, head yaw is blended toward a fixed 0.15 as the weapon pose comes in,
                // replacing the camera look by the end.
                model.f_102808_.f_104204_ = Mth.m_14179_(weaponWeight, model.f_102808_.f_104204_, 0.15f);
            }
        }

        // The paired parts copy their base parts only after every offset is in place. Copying
        // earlier would leave them one layer behind.
        model.f_102809_.m_104315_(model.f_102808_);
        model.f_103378_.m_104315_(model.f_102810_);
        model.f_103374_.m_104315_(model.f_102812_);
        model.f_103375_.m_104315_(model.f_102811_);
        model.f_103376_.m_104315_(model.f_102814_);
        model.f_103377_.m_104315_(model.f_102813_);

        if (model instanceof PlayerModelAccessor accessor) {
            accessor.getCloak().m_104315_(model.f_102810_);
            float legPush = Math.max(0, -model.f_102813_.f_104203_);
            legPush = Math.max(legPush, -model.f_102814_.f_104203_);

            // Example: f_102814_ at -0.4 and f_102813_ above that give a cape swing of 0.15 + 0.48
            // = 0.63.
            accessor.getCloak().f_104203_ -= (0.15f + legPush * 1.2f);
        }
    }

    /**
     * Smoothstep of progress clamped between start and end. Example: progress 0.275 with start
     * 0.25 and end 0.30 gives p 0.5 and 0.5.
     */
    private static float getEase(float progress, float start, float end) {
        float p = Mth.m_14036_((progress - start) / (end - start), 0f, 1f);
        return p * p * (3f - 2f * p);
    }

    /**
     * Offsets scale linearly with weight, so callers blend the stance in and out by passing eased
     * weights.
     */
    private static void applyBaseStance(PlayerModel<?> model, float weight) {
        model.f_102810_.f_104203_ += 0.10f * weight;
        model.f_102813_.f_104203_ += -0.15f * weight;
        model.f_102813_.f_104204_ += 0.10f * weight;
        model.f_102814_.f_104203_ += 0.15f * weight;
        model.f_102814_.f_104204_ += -0.10f * weight;
        model.f_102811_.f_104203_ += 0.20f * weight;
        model.f_102811_.f_104205_ += 0.15f * weight;
        model.f_102812_.f_104203_ += 0.20f * weight;
        model.f_102812_.f_104205_ += -0.15f * weight;
    }

    /**
     * The first five offsets repeat those in applyBaseStance, so while both are active they add
     * together. Arm and body offsets then follow stanceWeaponType.
     */
    private static void applyWeaponStance(PlayerModel<?> model, float weight) {
        model.f_102810_.f_104203_ += 0.10f * weight;
        model.f_102813_.f_104203_ += -0.15f * weight;
        model.f_102813_.f_104204_ += 0.10f * weight;
        model.f_102814_.f_104203_ += 0.15f * weight;
        model.f_102814_.f_104204_ += -0.10f * weight;

        // Selects by the weapon type of the entity currently being animated.
        if (stanceWeaponType == 3) {

            model.f_102810_.f_104204_ += -0.30f * weight;
            model.f_102811_.f_104203_ += -1.4f * weight;
            model.f_102811_.f_104204_ += -0.1f * weight;
            model.f_102812_.f_104203_ += -1.2f * weight;
            model.f_102812_.f_104204_ += 0.3f * weight;
            model.f_102812_.f_104205_ += 0.1f * weight;
        } else if (stanceWeaponType == 2) {
            model.f_102810_.f_104204_ += -0.15f * weight;
            model.f_102811_.f_104203_ += -1.0f * weight;
            model.f_102811_.f_104204_ += -0.4f * weight;
            model.f_102811_.f_104205_ += 0.3f * weight;
            model.f_102812_.f_104203_ += 0.2f * weight;
            model.f_102812_.f_104205_ += -0.2f * weight;
        } else if (stanceWeaponType == 1) {
            model.f_102810_.f_104203_ += 0.2f * weight;
            model.f_102811_.f_104203_ += -0.9f * weight;
            model.f_102811_.f_104204_ += -0.3f * weight;
            model.f_102812_.f_104203_ += -0.9f * weight;
            model.f_102812_.f_104204_ += 0.3f * weight;
        } else {

            // Covers type 0 and any other value not matched above.
            model.f_102810_.f_104203_ += 0.05f * weight;
            model.f_102811_.f_104203_ += -1.0f * weight;
            model.f_102811_.f_104204_ += -0.3f * weight;
            model.f_102812_.f_104203_ += -1.0f * weight;
            model.f_102812_.f_104204_ += 0.3f * weight;
        }
    }

    /**
     * Holds the value from the most recent applyIntroAnimations call, shared by every posed model,
     * and is 0 outside the gun spin.
     */
    public static float getItemSpinAngle() {
        return itemSpinAngle;
    }
}
