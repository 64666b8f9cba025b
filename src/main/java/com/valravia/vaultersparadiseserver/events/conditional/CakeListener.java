/*
 * Reacts to a main-hand right-click on a the_vault:cake block by rolling one of four timed effects
 * for the clicker's vault, then applies those effects from the other event handlers here. Each
 * effect has a counter map keyed by a dimension path string. Its increment method refuses once the
 * cap is reached; otherwise it raises the counter and schedules the matching decrement two minutes
 * later on the server thread. onFallDamage, onMobSpawn and onMobDeath read those counters to
 * cancel damage, change newly joined mobs, or drop vault_bronze. A ten-second cooldown per cake,
 * kept in cakeCooldownMap, stops one cake from rolling again and again.
 */
package com.valravia.vaultersparadiseserver.events.conditional;

import com.valravia.vaultersparadiseserver.util.VaultPlayer;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "vaultersparadiseserver", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CakeListener {
    /**
     * Active coin-nuke stacks per vault, capped at 2 by incrementCoinNuke; onMobDeath multiplies
     * its drop amount by this count.
     */
    private static final Map<String, Integer> coinNuke = new HashMap<>();
    /**
     * Frenzy, Chunky and noFall are each capped at 1 by their increment methods, so each is either
     * off (0) or on (1).
     */
    private static final Map<String, Integer> Frenzy = new HashMap<>();
    private static final Map<String, Integer> Chunky = new HashMap<>();
    private static final Map<String, Integer> noFall = new HashMap<>();

    /**
     * The single thread only waits out delays; scheduleOnServerThread hands the real work back to
     * the server. Because it is a daemon thread, it does not keep the JVM alive at shutdown.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, new ThreadFactoryBuilder().setDaemon(true).build());

    /**
     * Hands the task to the server thread once the delay is over, so the counters and mobs are only
     * touched there.
     */
    private static void scheduleOnServerThread(Runnable task, long delay, TimeUnit unit) {
        scheduler.schedule(() -> ServerLifecycleHooks.getCurrentServer().execute(task), delay, unit);
    }

    /**
     * Returns false and changes nothing while the effect is already on, so a second roll within
     * the two minutes neither stacks nor extends it; on success it sets the count to 1 and queues
     * its own expiry.
     */
    private static boolean incrementnoFall(String vaultDimension) {
        int currentCount = noFall.getOrDefault(vaultDimension, 0);
        if (currentCount >= 1) {
            return false;
        }
        noFall.put(vaultDimension, currentCount + 1);
        scheduleOnServerThread(() -> decrementnoFall(vaultDimension), 2, TimeUnit.MINUTES);
        return true;
    }

    /**
     * Never goes below zero, so a stray extra decrement is harmless; the key stays in the map with
     * value 0, which every reader treats as off.
     */
    private static void decrementnoFall(String vaultDimension) {
        int currentCount = noFall.getOrDefault(vaultDimension, 0);
        if (currentCount > 0) {
            noFall.put(vaultDimension, currentCount - 1);
        }
    }

    /**
     * Same pattern as incrementnoFall, with the same cap of 1 and the same two-minute expiry.
     */
    private static boolean incrementChunky(String vaultDimension) {
        int currentCount = Chunky.getOrDefault(vaultDimension, 0);
        if (currentCount >= 1) {
            return false;
        }
        Chunky.put(vaultDimension, currentCount + 1);
        scheduleOnServerThread(() -> decrementChunky(vaultDimension), 2, TimeUnit.MINUTES);
        return true;
    }

    private static void decrementChunky(String vaultDimension) {
        int currentCount = Chunky.getOrDefault(vaultDimension, 0);
        if (currentCount > 0) {
            Chunky.put(vaultDimension, currentCount - 1);
        }
    }

    /**
     * Same pattern as incrementnoFall; generateCakeModifiers also reads this counter to keep
     * Chunky from starting while Frenzy is on.
     */
    private static boolean incrementFrenzy(String vaultDimension) {
        int currentCount = Frenzy.getOrDefault(vaultDimension, 0);
        if (currentCount >= 1) {
            return false;
        }
        Frenzy.put(vaultDimension, currentCount + 1);
        scheduleOnServerThread(() -> decrementFrenzy(vaultDimension), 2, TimeUnit.MINUTES);
        return true;
    }

    private static void decrementFrenzy(String vaultDimension) {
        int currentCount = Frenzy.getOrDefault(vaultDimension, 0);
        if (currentCount > 0) {
            Frenzy.put(vaultDimension, currentCount - 1);
        }
    }
    /**
     * The cap is 2, so two stacks can overlap, and each expires two minutes after its own roll;
     * rolls at 0:00 and 1:00 give a count of 2 until 2:00 and 1 until 3:00.
     */
    private static boolean incrementCoinNuke(String vaultDimension) {
        int currentCount = coinNuke.getOrDefault(vaultDimension, 0);
        if (currentCount >= 2) {
            return false;
        }
        coinNuke.put(vaultDimension, currentCount + 1);
        scheduleOnServerThread(() -> decrementCoinNuke(vaultDimension), 2, TimeUnit.MINUTES);
        return true;
    }

    private static void decrementCoinNuke(String vaultDimension) {
        int currentCount = coinNuke.getOrDefault(vaultDimension, 0);
        if (currentCount > 0) {
            coinNuke.put(vaultDimension, currentCount - 1);
        }
    }

    /**
     * Maps a (dimension path, block position) pair to the last accepted click time in
     * milliseconds.
     */
    private static final Map<Map.Entry<String, BlockPos>, Long> cakeCooldownMap = new HashMap<>();
    private static final long COOLDOWN_TIME_MS = 10000;

    @SubscribeEvent
    public static void onPlayerRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // RightClickBlock can fire once for each hand, so only the main-hand event is handled, to
        // avoid rolling twice per click.
        if (event.getHand() == InteractionHand.MAIN_HAND) {
            BlockPos pos = event.getPos();
            Level world = event.getWorld();
            BlockState state = world.m_8055_(pos);
            ResourceLocation registryName = state.m_60734_().getRegistryName();
            // Blocks with a null registry name are skipped before the comparison.
            if (registryName != null && registryName.equals(new ResourceLocation("the_vault", "cake"))) {
                long currentTime = System.currentTimeMillis();
                // A cake is told apart by its vault and its position.
                Map.Entry<String, BlockPos> cake = Map.entry(world.m_46472_().m_135782_().m_135815_(), pos);
                if (cakeCooldownMap.containsKey(cake)) {
                    long lastInteractionTime = cakeCooldownMap.get(cake);
                    // A click within 10000 ms of the last accepted one returns early and does not
                    // refresh the stored time: accepted at t=0, ignored at t=9999, accepted again
                    // at t=10000.
                    if ((currentTime - lastInteractionTime) < COOLDOWN_TIME_MS) {
                        return;
                    }
                }
                // Cooldowns that ran out are dropped before this one is stored.
                cakeCooldownMap.values().removeIf(lastInteractionTime -> (currentTime - lastInteractionTime) >= COOLDOWN_TIME_MS);
                // The cooldown is stored before the roll, so a roll that fails its cap check still
                // uses up the cake for ten seconds.
                cakeCooldownMap.put(cake, currentTime);
                ServerPlayer player = (ServerPlayer) event.getPlayer();
                generateCakeModifiers(player);
            }
        }
    }

    private static void generateCakeModifiers(ServerPlayer player) {
        Random random = new Random();

        // Gives 1 to 100 inclusive. Bands: 1–10 coin nuke, 11–20 Frenzy, 21–25 Chunky, 26–40 no
        // fall, 41–100 nothing.
        int chance = random.nextInt(100) + 1;
        String vaultDimension = VaultPlayer.getPlayerDimension(player);
        // A failed cap check returns without trying another band. When Frenzy is on, a roll of
        // 21–25 skips the Chunky band and lands in no fall. When Chunky is on, a roll of 11–20
        // reaches the Chunky branch, fails its cap check, and gives nothing.
        if (chance <= 10) {
            if (!incrementCoinNuke(vaultDimension)) {
                return;
            }
            // Every member returned by VaultPlayer.getVaultMembers gets the title, not just the
            // player who clicked.
            List<UUID> playersInVault = VaultPlayer.getVaultMembers(player);
            for (UUID uuid : playersInVault) {
                ServerPlayer serverPlayer = VaultPlayer.getPlayerByUUID(uuid);
                VaultPlayer.sendCustomTitle(serverPlayer,
                        "Perfect Slice!", "Vault Bronze effect active for 2 minutes");
            }
        } else if (chance <= 20 && !(Chunky.getOrDefault(vaultDimension, 0) >= 1)) {
            if (!incrementFrenzy(vaultDimension)) {
                return;
            }
            List<UUID> playersInVault = VaultPlayer.getVaultMembers(player);
            for (UUID uuid : playersInVault) {
                ServerPlayer serverPlayer = VaultPlayer.getPlayerByUUID(uuid);
                VaultPlayer.sendCustomTitle(serverPlayer,"Perfect Slice!", "Frenzy effect active for 2 minutes");
            }
        } else if (chance <= 25 && !(Frenzy.getOrDefault(vaultDimension, 0) >= 1)) {
            if (!incrementChunky(vaultDimension)) {
                return;
            }
            List<UUID> playersInVault = VaultPlayer.getVaultMembers(player);
            for (UUID uuid : playersInVault) {
                ServerPlayer serverPlayer = VaultPlayer.getPlayerByUUID(uuid);
                VaultPlayer.sendCustomTitle(serverPlayer,
                        "Bad Slice!", "Chunky effect active for 2 minutes");
            }
        } else if (chance <= 40) {
            if (!incrementnoFall(vaultDimension)) {
                return;
            }
            List<UUID> playersInVault = VaultPlayer.getVaultMembers(player);
            for (UUID uuid : playersInVault) {
                ServerPlayer serverPlayer = VaultPlayer.getPlayerByUUID(uuid);
                VaultPlayer.sendCustomTitle(serverPlayer, "Perfect Slice!", "No fall damage effect active for 2 minutes");
            }
        }
    }

    @SubscribeEvent
    public static void onFallDamage(LivingHurtEvent event) {
        // Cancels only player hurt events whose source is the DamageSource.f_19315_ instance, and
        // only while the noFall counter for the entity's dimension path is above zero.
        if (event.getSource() == DamageSource.f_19315_ && event.getEntity() instanceof LivingEntity livingEntity && livingEntity instanceof Player) {
            String vaultDimension = event.getEntity().m_183503_().m_46472_().m_135782_().m_135815_();
            if (noFall.getOrDefault(vaultDimension, 0) > 0) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * The fixed id is used both for the lookup and for the new AttributeModifier, so the attack
     * branch only runs while that lookup still returns null for the entity.
     */
    private static final UUID FRENZY_MODIFIER_ID = UUID.fromString("5bfe51c4-3f1e-4df2-8f2f-cc00f0d0e042");

    @SubscribeEvent
    public static void onMobSpawn(EntityJoinWorldEvent event) {
        // Acts only on non-player living entities joining a ServerLevel.
        if (event.getEntity() instanceof LivingEntity livingEntity && !(livingEntity instanceof Player) && event.getWorld() instanceof ServerLevel) {
            String vaultDimension = event.getEntity().m_183503_().m_46472_().m_135782_().m_135815_();
            int frenzyCount = Frenzy.getOrDefault(vaultDimension, 0);
            // Frenzy is checked first. The rolls stop Frenzy and Chunky from both being on in one
            // vault, so the else-if rarely hides Chunky.
            if (frenzyCount > 0) {
                // Adjust base health independently
                livingEntity.m_21051_(Attributes.f_22276_).m_22100_(2);
                livingEntity.m_21153_(2);

                // Handle attack damage separately if the attribute is available
                if (livingEntity.m_21051_(Attributes.f_22281_) != null &&
                        livingEntity.m_21051_(Attributes.f_22281_).m_22111_(FRENZY_MODIFIER_ID) == null) {
                    AttributeModifier frenzyModifier = new AttributeModifier(FRENZY_MODIFIER_ID, "Frenzy", 3.0,
                            AttributeModifier.Operation.ADDITION);
                    livingEntity.m_21051_(Attributes.f_22281_).m_22125_(frenzyModifier);

                    // Repeats the two base-value calls 500 ms later on the server thread, but only
                    // when the attack modifier was added in this call.
                    scheduleOnServerThread(() -> {
                        livingEntity.m_21153_(2);
                        livingEntity.m_21051_(Attributes.f_22276_).m_22100_(2);
                    }, 500, TimeUnit.MILLISECONDS);
                }
            } else if (Chunky.getOrDefault(vaultDimension, 0) > 0) {
                // After 750 ms, the value read at that moment is doubled (20 becomes 40), and only
                // if m_6084_ is true then. The second call is passed m_21233_.
                scheduleOnServerThread(() -> {
                    double maxHealthNew = livingEntity.m_21051_(Attributes.f_22276_).m_22135_() * 2;
                    if (livingEntity.m_6084_()) {
                        livingEntity.m_21051_(Attributes.f_22276_).m_22100_(maxHealthNew);
                        livingEntity.m_21153_(livingEntity.m_21233_());
                    }
                }, 750, TimeUnit.MILLISECONDS);
            }
        }
    }
    @SubscribeEvent
    public static void onMobDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof LivingEntity && !(event.getEntity() instanceof Player)) {
            // Only kills whose source entity from m_7639_ is a Player count, and that player must
            // be in a vault according to VaultPlayer.
            if (event.getSource().m_7639_() instanceof Player attacker){
                ServerPlayer player = (ServerPlayer) attacker;
                if (VaultPlayer.isPlayerInVault(player)) {
                    String vaultDimension = VaultPlayer.getPlayerDimension(player);
                    int coinNukeCount = coinNuke.getOrDefault(vaultDimension, 0);
                    if (coinNukeCount > 0) {
                        Random random = new Random();
                        // nextInt(28) gives 0–27, so one stack drops 27–54 vault_bronze and two
                        // stacks drop 54–108.
                        int amount = (random.nextInt(28) + 27) * coinNukeCount;
                        Item moddedItem= ForgeRegistries.ITEMS.getValue(new ResourceLocation("the_vault", "vault_bronze"));
                        if (amount < 1){
                            return;
                        }
                        BlockPos pos = event.getEntity().m_142538_();
                        // The stack is spawned as an item entity at the dead entity's block
                        // position, in the dead entity's level.
                        ItemEntity itemEntity = new ItemEntity(event.getEntity().f_19853_, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), new ItemStack(moddedItem, amount));
                        event.getEntity().f_19853_.m_7967_(itemEntity);
                    }
                }
            }
        }
    }
}
