/*
 * Runs per-player work on Forge login, logout and server shutdown, plus two helpers that other
 * code can call. On login it loads the player's data and shows the news file when
 * JOIN_ANNOUNCEMENTS is set. It then syncs the Patreon rank from linked Discord roles, unlocks
 * rank-gated cosmetic models, and handles first-join setup and a one-time teleport. Logout saves
 * and drops that player's ForgePlayer entry, and shutdown saves them all. resetExpertise refunds
 * one expertise by regretting it level by level, and sendFileToPlayer streams a text file into
 * chat.
 */
package com.valravia.vaultersparadiseserver.player;

import com.valravia.vaultersparadiseserver.VaultersParadise;
import com.valravia.vaultersparadiseserver.events.SimpleExactSpawn;
import com.valravia.vaultersparadiseserver.util.Devs;
import com.valravia.vaultersparadiseserver.util.DiscordRoleChecker;
import com.valravia.vaultersparadiseserver.util.UserLinkManager;

import iskallia.vault.init.ModDynamicModels;
import iskallia.vault.init.ModItems;
import iskallia.vault.skill.PlayerVaultStats;
import iskallia.vault.skill.base.LearnableSkill;
import iskallia.vault.skill.base.SkillContext;
import iskallia.vault.skill.base.TieredSkill;
import iskallia.vault.skill.tree.ExpertiseTree;
import iskallia.vault.world.data.DiscoveredModelsData;
import iskallia.vault.world.data.PlayerExpertisesData;
import iskallia.vault.world.data.PlayerVaultStatsData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber()
public class PlayerDataHandler
{

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event)
    {
        // Only ServerPlayer entities are handled; the event for any other player type is ignored.
        if(event.getEntity() instanceof ServerPlayer player)
        {
            // This is computed before ForgePlayer.from runs, and its only use is choosing the
            // first-join branch further down.
            boolean existingPlayer = PlayerData.checkPlayerData(player.m_142081_());
            ForgePlayer forgePlayer = ForgePlayer.from(player);

            VaultersParadise.log("Loaded PlayerData for: " + player.m_7755_().getString());

            bubbles(player);

            //For /settings nonsense
            if(forgePlayer.hasSetting(Settings.JOIN_ANNOUNCEMENTS))
            {
                // sendFileToPlayer sends nothing when the news file is missing, so a player with
                // the setting gets no message in that case.
                sendFileToPlayer(player);
            }

            // Patreon Rank Syncing
            String DiscordID = UserLinkManager.getDiscordID(player.m_7755_().getString());

            // Everything in this block, including the cosmetic unlocks, needs a linked account. An
            // unlinked player gets no models here, even a developer.
            if(!DiscordID.equals("Not Linked"))
            {
                try
                {
                    // An IOException from the role lookup skips the whole rank sync and every
                    // model unlock for this login, but the join itself carries on.
                    List<String> roleIDs = DiscordRoleChecker.getUserRoles(DiscordID);
                    Ranks.PatreonRank highestRank = Ranks.PatreonRank.NONE;
                    // Keeps the role with the highest priority. Unknown role IDs map to NONE (0),
                    // so they never win. Example: roles for VAULTER, an unrelated role and HERALD
                    // give priorities 1, 0 and 3, so the result is HERALD. An empty list leaves
                    // NONE.
                    for(String roleID : roleIDs) // highest tier shit
                    {
                        Ranks.PatreonRank rank = Ranks.PatreonRank.byRoleID(roleID);
                        if(rank.getPriority() > highestRank.getPriority())
                            highestRank = rank;
                    }

                    // The command only runs when the priorities differ. A linked player with no
                    // Patreon role gets NONE, which lowers any higher stored rank. The change goes
                    // through the "paradise setrank patreon" command text and not through a direct
                    // setter.
                    if(forgePlayer.getPatreonRank().getPriority() != highestRank.getPriority())
                    {
                        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                        server.m_129892_().m_82117_(server.m_129893_(), "paradise setrank patreon " + player.m_7755_().getString() + " " + highestRank.getRankName());
                    }

                    // The unlocks below are called on every login of a linked player, not only
                    // when the rank changes.
                    DiscoveredModelsData modelsData = DiscoveredModelsData.get(player.f_8924_);

                    // Developers get these personal sets in addition to every tier block below.
                    if(Devs.isDeveloper(player.m_142081_()))
                    {
                        modelsData.discoverAllArmorPieceAndBroadcast(player, ModDynamicModels.Armor.DEVELOPER_SET);
                        modelsData.discoverAllArmorPieceAndBroadcast(player, ModDynamicModels.Armor.DYLANS_SUIT);
                        modelsData.discoverModelAndBroadcast(ModItems.AXE, ModDynamicModels.Axes.DEVELOPER_DUCKY.getId(), player);
                        modelsData.discoverModelAndBroadcast(ModItems.WAND, ModDynamicModels.Wands.DEVELOPER_BACKSCRATCHER.getId(), player);

                        modelsData.discoverModelAndBroadcast(ModItems.SWORD, ModDynamicModels.Swords.DYLANS_BLADE.getId(), player);
                        modelsData.discoverModelAndBroadcast(ModItems.AXE, ModDynamicModels.Axes.DYLANS_CLEAVER.getId(), player);
                        modelsData.discoverModelAndBroadcast(ModItems.FOCUS, ModDynamicModels.Focus.DYLANS_BOOK.getId(), player);
                        modelsData.discoverModelAndBroadcast(ModItems.WAND, ModDynamicModels.Wands.DYLANS_MAGIC_STICK.getId(), player);
                        modelsData.discoverModelAndBroadcast(ModItems.SHIELD, ModDynamicModels.Shields.DYLANS_PROTECTOR.getId(), player);
                    }

                    // The tiers stack: GOD (4) passes every check, HERALD (3) passes the checks
                    // for priority above 2, 1 and 0, and so on down to VAULTER (1), which gets
                    // only the last block. These checks read the rank from forgePlayer, not
                    // highestRank.
                    if(forgePlayer.getPatreonRank().getPriority() == 4 || Devs.isDeveloper(player.m_142081_()))
                    {
                        modelsData.discoverAllArmorPieceAndBroadcast(player, ModDynamicModels.Armor.HELL_COW);
                        modelsData.discoverAllArmorPieceAndBroadcast(player, ModDynamicModels.Armor.SWEETHEART);
                        modelsData.discoverAllArmorPieceAndBroadcast(player, ModDynamicModels.Armor.CHAMPION);

                        modelsData.discoverModelAndBroadcast(ModItems.SWORD, ModDynamicModels.Swords.GODSWORD.getId(), player);
                        modelsData.discoverModelAndBroadcast(ModItems.AXE, ModDynamicModels.Axes.GODAXE.getId(), player);
                    }
                    if(forgePlayer.getPatreonRank().getPriority() > 2 || Devs.isDeveloper(player.m_142081_()))
                    {
                        modelsData.discoverAllArmorPieceAndBroadcast(player, ModDynamicModels.Armor.CRAYON_RED);
                        modelsData.discoverAllArmorPieceAndBroadcast(player, ModDynamicModels.Armor.CRAYON_BLUE);
                        modelsData.discoverAllArmorPieceAndBroadcast(player, ModDynamicModels.Armor.CRAYON_GREEN);
                        modelsData.discoverAllArmorPieceAndBroadcast(player, ModDynamicModels.Armor.CRAYON_YELLOW);

                        modelsData.discoverAllArmorPieceAndBroadcast(player, ModDynamicModels.Armor.GOBLIN);
                    }
                    if(forgePlayer.getPatreonRank().getPriority() > 1 || Devs.isDeveloper(player.m_142081_()))
                    {
                        modelsData.discoverAllArmorPieceAndBroadcast(player, ModDynamicModels.Armor.CHEESE_WARRIOR);
                    }
                    if(forgePlayer.getPatreonRank().getPriority() > 0 || Devs.isDeveloper(player.m_142081_()))
                    {
                        modelsData.discoverModelAndBroadcast(ModItems.SWORD, ModDynamicModels.Swords.DWELLER_SWORD.getId(), player);
                        modelsData.discoverModelAndBroadcast(ModItems.AXE, ModDynamicModels.Axes.DWELLER_AXE.getId(), player);
                    }
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }

            // For a new player: teleport to spawn, add the "played-before" string, announce the
            // join to everyone, then run the starter give commands in array order.
            if(!existingPlayer)
            {
                SimpleExactSpawn.teleportToExactSpawn(player);
                player.m_20049_("played-before");
                VaultersParadise.log("New player " + player.m_7755_().getString() + " teleported to exact spawn point");

                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                String[] startingItems = {
                        "give " + player.m_7755_().getString() + " woldsvaults:vault_rock_candy 48", // Rock Candy
                        "give " + player.m_7755_().getString() + " naturescompass:naturescompass 1", // Nature's Compass
                        "give " + player.m_7755_().getString() + " comforts:sleeping_bag_white 1", // White Sleeping Bag
                        "give " + player.m_7755_().getString() + " the_vault:animal_jar 1", // Animal Jar
                        "give " + player.m_7755_().getString() + " the_vault:animal_pen 1", // Animal Pen
                        "give " + player.m_7755_().getString() + " vaultersparadise:mysterious_mob_egg 1", // Mysterious Mob Egg
                        "give " + player.m_7755_().getString() + " vaultersparadise:vault_token 1" // Vault Token
                };


                // The welcome goes to each entry of m_6846_().m_11314_(), which includes the new
                // player.
                for(ServerPlayer serverPlayer : server.m_6846_().m_11314_())
                {
                    serverPlayer.m_6352_(new TextComponent("Welcome " + player.m_5446_().getString() + " to the server!").m_130940_(ChatFormatting.YELLOW), player.m_142081_());
                }

                // Each give command is run through the server's command dispatcher, in the same
                // way as the setrank command above.
                for(String command : startingItems)
                {
                    server.m_129892_().m_82117_(server.m_129893_(), command);
                }
            }

            // Adds the same "rollback" string that this check looks for, so if m_19880_ keeps it,
            // the teleport happens once per player. A brand-new player is teleported twice on the
            // first join, once here and once in the branch above.
            if(!player.m_19880_().contains("rollback"))
            {
                player.m_20049_("rollback");
                SimpleExactSpawn.teleportToExactSpawn(player);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event)
    {
        if(event.getEntity() instanceof ServerPlayer player)
        {
            // This saves the player's data and drops its entry on every logout.
            ForgePlayer.saveAndRemove(player);

            VaultersParadise.log("Saved and removed PlayerData for: " + player.m_7755_().getString());
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event)
    {
        // This saves all player data once, at shutdown; otherwise single players are saved only on
        // logout.
        ForgePlayer.saveAll();

        VaultersParadise.log("Saved all PlayerData!");
    }

    /**
     * Does nothing if the id has no skill in the tree or the skill is locked. Otherwise it regrets
     * the skill repeatedly and adds one expertise point per regret to the player's stats. Stats
     * and the tree are synced only when something was unlocked.
     */
    public static void resetExpertise(ServerPlayer player, String expertiseId) {
        ServerLevel level = player.m_183503_();
        PlayerVaultStatsData statsData = PlayerVaultStatsData.get(level);
        PlayerExpertisesData expertisesData = PlayerExpertisesData.get(level);
        ExpertiseTree expertiseTree = expertisesData.getExpertises(player);
        PlayerVaultStats stats = statsData.getVaultStats(player);

        expertiseTree.getForId(expertiseId).ifPresent(skill -> {
            int currentLevel = 0;

            // A locked skill stays at 0. An unlocked TieredSkill uses its actual tier, and any
            // other unlocked skill counts as 1. This value only gates the refund; the points added
            // come from the regret count.
            if (skill.isUnlocked()) {
                if (skill instanceof TieredSkill) {
                    currentLevel = ((TieredSkill) skill).getActualTier();
                } else {
                    currentLevel = 1;
                }
            }

            if (currentLevel > 0) {
                SkillContext context = SkillContext.ofExpertise(player);

                int regretted = 0;
                if (skill instanceof LearnableSkill) {
                    // Loops until the skill locks or refuses another regret. Example: a tier-3
                    // skill that allows three regrets ends with regretted = 3, so 3 points are
                    // added. A skill that is not a LearnableSkill refunds 0 but is still synced.
                    while (skill.isUnlocked() && ((LearnableSkill) skill).canRegret(context)) {
                        ((LearnableSkill) skill).regret(context);
                        regretted++;
                    }
                }

                // Add back the regretted levels as expertise points
                stats.addExpertisePoints(regretted);

                // Stats are synced before the tree, both with the same player and context.
                stats.sync(player.m_20194_());
                expertiseTree.sync(context);
            }
        });
    }

    public static void sendFileToPlayer(ServerPlayer player) {
        // A relative path, resolved against the server process's working directory.
        File file = new File("playerdata/news.txt");
        if (file.exists() && file.isFile()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                // Blank lines before and after the body set it apart from other chat. Each file
                // line is sent as its own message.
                player.m_6352_(new TextComponent(" "), player.m_142081_());

                while ((line = reader.readLine()) != null)
                    player.m_6352_(new TextComponent(line), player.m_142081_());

                player.m_6352_(new TextComponent(" "), player.m_142081_());
                player.m_6352_(new TextComponent("To disable this message, type /settings"), player.m_142081_());
            } catch (IOException e) {
                // Lines already sent before the error stay in chat; this notice follows them.
                // try-with-resources closes the reader in both cases.
                player.m_6352_(new TextComponent("An error occurred while reading the file."), player.m_142081_());
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the styled message only when isBubbles matches, and returns right away otherwise.
     */
    private static void bubbles(ServerPlayer serverPlayer)
    {
        System.out.println("Test");
        if(!isBubbles(serverPlayer))
            return;

        // The message is built by appending text pieces in order, each with its own colour style.
        Component message = new TextComponent("GOOD DAY ")
                .m_7220_(
                        new TextComponent("MARIGOLD")
                                .m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFF0000))) // Red
                )
                .m_7220_(new TextComponent("! YOU ARE ")).m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xaaaaaa)))
                .m_7220_(
                        new TextComponent("AMAZING").m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFF0000)))
                )
                .m_7220_(new TextComponent("! YOU ARE ")).m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xaaaaaa)))
                .m_7220_(
                        new TextComponent("GORGEOUS").m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xFF0000)))
                )
                .m_7220_(new TextComponent("!").m_130938_(style -> style.m_131148_(TextColor.m_131266_(0xaaaaaa))));

        serverPlayer.m_6352_(message.m_6881_(), serverPlayer.m_142081_());
    }

    private static boolean isBubbles(ServerPlayer player)
    {
        System.out.println(player.m_5446_().getString());
        // A case-sensitive substring match, so any m_5446_ string that contains the fixed text
        // qualifies.
        return player.m_5446_().getString().contains("Marigold40417");
    }
}
