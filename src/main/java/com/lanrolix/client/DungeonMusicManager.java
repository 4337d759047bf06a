package com.lanrolix.client;

import com.lanrolix.sounds.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-only singleton — manages dungeon music playback with:
 * - Instant play (no delay)
 * - Fade-in / fade-out volume control (custom curve, NOT MC built-in fade)
 * - Pause/resume with fade-out → pause and fade-in → resume
 * - Repeat: when the sound ends naturally, waits 10s then replays
 *
 * Uses AbstractSoundInstance + TickableSoundInstance so exactly one
 * track instance plays at a time. Volume is controlled dynamically via
 * {@link DungeonMusicSound#setDynamicVolume}.
 */
@OnlyIn(Dist.CLIENT)
public class DungeonMusicManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("LanrolixMusic");

    public enum State {
        STOPPED,      // Not playing
        FADING_IN,    // Ramping 0 → 1 over fade-in ticks
        PLAYING,      // Steady playback at volume 1
        FADING_OUT,   // Ramping 1 → 0 over fade-out ticks
        PAUSED        // Silent after a pause fade-out completed
        ,
        WAITING       // Silent gap between repeats — waiting before next play
    }

    // --- Tunable constants ---
    private static final int FADE_IN_TICKS         = 30;   // 1.5s
    private static final int FADE_OUT_TICKS        = 30;   // 1.5s
    private static final int DEATH_FADE_OUT_TICKS  = 15;   // fast fade on pause
    private static final int DEATH_FADE_IN_TICKS   = 20;   // quick fade on resume
    private static final int REPEAT_GAP_TICKS      = 200;  // 10s silence before replaying

    // --- Runtime state ---
    private static State state = State.STOPPED;
    private static float currentVolume = 0.0f;

    // Fade tracking
    private static int fadeTicks = 0;           // current tick within fade
    private static int fadeMaxTicks = 0;        // total fade duration
    private static float fadeFromVolume = 0f;
    private static float fadeToVolume = 0f;
    private static int waitTicks = 0;           // tick countdown during WAITING state
    private static DungeonMusicSound currentSound = null;

    // What state to transition to after a fade completes
    private static State afterFadeState = State.STOPPED;

    // Whether the track HUD has been shown since the last stop()
    private static boolean hasShownTrackUI = false;

    // ---- Public API ----

    /**
     * Start playing dungeon music immediately with a fade-in.
     * Only acts when STOPPED or WAITING.
     */
    public static void play() {
        if (state != State.STOPPED && state != State.WAITING) return;

        Minecraft mc = Minecraft.m_91087_();
        // Silence vanilla background music
        mc.m_91397_().m_120186_();

        // Stop any previous sound instance
        if (currentSound != null) {
            currentSound.markStopped();
            currentSound = null;
        }

        currentSound = new DungeonMusicSound(ModSounds.DUNGEON_MUSIC_1.get());
        mc.m_91106_().m_120367_(currentSound);

        // The new instance starts silent, so the first tick of the fade-in does not begin at the
        // default volume of 1.
        currentVolume = 0f;
        currentSound.setDynamicVolume(0f);
        startFade(0f, 1f, FADE_IN_TICKS, State.PLAYING);
        state = State.FADING_IN;
    }

    /**
     * Replay the dungeon music (internal helper).
     */
    private static void replay() {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91397_().m_120186_();
        if (currentSound != null) {
            currentSound.markStopped();
            currentSound = null;
        }

        currentSound = new DungeonMusicSound(ModSounds.DUNGEON_MUSIC_1.get());
        mc.m_91106_().m_120367_(currentSound);

        currentVolume = 0f;
        currentSound.setDynamicVolume(0f);
        startFade(0f, 1f, FADE_IN_TICKS, State.PLAYING);
        state = State.FADING_IN;
    }

    /**
     * Fade out and pause.
     * After fade-out completes, state = PAUSED; the sound instance is kept.
     */
    public static void fadeOutAndPause() {
        if (state == State.STOPPED || state == State.PAUSED) return;
        afterFadeState = State.PAUSED;
        // The fade starts from currentVolume rather than 1, so pausing mid-fade-in ramps down
        // smoothly from wherever the volume is.
        startFade(currentVolume, 0f, DEATH_FADE_OUT_TICKS, State.PAUSED);
        state = State.FADING_OUT;
    }

    /**
     * Fade in from paused state.
     * Only works if currently PAUSED. If we have a sound instance it fades
     * in; otherwise the music is played again from the start.
     */
    public static void resumeWithFadeIn() {
        if (state != State.PAUSED) return;
        // If we still have a sound instance, just fade back in
        if (currentSound != null) {
            // Resume always ramps up from 0, because a completed pause-fade leaves the volume at
            // 0.
            startFade(0f, 1f, DEATH_FADE_IN_TICKS, State.PLAYING);
            state = State.FADING_IN;
        } else {
            // No sound instance — need to re-play
            LOGGER.warn("[DungeonMusic] Cannot resume \u2014 sound instance is null, replaying");
            // play() only acts when STOPPED or WAITING, so the state is forced to STOPPED before
            // calling it.
            state = State.STOPPED;
            play();
        }
    }

    /**
     * Show the track HUD once while music is active. Reset by stop().
     * Safe to call multiple times.
     */
    public static void showTrackHudIfNeeded() {
        // The HUD is shown at most once between stop() calls. Calling this while STOPPED does
        // nothing and does not use up that single showing.
        if (!hasShownTrackUI && state != State.STOPPED) {
            hasShownTrackUI = true;
            MusicHudOverlay.show("Dungeon Time!", "Create: Beyond Ages");
        }
    }

    /**
     * Stop playing immediately (no resume).
     */
    public static void stop() {
        if (currentSound != null) {
            currentSound.markStopped();
            // The instance is both flagged stopped and explicitly stopped in the engine, so
            // playback ends at once instead of on a later engine tick.
            Minecraft.m_91087_().m_91106_().m_120399_(currentSound);
            currentSound = null;
        }
        state = State.STOPPED;
        currentVolume = 0f;
        hasShownTrackUI = false;
        MusicHudOverlay.hide();
    }

    /**
     * Fade out and stop completely.
     * State goes FADING_OUT → STOPPED once volume reaches zero.
     */
    public static void fadeOutAndStop() {
        if (state == State.STOPPED) return;
        afterFadeState = State.STOPPED;
        startFade(currentVolume, 0f, FADE_OUT_TICKS, State.STOPPED);
        state = State.FADING_OUT;
    }

    /**
     * Query current state.
     */
    public static State getState() {
        return state;
    }

    /**
     * True if music is currently playing or transitioning (not STOPPED).
     */
    public static boolean isPlaying() {
        return state != State.STOPPED;
    }

    // ---- Tick logic ----

    /**
     * Update fade state & repeat logic. Expected to be called every client tick.
     */
    public static void tick() {
        if (state == State.STOPPED) return;

        Minecraft mc = Minecraft.m_91087_();
        // Keep vanilla background music silenced
        mc.m_91397_().m_120186_();

        // Sound engine no longer has the track active
        if (currentSound != null && (state == State.PLAYING)
                && !mc.m_91106_().m_120403_(currentSound)) {
            // Track naturally ended — enter silent gap before replaying
            state = State.WAITING;
            // 200 ticks at 20 ticks per second gives the 10s gap. The instance is dropped here, so
            // a pause during WAITING later resumes through play() rather than a fade-in.
            waitTicks = REPEAT_GAP_TICKS;
            currentSound = null;
            return;
        }

        // Waiting between repeats (silence)
        if (state == State.WAITING) {
            waitTicks--;
            if (waitTicks <= 0) {
                // replay() does not check state, but it is set to STOPPED first so that the state
                // seen before the fresh fade-in matches what play() expects.
                state = State.STOPPED;
                replay();
            }
            return;
        }

        // Fade update
        if (state == State.FADING_IN || state == State.FADING_OUT) {
            fadeTicks++;
            // The ratio is clamped so a fade never overshoots its target; startFade keeps
            // fadeMaxTicks at least 1, so this never divides by zero. Example: 15 of 30 ticks
            // gives t = 0.5, eased = 0.5.
            float t = Math.min(1f, (float) fadeTicks / fadeMaxTicks);
            // Smooth ease-in-out curve for natural fade feel
            float eased = t < 0.5f
                    ? 2f * t * t
                    : 1f - (float) Math.pow(-2f * t + 2f, 2) / 2f;

            currentVolume = fadeFromVolume + (fadeToVolume - fadeFromVolume) * eased;

            // Apply dynamic volume to the sound instance
            if (currentSound != null) {
                currentSound.setDynamicVolume(Math.max(0, Math.min(1.0f, currentVolume)));
            }

            // On the final tick the volume is pinned to the exact target, so float rounding never
            // leaves a small residue, such as 0.0001 after a fade-out.
            if (fadeTicks >= fadeMaxTicks) {
                currentVolume = fadeToVolume;
                if (currentSound != null) {
                    currentSound.setDynamicVolume(Math.max(0, Math.min(1.0f, currentVolume)));
                }

                // A stop-fade calls stop(), which releases the instance and hides the HUD. A
                // pause-fade only changes state, so the instance survives for resumeWithFadeIn().
                if (afterFadeState == State.STOPPED && state == State.FADING_OUT) {
                    stop();
                } else if (afterFadeState == State.PAUSED && state == State.FADING_OUT) {
                    state = State.PAUSED;
                } else {
                    state = afterFadeState;
                }
            }
        }
    }

    // ---- Internal helpers ----

    private static void startFade(float from, float to, int ticks, State nextState) {
        fadeFromVolume = from;
        fadeToVolume = to;
        // Clamping to at least 1 tick means a zero or negative duration finishes in a single tick,
        // with no division by zero.
        fadeMaxTicks = Math.max(1, ticks);
        fadeTicks = 0;
        afterFadeState = nextState;
    }

    // ---- Inner sound instance class ----

    public static class DungeonMusicSound extends AbstractSoundInstance implements TickableSoundInstance {

        private float dynamicVolume = 1.0f;
        private boolean stopped = false;

        protected DungeonMusicSound(SoundEvent event) {
            super(event.m_11660_(), SoundSource.MUSIC, RandomSource.m_216327_());
            // The track does not loop and has no built-in delay. Repeats are driven by the
            // manager's WAITING countdown.
            this.f_119578_ = false;
            this.f_119579_ = 0;
            this.f_119582_ = true;
            // No distance attenuation, so the music plays at the same level wherever the listener
            // is.
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            this.f_119573_ = 1.0F;
        }

        /**
         * Called by DungeonMusicManager.tick() to control volume dynamically.
         * Sets both the value returned by the volume override and the base volume field.
         */
        public void setDynamicVolume(float vol) {
            // The value is also written to the base field so that any reader of that field sees
            // the same volume as the override.
            this.dynamicVolume = vol;
            this.f_119573_ = vol;  // also update the base volume field
        }

        /**
         * Returns the dynamic volume instead of the base volume.
         */
        @Override
        public float m_7769_() {
            return dynamicVolume;
        }

        /**
         * Returning true tells the engine to end this tickable instance. It is set only through
         * markStopped().
         */
        @Override
        public boolean m_7801_() {
            return stopped;
        }

        public void markStopped() {
            this.stopped = true;
        }

        @Override
        public void m_7788_() {
            // No-op: volume control is done externally by DungeonMusicManager.tick()
        }
    }
}
