/*
 * Stops MessageManager.sendMessage from sending any message that begins with "#" or "@". It
 * returns an empty Mono instead, so callers still get a publisher that completes with no value.
 */
package com.valravia.vaultersparadiseserver.mixin;

import fr.denisd3d.mc2discord.core.MessageManager;
import fr.denisd3d.mc2discord.shadow.discord4j.discordjson.possible.Possible;
import fr.denisd3d.mc2discord.shadow.reactor.core.publisher.Mono;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Targets the mc2discord MessageManager class; remap is off because its names are not game names.
 */
@Mixin(MessageManager.class)
public class MixinMC2Discord {

    /**
     * The full descriptor picks the overload taking a List, a String and two Possible values,
     * whose return type is Mono.
     */
    @Inject(method = "sendMessage(Ljava/util/List;Ljava/lang/String;Lfr/denisd3d/mc2discord/shadow/discord4j/discordjson/possible/Possible;Lfr/denisd3d/mc2discord/shadow/discord4j/discordjson/possible/Possible;)Lfr/denisd3d/mc2discord/shadow/reactor/core/publisher/Mono;",
            at = @At("HEAD"),
            cancellable = true, remap = false)
    private static void onSendChatMessage(List<String> tags, String message, Possible<String> username, Possible<String> pictureUrl, CallbackInfoReturnable<Mono<Void>> cir) {
        // Check if the message starts with a special character
        if (message.startsWith("#") || message.startsWith("@")) {
            // Cancel the sending of the message
            cir.setReturnValue(Mono.empty());
        }
    }
}
