/*
 * Plays a voice clip, named by a resource id string, through the client sound manager.
 */
package com.lanrolix.cinematic.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class AudioManager {

    public static void playVoice(String voiceResource) {
        // The string must be a valid resource location, or this constructor throws before any
        // sound is played.
        ResourceLocation rl = new ResourceLocation(voiceResource);
        // Variable-range sound event for the given resource
        SoundEvent customEvent = SoundEvent.m_262824_(rl);

        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(customEvent, 1.0F, 1.0F));
    }
}
