/*
 * Shows a scripted conversation in a box that slides up from the bottom of the window, with an
 * animated avatar beside text typed out one character at a time. loadDialog reads the steps from
 * translation keys into a queue. Each click or advance key either reveals the rest of the current
 * text or pops the next step, and an empty queue starts a closing animation. A step may carry up
 * to three choices, drawn as buttons that fade in and either close the screen or load another
 * dialog in place. m_86600_ drives typing and closing, m_88315_ derives layout and fade state from
 * those counters, and m_7379_ sends a C2SDialogClosedPacket unless closedByDamage is set.
 */
package com.lanrolix.client.gui;

import com.lanrolix.network.C2SDialogClosedPacket;
import com.lanrolix.network.LanrolixPackets;
import com.lanrolix.sounds.ModSounds;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class IntroductionScreen extends Screen {
    private static final Component TITLE = Component.m_237115_("gui.lanrolix.intro.title");

    /**
     * Each constant also picks an avatar texture named after its lowercase name, and loadDialog
     * matches translated emotion names against these constants after upper-casing them.
     */
    public enum Emotion {
        NORMAL, SURPRISE, STORY, QUESTION, CRY, ANGRY, WRENCH, VAULT, SURPRISED, DEVIL, MAESTRO, 
        GAMER_TAG, LANROLIX_FROGPORT, DUDONI, ASKING
    }

    private final Map<Emotion, ResourceLocation> avatarTextures = new HashMap<>();

    /**
     * actionType is compared case-insensitively in handleAction, and actionValue is empty unless
     * the action text held a colon.
     */
    private record DialogChoice(String text, String actionType, String actionValue) {}

    private record DialogStep(String text, Emotion emotion, List<DialogChoice> choices) {}

    /**
     * Holds the steps not yet shown: advanceStep polls from the front, and loadDialog clears and
     * refills it.
     */
    private final Queue<DialogStep> dialogQueue = new ArrayDeque<>();
    private final String dialogId;
    
    /**
     * Static, so it is shared by every instance and holds the id of the most recently constructed
     * screen.
     */
    public static String lastOpenDialogId = null;

    private DialogStep currentStep;
    private StringBuilder displayedText = new StringBuilder();
    private int textTickCount = 0;
    private int lifetimeTicks = 0;
    private int closingTicks = 0;
    private boolean isClosing = false;
    
    /**
     * Count of characters of currentStep.text already copied into displayedText; reaching the text
     * length marks the step as fully shown.
     */
    private int charIndex = 0;


    /**
     * A character is typed when textTickCount is a multiple of this, so with 1 one can appear on
     * every unpaused m_86600_ call.
     */
    private static final int TYPE_SPEED = 1;
    /**
     * Number of m_86600_ calls to skip before the next character, set after punctuation.
     */
    private int pauseTicksRemaining = 0;

    public IntroductionScreen(String dialogId) {
        super(TITLE);
        this.dialogId = dialogId;
        lastOpenDialogId = dialogId;
        // Register avatar textures
        for (Emotion e : Emotion.values()) {
            avatarTextures.put(e, new ResourceLocation("lanrolix", "textures/gui/avatar_" + e.name().toLowerCase(Locale.ROOT) + ".png"));
        }
    }

    /**
     * Fade level of the choice buttons, from 0 to 1. It is advanced in m_88315_ and must exceed
     * 0.8 before m_6375_ accepts a click on a choice.
     */
    private float choiceProgress = 0.0f;

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Only the first call loads, so a repeat call keeps the current step and typing progress
        // instead of restarting the conversation.
        if (currentStep == null) {
            loadDialog(dialogId, true); // Reset animation on initial load
        }
    }

    /**
     * Reads up to ten steps, e.g. for id intro the keys dialog.lanrolix.intro.step1 to step10,
     * stopping at the first step whose translation comes back equal to its own key, then shows the
     * first step.
     */
    private void loadDialog(String id, boolean resetAnimation) {
        dialogQueue.clear();
        currentStepIndex = 0;
        // Fetch steps dynamically
        for (int i = 1; i <= 10; i++) {
            String stepKey = "dialog.lanrolix." + id + ".step" + i;
            String emotionKey = "dialog.lanrolix." + id + ".emotion" + i;
            
            // Get player name from client
            String playerName = Minecraft.m_91087_().f_91074_ != null ? Minecraft.m_91087_().f_91074_.m_7755_().getString() : "Player";
            
            // If step exists
            String text = Component.m_237110_(stepKey, playerName).getString();
            
            if (text.equals(stepKey)) break; // Translation key not found, assume end of dialog

            Emotion emotion = Emotion.NORMAL;
            try {
                String emotionName = Component.m_237115_(emotionKey).getString();
                if (!emotionName.equals(emotionKey)) {
                    // An emotion text that names no constant makes valueOf throw, and the catch
                    // falls back to NORMAL.
                    emotion = Emotion.valueOf(emotionName.toUpperCase(Locale.ROOT));
                }
            } catch (Exception e) {
                emotion = Emotion.NORMAL;
            }

            List<DialogChoice> choices = new ArrayList<>();
            // Choices 1 to 3 are each checked on their own, so a missing choice1 does not hide a
            // defined choice2 or choice3.
            for (int c = 1; c <= 3; c++) {
                String choiceKey = stepKey + ".choice" + c;
                String actionKey = stepKey + ".choice" + c + ".action";
                Component transChoice = Component.m_237115_(choiceKey);
                if (!transChoice.getString().equals(choiceKey)) {
                    String actionRaw = Component.m_237115_(actionKey).getString();
                    String type = "CLOSE";
                    String value = "";
                    // Action text such as JUMP_DIALOG:other splits on the first colon only, giving
                    // type JUMP_DIALOG and value other, and any later colon stays in the value.
                    // Text without a colon becomes the type with an empty value, and a missing
                    // action key leaves CLOSE.
                    if (!actionRaw.equals(actionKey) && actionRaw.contains(":")) {
                        String[] parts = actionRaw.split(":", 2);
                        type = parts[0];
                        value = parts[1];
                    } else if (!actionRaw.equals(actionKey)) {
                        type = actionRaw;
                    }
                    choices.add(new DialogChoice(transChoice.getString(), type, value));
                }
            }
            dialogQueue.add(new DialogStep(text, emotion, choices));
        }

        // A placeholder step keeps the screen from closing at once when no step keys exist, and
        // shows which id failed.
        if (dialogQueue.isEmpty()) {
            dialogQueue.add(new DialogStep("Dialog ID: " + id + " not found or empty.", Emotion.QUESTION, Collections.emptyList()));
        }

        // When false, as for a JUMP_DIALOG choice, lifetimeTicks keeps counting so the box does
        // not slide in again.
        if (resetAnimation) {
            lifetimeTicks = 0;
            isClosing = false;
        }
        advanceStep();
    }
    
    private int currentStepIndex = 0;

    /**
     * Pops the next step and clears all typing and fade state for it. With nothing left it only
     * starts the closing animation, so the old step stays visible while the box slides away.
     */
    private void advanceStep() {
        if (dialogQueue.isEmpty()) {
            isClosing = true;
            return;
        }

        currentStep = dialogQueue.poll();
        currentStepIndex++;
        displayedText = new StringBuilder();
        charIndex = 0;
        textTickCount = 0;
        choiceProgress = 0.0f;
        pauseTicksRemaining = 0;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        lifetimeTicks++;

        // While closing, only closingTicks advances, and once it passes 10 the screen closes,
        // matching the 10-tick closing animation in m_88315_.
        if (isClosing) {
            closingTicks++;
            if (closingTicks > 10) {
                m_7379_();
            }
            return;
        }

        textTickCount++;

        if (currentStep != null && charIndex < currentStep.text.length()) {
            // A pause uses up this call without typing, so a pause of 8 after a full stop delays
            // the next character by eight calls.
            if (pauseTicksRemaining > 0) {
                pauseTicksRemaining--;
                return;
            }

            if (textTickCount % TYPE_SPEED == 0) {
                char c = currentStep.text.charAt(charIndex);
                displayedText.append(c);
                charIndex++;

                // Punctuation Pauses
                if (c == '.' || c == '!' || c == '?') {
                    // For Hi... the first two dots are each followed by another dot and pause 3,
                    // while the last dot ends the text and pauses 8.
                    if (c == '.' && charIndex < currentStep.text.length() && currentStep.text.charAt(charIndex) == '.') {
                        pauseTicksRemaining = 3; // Part of ellipsis
                    } else {
                        pauseTicksRemaining = 8; 
                    }
                } else if (c == ',' || c == ';') {
                    pauseTicksRemaining = 4;
                } else if (c == '\u2026') {
                    pauseTicksRemaining = 6;
                } else if (c == '\u2014' || c == '-') {
                    pauseTicksRemaining = 3;
                }

                // The blip plays on every third typed character, at charIndex 3, 6, 9 and so on.
                if (charIndex % 3 == 0) {
                    Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.DIALOG_BLIP.get(), 1.0F, 1.0F));
                }
            }
        }
    }

    private static final ResourceLocation BACKGROUND_TEXTURE = new ResourceLocation("lanrolix", "textures/gui/dialog_background.png");
    /**
     * The sheet holds the plain button in rows 0 to 19 and the hovered one in rows 20 to 39,
     * matching the v offsets used in m_88315_.
     */
    private static final ResourceLocation BUTTON_TEXTURE = new ResourceLocation("lanrolix", "textures/gui/choice_button.png");
    
    // Avatars that always show a fixed frame instead of animating between 2 frames
    private static final Map<Emotion, Integer> STATIC_AVATAR_FRAME = Map.of(
        Emotion.QUESTION, 1,
        Emotion.SURPRISED, 1,
        Emotion.VAULT, 1
    );

    /**
     * True only once the whole text of a step with at least one choice is shown; clicks and
     * advance keys then stop moving to the next step.
     */
    private boolean isWaitingForChoice() {
         return currentStep != null && !currentStep.choices.isEmpty() && charIndex >= currentStep.text.length();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x44000000);

        int width = this.f_96543_;
        int height = this.f_96544_;
        float openProgress;

        if (isClosing) {
            // Reverse progress: starts at 1.0, goes to 0.0 over 10 ticks
            float animTime = 10.0f;
            // With closingTicks at 5 the linear value is 0.5, which the cube turns into 0.125, so
            // the box starts slowly and speeds up as it leaves.
            openProgress = 1.0f - Math.min((closingTicks + partialTick) / animTime, 1.0f);
            openProgress = openProgress * openProgress * openProgress; // Cubic ease-in for closing
        } else {
            // Normal open animation
            float baseDuration = 10.0f;
            openProgress = Math.min((lifetimeTicks + partialTick) / baseDuration, 1.0f);
            // Ease-out cubic: at 5 of 10 ticks the linear 0.5 becomes 1 - 0.125 = 0.875, so most
            // of the rise happens early.
            openProgress = 1.0f - (float) Math.pow(1.0f - openProgress, 3.0);
        }

        ResourceLocation bgTexture = BACKGROUND_TEXTURE;
        int boxWidth = 300;
        int boxHeight = 84;
        
        // Check if we should show choices and update progress
        boolean showChoices = isWaitingForChoice();
        if (showChoices) {
             // Grows by a fraction of partialTick on each draw and is capped at 1. Any frame
             // without choices resets it, so the next set of choices fades in from zero.
             choiceProgress = Math.min(choiceProgress + (partialTick / 20.0f), 1.0f);
        } else {
             choiceProgress = 0.0f;
        }

        int choiceCount = showChoices ? currentStep.choices.size() : 0;

        if (choiceCount > 0) {
            bgTexture = new ResourceLocation("lanrolix", "textures/gui/dialog_background_choices_" + choiceCount + ".png");
            // Each choice adds 30 pixels, so two choices give a 150-pixel box drawn with the
            // background image made for two choices.
            boxHeight = 90 + (choiceCount * 30); 
        }
        
        int boxX = (width - boxWidth) / 2;
        int targetY = height - boxHeight - 20;
        int startY = height + 10; 
        // Moves from just below the window to 20 pixels above its bottom. For a 240-high window
        // and a 150-high box, progress 0.875 gives 250 + (70 - 250) * 0.875 = 92.5, truncated to
        // 92.
        int boxY = (int) (startY + (targetY - startY) * openProgress);

        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        com.mojang.blaze3d.systems.RenderSystem.setShaderTexture(0, bgTexture);
        
        graphics.m_280163_(bgTexture, boxX, boxY, 0, 0, boxWidth, boxHeight, boxWidth, boxHeight);
        
        int avatarSize = 64;
        int avatarX = boxX + 10;
        int avatarY = boxY + 10;

        if (currentStep != null) {
           ResourceLocation avatarLoc = avatarTextures.get(currentStep.emotion);
           if (avatarLoc != null) {
                com.mojang.blaze3d.systems.RenderSystem.setShaderTexture(0, avatarLoc);
                
                int frameTime = 12;
                int totalFrames = 2;
                
                // Check strictly defined map
                Integer fixedFrame = STATIC_AVATAR_FRAME.get(currentStep.emotion);
                // Emotions without a fixed frame switch frames every 12 lifetimeTicks: frame 0
                // shows for ticks 0 to 11 and frame 1 for ticks 12 to 23.
                int currentFrame = fixedFrame != null ? fixedFrame : (lifetimeTicks / frameTime) % totalFrames; 
                
                // Frames are stacked vertically: frame 0 at y=0, frame 1 at y=avatarSize.
                int u = 0;
                int v = currentFrame * avatarSize;
                
                // The source sheet is treated as 64 wide and 128 tall, and v picks which 64-pixel
                // row is drawn.
                graphics.m_280163_(avatarLoc, avatarX, avatarY, u, v, avatarSize, avatarSize, avatarSize, avatarSize * totalFrames);
           }
        }

        int textX = boxX + avatarSize + 20;
        int textY = boxY + 10;
        int textWidth = boxWidth - avatarSize - 30;
        
        // The text wraps in the column to the right of the avatar, which is 206 pixels wide for
        // the 300-pixel box.
        graphics.m_280554_(this.f_96547_, Component.m_237113_(displayedText.toString()), textX, textY, textWidth, 0xFF000000);
        
        // Next arrow indicator
        if (!isClosing && currentStep != null && charIndex >= currentStep.text.length() && !showChoices) {
            // Blink
            if ((textTickCount % 40) < 20) {
                 graphics.m_280488_(this.f_96547_, ">", boxX + boxWidth - 15, boxY + boxHeight - 15, 0xFF000000);
            }
        }

        if (showChoices) {
            // Enable blend for fading in
            com.mojang.blaze3d.systems.RenderSystem.enableBlend();
            com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
            com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, choiceProgress); // Fade in bg

            // Buttons fill the area below the first 84 pixels. For two choices that area is 66
            // high, the buttons take 2 * 25 - 5 = 45, and the 10-pixel padding places them at boxY
            // + 94 and boxY + 119.
            int startButtonY = boxY + 84;
            int availableHeight = boxHeight - 84;
            int totalButtonHeight = choiceCount * 25 - 5;
            int paddingY = (availableHeight - totalButtonHeight) / 2;
            
            int buttonY = startButtonY + paddingY;
            for (int i = 0; i < currentStep.choices.size(); i++) {
                DialogChoice choice = currentStep.choices.get(i);
                
                // The hit area is 20 pixels tall and spans the box width less 10 pixels on each
                // side, the same bounds m_6375_ checks on a click.
                boolean hovered = mouseX >= boxX + 10 && mouseX <= boxX + boxWidth - 10 && mouseY >= buttonY && mouseY <= buttonY + 20;
                int v = hovered ? 20 : 0;
                
                com.mojang.blaze3d.systems.RenderSystem.setShaderTexture(0, BUTTON_TEXTURE);
                // Stretch button
                int buttonWidth = boxWidth - 20;
                
                // Tint text too
                int textColor = hovered ? 0xFFFFAA00 : 0xFF000000;
                // Fade alpha
                int alpha = (int)(choiceProgress * 255) << 24;
                // Replaces the colour's alpha with the fade level, so at choiceProgress 0.5 the
                // alpha byte is 127.
                textColor = (textColor & 0x00FFFFFF) | alpha;

                 // Stretches a 256 by 20 region of the 256 by 40 sheet to the button size, and v
                 // picks the hovered row.
                 graphics.m_280411_(BUTTON_TEXTURE, boxX + 10, buttonY, buttonWidth, 20, 0, v, 256, 20, 256, 40);

                // Text
                int btnTextWidth = this.f_96547_.m_92895_(choice.text);
                int maxTextWidth = buttonWidth - 10;
                float scale = 1.0f;

                if (btnTextWidth > maxTextWidth) {
                    // Shrink text that doesn't fit the button
                    scale = (float) maxTextWidth / btnTextWidth;
                    
                    // Coordinates are divided by scale because the pose is scaled before drawing.
                    // For a 300-pixel text with 270 available, scale is 0.9 and the drawn text
                    // spans 270 pixels centred on the button.
                    int scaledX = (int) ((boxX + 10 + buttonWidth / 2.0f) / scale - btnTextWidth / 2.0f);
                    // Scaled top appears at buttonY + 6 + (1-scale)*4
                    int scaledY = (int) ((buttonY + 6 + (1.0f - scale) * 4.0f) / scale);
                    
                    // Push and pop keep the scaling to this one string.
                    graphics.m_280168_().m_85836_();
                    graphics.m_280168_().m_85841_(scale, scale, 1.0f);
                    graphics.m_280056_(this.f_96547_, choice.text, scaledX, scaledY, textColor, hovered);
                    graphics.m_280168_().m_85849_();
                } else {
                    int btnTextX = boxX + boxWidth / 2 - btnTextWidth / 2;
                    graphics.m_280056_(this.f_96547_, choice.text, btnTextX, buttonY + 6, textColor, hovered);
                }

                // Stepping 25 per row leaves a 5-pixel gap between the 20-pixel buttons.
                buttonY += 25;
            }
            
            // Restores full opacity and turns blending off so later drawing is not tinted by the
            // fade.
            com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            com.mojang.blaze3d.systems.RenderSystem.disableBlend();
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Requiring most of the fade keeps a choice from being picked before its button is
            // visible.
            if (isWaitingForChoice() && choiceProgress > 0.8f) {
                int boxWidth = 300;
                int choiceCount = currentStep.choices.size();
                int boxHeight = 90 + (choiceCount * 30);
                // The layout is recomputed for the fully opened box rather than its animated
                // position, so this arithmetic must stay in step with m_88315_.
                int targetY = this.f_96544_ - boxHeight - 20;
                int boxY = targetY;
                int boxX = (this.f_96543_ - boxWidth) / 2;
                
                int startButtonY = boxY + 84;
                int availableHeight = boxHeight - 84;
                int totalButtonHeight = choiceCount * 25 - 5;
                int paddingY = (availableHeight - totalButtonHeight) / 2;
                
                int buttonY = startButtonY + paddingY;
                for (DialogChoice choice : currentStep.choices) {
                    if (mouseX >= (this.f_96543_ - boxWidth) / 2 + 10 && mouseX <= (this.f_96543_ + boxWidth) / 2 - 10 && mouseY >= buttonY && mouseY <= buttonY + 20) {
                        handleAction(choice);
                        return true;
                    }
                    buttonY += 25;
                }
                // A click that misses every button is still consumed, so it cannot skip past the
                // choice.
                return true;
            }

            // A click while text is typing reveals the whole text at once. A click after that
            // moves to the next step, or starts closing after the last one.
            if (currentStep != null && charIndex < currentStep.text.length()) {
                displayedText = new StringBuilder(currentStep.text);
                charIndex = currentStep.text.length();
                pauseTicksRemaining = 0;
            } else {
                // Reached when choices are shown but have not yet faded in past 0.8.
                if (isWaitingForChoice()) return true; // Don't default advance
                advanceStep();
            }
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Any action type other than CLOSE and JUMP_DIALOG leaves the screen as it is.
     */
    private void handleAction(DialogChoice choice) {
        if ("CLOSE".equalsIgnoreCase(choice.actionType)) {
              m_7379_();
        } else if ("JUMP_DIALOG".equalsIgnoreCase(choice.actionType)) {
            // Replaces the queue with the target dialog's steps and shows its first one.
            loadDialog(choice.actionValue, false); // Don't reset lifetime, just swap content
        }
    }

    /**
     * When set, closing skips the packet to the server.
     */
    public boolean closedByDamage = false;
    
    @Override
    public void m_7379_() {
       if (!closedByDamage) {
           // Sent on every close through this method unless closedByDamage is set, including a
           // CLOSE choice and the end of the closing animation.
           LanrolixPackets.INSTANCE.sendToServer(new C2SDialogClosedPacket());
       }
       super.m_7379_();
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Returns before the super call, so this key never reaches the default handling.
        if (keyCode == 256) return true; // Block ESC
        
        // The inventory key binding, Enter and Space advance the dialog instead of their usual action
        if (this.f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode) || keyCode == 257 || keyCode == 32) {
             // Unlike a click, these keys are swallowed for the whole time choices are shown,
             // whatever the fade level.
             if (isWaitingForChoice()) return true; // Swallow key
             
             // Allow skipping/advancing via keyboard like mouse click
             if (currentStep != null && charIndex < currentStep.text.length()) {
                displayedText = new StringBuilder(currentStep.text);
                charIndex = currentStep.text.length();
                pauseTicksRemaining = 0;
            } else {
                advanceStep();
            }
            return true;
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
