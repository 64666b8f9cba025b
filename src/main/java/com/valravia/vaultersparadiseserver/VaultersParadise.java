/*
 * Mod entry point that, when constructed, adds a server-stopping handler to the Forge event bus,
 * registers itself there, adds a common-setup listener on the mod event bus and loads
 * UserLinkManager data at once. The common-setup handler later registers LogListener. The stopping
 * handler shuts down the class's one-thread scheduler. Static fields hold shared identifiers and
 * the logger, which other classes such as ChatCommand use.
 */
package com.valravia.vaultersparadiseserver;

import com.valravia.vaultersparadiseserver.events.LogListener;
import com.valravia.vaultersparadiseserver.util.UserLinkManager;
import com.mojang.logging.LogUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod("vaultersparadiseserver")
public class VaultersParadise {
    /**
     * Loot context parameter keyed the_vault:vault_doll; being public and static, one instance is
     * shared by every user.
     */
    public static final LootContextParam<Boolean> VAULT_DOLL = new LootContextParam<>(new ResourceLocation("the_vault", "vault_doll"));
    /**
     * One-thread scheduled pool created when the class loads; it runs until onServerStop calls
     * shutdownNow, which interrupts running tasks and drops queued ones.
     */
    private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    // Define mod id in a common place for everything to reference
    public static final String MODID = "vaultersparadiseserver";
    // Directly reference a slf4j logger
    public static final Logger LOGGER = LogUtils.getLogger();
    public static final ResourceLocation currencyType = new ResourceLocation("dicemcmm", "player");

    public static void log(String message) {
        LOGGER.info(message);
    }

    public VaultersParadise() {
        MinecraftForge.EVENT_BUS.addListener(this::onServerStop);
        MinecraftForge.EVENT_BUS.register(this);
        FMLJavaModLoadingContext modLoadingContext = FMLJavaModLoadingContext.get();
        IEventBus modEventBus = modLoadingContext.getModEventBus();
        modEventBus.addListener(this::setup);
        // Data is loaded here in the constructor, before the setup listener on the mod bus runs.
        UserLinkManager.loadData();
    }

    private void setup(FMLCommonSetupEvent event) {
        LogListener.register();
    }

    /**
     * Builds a location in the vaultersparadise namespace, so id("x") gives vaultersparadise:x,
     * which is a different namespace from MODID.
     */
    public static ResourceLocation id(String path){
        return new ResourceLocation("vaultersparadise", path);
    }

    private void onServerStop(ServerStoppingEvent event) {
        // Stop the scheduler when the server stops
        executor.shutdownNow();
    }
}
