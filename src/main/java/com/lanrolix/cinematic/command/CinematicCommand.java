/*
 * Registers a cinematic play command that takes a scene id, resolves it in the lanrolix namespace
 * and asks the scene engine to start it for the player who ran it. Results are reported back to
 * the command source as success or error messages.
 */
package com.lanrolix.cinematic.command;

import com.lanrolix.cinematic.core.SceneEngine;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class CinematicCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("cinematic")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("play")
                        .then(Commands.m_82129_("scene_id", StringArgumentType.string())
                                .executes(context -> {
                                    String sceneId = StringArgumentType.getString(context, "scene_id");
                                    ResourceLocation id = new ResourceLocation("lanrolix", sceneId);

                                    // Only a ServerPlayer source entity can start a scene; any
                                    // other source gets an error.
                                    if (context.getSource().m_81373_() instanceof ServerPlayer player) {

                                        boolean started = SceneEngine.getInstance().startScene(player, id);

                                        if (started) {
                                            context.getSource().m_288197_(() ->
                                                    Component.m_237113_("Started cinematic: " + id), true);
                                        } else {
                                            // A false result from startScene is reported as a
                                            // missing scene.
                                            context.getSource().m_81352_(Component.m_237113_("Scene not found in datapack: " + id));
                                        }
                                    } else {
                                        context.getSource().m_81352_(Component.m_237113_("Only players can play cinematics."));
                                    }
                                    // Returns 1 on every branch, including both error paths.
                                    return 1;
                                })
                        )
                )
        );
    }
}
