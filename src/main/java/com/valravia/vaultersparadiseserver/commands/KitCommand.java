/*
 * Keeps an in-memory table of named item kits, each taken from a staff member's inventory, and
 * lets players claim them through chat commands. Kits live in the shared kits map. The map is read
 * from a JSON file when the server starts and written back when it stops. It is also saved after
 * each create or delete, and on demand through savekits, while reloadkits reads the file again. A
 * kit is stored as a list of give-command fragments; claiming one replays each fragment as a give
 * command and records an expiry time in the player's data. Access depends on comparing the
 * player's Patreon rank priority with the kit's required rank.
 */
package com.valravia.vaultersparadiseserver.commands;

import com.valravia.vaultersparadiseserver.VaultersParadise;
import com.valravia.vaultersparadiseserver.player.ForgePlayer;
import com.valravia.vaultersparadiseserver.player.Ranks.PatreonRank;
import com.valravia.vaultersparadiseserver.player.Ranks.ServerRank;
import com.valravia.vaultersparadiseserver.util.Messaging;
import com.valravia.vaultersparadiseserver.util.VaultPlayer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber
public class KitCommand {
    /**
     * Keyed by kit name, so creating a kit with an existing name replaces the old one. The
     * commands, the suggestion callbacks and the load and save methods all share this map.
     */
    private static final Map<String, Kit> kits = new ConcurrentHashMap<>();
    /**
     * Each match is a number followed by one unit letter, where "m" means months of 30 days, not
     * minutes. Text between matches is skipped, so "1m x 2d" parses the same as "1m2d".
     */
    private static final Pattern COOLDOWN_PATTERN = Pattern.compile("(\\d+)([md])"); // [m]onths, [d]ays
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Relative path, so it resolves against the server's working directory. saveKits creates the
     * parent folder from its own literal path, which must stay in step with this one.
     */
    private static final String KITS_FILE = "config/vaultersparadise/kits.json";

    /**
     * Items are the strings built by serializeItemStack, and each one is later appended to "give
     * <player> " when the kit is claimed.
     */
    public static class Kit {
        private final String name;
        private final PatreonRank requiredRank;
        private final List<String> items;
        private final long cooldownMillis;
        private final boolean stackable;

        public Kit(String name, PatreonRank requiredRank, List<String> items, long cooldownMillis, boolean stackable) {
            this.name = name;
            this.requiredRank = requiredRank;
            this.items = items;
            this.cooldownMillis = cooldownMillis;
            this.stackable = stackable;
        }

        public String getName() { return name; }
        public PatreonRank getRequiredRank() { return requiredRank; }
        public List<String> getItems() { return items; }
        public long getCooldownMillis() { return cooldownMillis; }
        public boolean isStackable() { return stackable; }

        /**
         * Decides both which kits are suggested and which ones a player may claim. Stackable kits
         * open to every rank at or above the required one, while exclusive kits open only to the
         * exact rank, unless the required rank has priority 0. Example with a required priority of
         * 2: stackable gives true for 2 or 3 and false for 1; exclusive gives true only for 2.
         */
        public boolean canPlayerAccess(int playerRankPriority) {
            if (stackable) {
                // The "> 0" term means a player whose priority is 0 never gets a stackable kit,
                // even one whose required rank also has priority 0.
                return playerRankPriority >= requiredRank.getPriority() && playerRankPriority > 0;
            } else {
                // Exclusive kit - only exact rank access, or open to all if no rank is required
                return playerRankPriority == requiredRank.getPriority() || requiredRank.getPriority() == 0;
            }
        }
    }

    // Gson-compatible class for serialization
    public static class KitData {
        /**
         * Gson writes these public fields, so their names are the JSON keys in the kits file, and
         * renaming one stops existing files from loading into it. The rank is kept as its rank
         * name, not as the enum constant.
         */
        public String name;
        public String requiredRank;
        public List<String> items;
        public long cooldownMillis;
        public boolean stackable;

        /**
         * Gson uses this no-arg constructor when reading the file and then fills the public
         * fields.
         */
        public KitData() {}

        /**
         * The item list is copied, so the saved data does not share the live kit's list.
         */
        public KitData(Kit kit) {
            this.name = kit.getName();
            this.requiredRank = kit.getRequiredRank().getRankName();
            this.items = new ArrayList<>(kit.getItems());
            this.cooldownMillis = kit.getCooldownMillis();
            this.stackable = kit.isStackable();
        }

        /**
         * Rank names are matched exactly and case-sensitively. A name that matches no rank, or a
         * missing one, falls back to NONE, so a kit with a mistyped rank still loads. The item
         * list is passed on as is, without a copy.
         */
        public Kit toKit() {
            PatreonRank rank = PatreonRank.NONE; // default
            for (PatreonRank r : PatreonRank.values()) {
                if (r.getRankName().equals(requiredRank)) {
                    rank = r;
                    break;
                }
            }
            return new Kit(name, rank, items, cooldownMillis, stackable);
        }
    }

    // Save kits to JSON file
    private static void saveKits() {
        // Errors from making the folder or writing the file are printed and not rethrown, so
        // callers get no signal either way.
        try {
            Path configDir = Paths.get("config/vaultersparadise");
            Files.createDirectories(configDir);
            
            // Only the map's values are written; on load the key is rebuilt from each kit's name.
            List<KitData> kitDataList = new ArrayList<>();
            for (Kit kit : kits.values()) {
                kitDataList.add(new KitData(kit));
            }
            
            // FileWriter truncates the existing file, so every save rewrites the whole file with
            // exactly the kits now in the map.
            try (FileWriter writer = new FileWriter(KITS_FILE)) {
                GSON.toJson(kitDataList, writer);
            }
        } catch (IOException e) {
            System.err.println("Failed to save kits: " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Load kits from JSON file
    private static void loadKits() {
        // A missing file leaves the current map untouched. A file holding JSON null does the same.
        // A parse failure throws before the clear, so the outer handler catches it and the map is
        // also unchanged.
        try {
            File file = new File(KITS_FILE);
            if (!file.exists()) {
                VaultersParadise.LOGGER.info("No kits file found, starting with empty kit list.");
                return;
            }
            
            try (FileReader reader = new FileReader(file)) {
                // The TypeToken subclass keeps the generic List<KitData> type, so Gson builds
                // KitData objects rather than plain maps.
                Type listType = new TypeToken<List<KitData>>(){}.getType();
                List<KitData> kitDataList = GSON.fromJson(reader, listType);
                
                if (kitDataList != null) {
                    // Clearing happens only after a successful parse, so a reload drops any
                    // in-memory kit that is not in the file.
                    kits.clear();
                    for (KitData kitData : kitDataList) {
                        // The per-kit try lets one bad entry be skipped while the rest still load.
                        try {
                            Kit kit = kitData.toKit();
                            // If the file holds two kits with the same name, the later one wins.
                            kits.put(kit.getName(), kit);
                        } catch (Exception e) {
                            System.err.println("Failed to load kit '" + kitData.name + "': " + e.getMessage());
                        }
                    }
                    VaultersParadise.LOGGER.info("Loaded " + kits.size() + " kits from file.");
                }
            }
        } catch (Exception e) {
            System.err.println("Failed to load kits: " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Load kits from file on server start
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // The map starts empty; this is the normal point where it gets filled.
        loadKits();
        VaultersParadise.LOGGER.info("Kit system initialized with " + kits.size() + " kits.");
    }

    // Save kits when server stops
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Saving on shutdown writes whatever is in memory, so edits made to the file by hand while
        // the server runs are overwritten unless reloadkits is run first.
        saveKits();
        VaultersParadise.LOGGER.info("Kits saved to file.");
    }

    /**
     * Registers six root commands: kit, createkit, deletekit, listkits, savekits and reloadkits.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The kit node executes both with and without a name. Without one, reading the name
        // argument in runKitCommand throws IllegalArgumentException, and the catch there turns it
        // into the list of available kits.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Main kit command
        dispatcher.register(Commands.m_82127_("kit")
                .then(Commands.m_82129_("name", StringArgumentType.string())
                        .suggests((context, builder) -> {
                            // Suggestions list only the kits this player can access. If the source
                            // is not a player, the exception is swallowed and an empty suggestion
                            // list is returned.
                            try {
                                ServerPlayer targetPlayer = context.getSource().m_81375_();
                                int playerRankPriority = ForgePlayer.from(targetPlayer).getPatreonRank().getPriority();

                                kits.values().forEach(kit -> {
                                    if (kit.canPlayerAccess(playerRankPriority)) {
                                        builder.suggest(kit.getName());
                                    }
                                });
                            } catch (CommandSyntaxException e) {
                            }
                            return builder.buildFuture();
                        })
                        .executes(KitCommand::runKitCommand))
                        .executes(KitCommand::runKitCommand));

        // Create kit command (staff only)
        dispatcher.register(Commands.m_82127_("createkit")
                .requires(source -> {
                    // Sources that are not players fail this check, so createkit cannot be run
                    // from the console. A rank passes when its priority is at or above STAFF, and
                    // deletekit uses the same check.
                    try {
                        ServerPlayer player = source.m_81375_();
                        return ForgePlayer.from(player).getServerRank().getPriority() >= ServerRank.STAFF.getPriority();
                    } catch (CommandSyntaxException e) {
                        return false;
                    }
                })
                .then(Commands.m_82129_("name", StringArgumentType.string())
                        .then(Commands.m_82129_("rank", StringArgumentType.string())
                                .suggests((context, builder) -> {
                                    // Every rank is offered, and runCreateKitCommand matches the
                                    // typed name without regard to case.
                                    for (PatreonRank rank : PatreonRank.values()) {
                                        builder.suggest(rank.getRankName());
                                    }
                                    return builder.buildFuture();
                                })
                                .then(Commands.m_82129_("stackable", BoolArgumentType.bool())
                                        .then(Commands.m_82129_("cooldown", StringArgumentType.string())
                                                .executes(KitCommand::runCreateKitCommand))))));

        // Delete kit command
        dispatcher.register(Commands.m_82127_("deletekit")
                .requires(source -> {
                    try {
                        ServerPlayer player = source.m_81375_();
                        return ForgePlayer.from(player).getServerRank().getPriority() >= ServerRank.STAFF.getPriority();
                    } catch (CommandSyntaxException e) {
                        return false;
                    }
                })
                .then(Commands.m_82129_("name", StringArgumentType.string())
                        .suggests((context, builder) -> {
                            // Every kit name is offered with no rank filter, since only staff pass
                            // this node's check.
                            kits.keySet().forEach(builder::suggest);
                            return builder.buildFuture();
                        })
                        .executes(KitCommand::runDeleteKitCommand)));

        // List kits command
        dispatcher.register(Commands.m_82127_("listkits")
                .executes(KitCommand::runListKitsCommand));

        // Save kits command (admin only)
        dispatcher.register(Commands.m_82127_("savekits")
                .requires(source -> {
                    // The same player-only check as the staff commands, but with the ADMIN
                    // threshold; reloadkits below uses it too.
                    try {
                        ServerPlayer player = source.m_81375_();
                        return ForgePlayer.from(player).getServerRank().getPriority() >= ServerRank.ADMIN.getPriority();
                    } catch (CommandSyntaxException e) {
                        return false;
                    }
                })
                .executes(KitCommand::runSaveKitsCommand));

        // Reload kits command (admin only)
        dispatcher.register(Commands.m_82127_("reloadkits")
                .requires(source -> {
                    try {
                        ServerPlayer player = source.m_81375_();
                        return ForgePlayer.from(player).getServerRank().getPriority() >= ServerRank.ADMIN.getPriority();
                    } catch (CommandSyntaxException e) {
                        return false;
                    }
                })
                .executes(KitCommand::runReloadKitsCommand));
    }

    /**
     * Adds up every "<number><m|d>" match, and anything else adds nothing, so an unparseable
     * string yields 0. Example "1m2d": 1*30*24*60*60*1000 = 2,592,000,000, plus 2*86,400,000 =
     * 172,800,000, for a total of 2,764,800,000 ms. The input is lowercased first, so "2D" counts
     * as 172,800,000.
     */
    private static long parseCooldown(String cooldownStr) {
        Matcher matcher = COOLDOWN_PATTERN.matcher(cooldownStr.toLowerCase());
        long totalMillis = 0;

        while (matcher.find()) {
            // A digit run too large for int throws NumberFormatException, which
            // runCreateKitCommand catches and reports as a bad format.
            int amount = Integer.parseInt(matcher.group(1));
            String unit = matcher.group(2);

            switch (unit) {
                case "m": // months
                    // The 30L factor makes the whole product long arithmetic, so a large month
                    // count does not overflow int.
                    totalMillis += amount * 30L * 24L * 60L * 60L * 1000L; // 30 days per month
                    break;
                case "d": // days
                    totalMillis += amount * 24L * 60L * 60L * 1000L;
                    break;
            }
        }

        return totalMillis;
    }

    /**
     * Walks every slot the inventory reports and skips empty stacks. The list therefore follows
     * slot order, and it is empty only when every slot is empty.
     */
    private static List<String> serializeInventory(ServerPlayer player) {
        List<String> serializedItems = new ArrayList<>();
        
        // Serialize all items in inventory
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_()) {
                String itemCommand = serializeItemStack(stack);
                if (itemCommand != null) {
                    serializedItems.add(itemCommand);
                }
            }
        }
        
        return serializedItems;
    }

    // Builds the "<item>[{nbt}] [count]" part of a give command
    private static String serializeItemStack(ItemStack stack) {
        if (stack.m_41619_()) return null;
        
        StringBuilder command = new StringBuilder();
        // Example: a stack of 16 of an untagged item gives "<registry id> 16". A single tagged
        // item gives "<registry id>{...}" with no count, because give defaults to one. The tag is
        // appended straight after the id with no space, which is the give item syntax.
        command.append(stack.m_41720_().getRegistryName().toString());
        
        // Add NBT if present
        CompoundTag tag = stack.m_41783_();
        if (tag != null && !tag.m_128456_()) {
            command.append(tag.toString());
        }
        
        // Add count
        if (stack.m_41613_() > 1) {
            command.append(" ").append(stack.m_41613_());
        }
        
        return command.toString();
    }

    /**
     * Applies the same filter as the kit suggestions; runKitCommand checks membership in this list
     * before it looks the kit up.
     */
    private static List<String> getAvailableKits(ServerPlayer player) {
        int playerRankPriority = ForgePlayer.from(player).getPatreonRank().getPriority();
        List<String> availKits = new ArrayList<>();
        kits.values().forEach(kit -> {
            if (kit.canPlayerAccess(playerRankPriority)) {
                availKits.add(kit.getName());
            }
        });
        return availKits;
    }

    /**
     * All four arguments are present here because executes sits only on the final cooldown node.
     * The kit's items are a snapshot of the caller's current inventory, and this method leaves the
     * inventory itself as it is.
     */
    private static int runCreateKitCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String kitName = StringArgumentType.getString(context, "name");
        String rankName = StringArgumentType.getString(context, "rank");
        boolean stackable = BoolArgumentType.getBool(context, "stackable");
        String cooldownStr = StringArgumentType.getString(context, "cooldown");

        // Parse rank
        PatreonRank rank = null;
        // Typed names that differ only in case both match, and the kit keeps the enum constant, so
        // toKit's exact match on the saved name still works.
        for (PatreonRank r : PatreonRank.values()) {
            if (r.getRankName().equalsIgnoreCase(rankName)) {
                rank = r;
                break;
            }
        }

        if (rank == null) {
            player.m_6352_(new TextComponent("Invalid rank. Available ranks: " + Arrays.toString(PatreonRank.values()))
                    .m_130940_(ChatFormatting.RED), player.m_142081_());
            return 0;
        }

        // Parse cooldown
        long cooldownMillis;
        try {
            cooldownMillis = parseCooldown(cooldownStr);
            // A zero total, for example from "5h" or "abc", is rejected, so every kit created here
            // has a positive cooldown.
            if (cooldownMillis <= 0) {
                throw new IllegalArgumentException("Invalid cooldown format");
            }
        } catch (Exception e) {
            player.m_6352_(new TextComponent("Invalid cooldown format. Use format like '1m2d' (1 month 2 days)")
                    .m_130940_(ChatFormatting.RED), player.m_142081_());
            return 0;
        }

        // Get player inventory
        List<String> items = serializeInventory(player);
        
        // An empty inventory creates nothing and leaves both the map and the file unchanged.
        if (items.isEmpty()) {
            player.m_6352_(new TextComponent("Your inventory is empty!")
                    .m_130940_(ChatFormatting.RED), player.m_142081_());
            return 0;
        }

        // Create kit
        Kit kit = new Kit(kitName, rank, items, cooldownMillis, stackable);
        // An existing kit with the same name is replaced without warning.
        kits.put(kitName, kit);

        // Save to file after creating kit
        saveKits();

        player.m_6352_(new TextComponent("Kit '" + kitName + "' created successfully!")
                .m_7220_(new TextComponent("\nRank: " + rank.getName()))
                .m_7220_(new TextComponent("\nStackable: " + stackable))
                .m_7220_(new TextComponent("\nCooldown: " + cooldownStr))
                .m_7220_(new TextComponent("\nItems: " + items.size()))
                .m_130940_(ChatFormatting.GREEN), player.m_142081_());

        return 1;
    }

    /**
     * Removal and save happen only after the existence check, so an unknown name never causes the
     * file to be rewritten.
     */
    private static int runDeleteKitCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String kitName = StringArgumentType.getString(context, "name");

        if (!kits.containsKey(kitName)) {
            player.m_6352_(new TextComponent("Kit '" + kitName + "' does not exist!")
                    .m_130940_(ChatFormatting.RED), player.m_142081_());
            return 0;
        }

        kits.remove(kitName);

        // Save to file after deleting kit
        saveKits();

        player.m_6352_(new TextComponent("Kit '" + kitName + "' deleted successfully!")
                .m_130940_(ChatFormatting.GREEN), player.m_142081_());

        return 1;
    }

    private static int runListKitsCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();

        // Returns 0 on an empty map. Otherwise every kit is listed, whatever the caller's rank, in
        // the map's iteration order.
        if (kits.isEmpty()) {
            player.m_6352_(new TextComponent("No kits available.")
                    .m_130940_(ChatFormatting.YELLOW), player.m_142081_());
            return 0;
        }

        TextComponent message = (TextComponent) new TextComponent("Available Kits:\n")
                .m_130940_(ChatFormatting.GOLD);

        for (Kit kit : kits.values()) {
            message.m_7220_(new TextComponent("• " + kit.getName() + " (")
                            .m_7220_(new TextComponent(kit.getRequiredRank().getName()).m_130940_(ChatFormatting.AQUA))
                            .m_7220_(new TextComponent(kit.isStackable() ? ", Stackable" : ", Exclusive"))
                            .m_7220_(new TextComponent(")\n")));
        }

        player.m_6352_(message, player.m_142081_());
        return 1;
    }

    /**
     * The counts before and after show the effect: if the file is missing or fails to parse,
     * loadKits leaves the map unchanged and both counts match.
     */
    private static int runReloadKitsCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        int oldCount = kits.size();
        
        loadKits();
        int newCount = kits.size();
        
        player.m_6352_(new TextComponent("Kits reloaded from file! (" + oldCount + " → " + newCount + " kits)")
                .m_130940_(ChatFormatting.GREEN), player.m_142081_());
        return 1;
    }

    private static int runSaveKitsCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        saveKits();
        
        player.m_6352_(new TextComponent("Kits saved to file successfully!")
                .m_130940_(ChatFormatting.GREEN), player.m_142081_());
        return 1;
    }

    /**
     * Claim flow: reject non-players and players inside a vault, check the name against the kits
     * this player can access, check the stored cooldown, run one give command per item, then
     * record the new expiry.
     */
    private static int runKitCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        Entity entity = source.m_81373_();

        // A source without a player entity falls through to return 0.
        if (entity instanceof ServerPlayer serverPlayer) {
            if (!VaultPlayer.isPlayerInVault(serverPlayer)) {
                List<String> availableKits = getAvailableKits(serverPlayer);
                try {
                    String kitName = StringArgumentType.getString(context, "name");

                    // One check covers both unknown names and kits the player's rank cannot
                    // access, and either way the reply lists the accessible kits.
                    if (!availableKits.contains(kitName)) {
                        serverPlayer.m_6352_(new TextComponent("Please specify a kit name.\nAvailable kits: " + availableKits), serverPlayer.m_142081_());
                        return 0;
                    }

                    // Null is possible here only if the kit was removed after availableKits was
                    // built.
                    Kit kit = kits.get(kitName);
                    if (kit == null) {
                        serverPlayer.m_6352_(new TextComponent("Kit not found."), serverPlayer.m_142081_());
                        return 0;
                    }

                    List<String> itemsToGive = kit.getItems();
                    if (itemsToGive.isEmpty()) {
                        serverPlayer.m_6352_(new TextComponent("This kit has no items."), serverPlayer.m_142081_());
                        return 0;
                    }

                    MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                    long currentTime = System.currentTimeMillis();
                    // The stored value is an absolute expiry timestamp in epoch milliseconds, not
                    // a duration, and the kit is locked while it lies in the future.
                    long cooldownTime = ForgePlayer.from(serverPlayer).getPlayerData().getCooldown(kitName);
                    if (cooldownTime > currentTime) {
                        serverPlayer.m_6352_(new TextComponent("This kit is on cooldown for " + Messaging.formatCooldownTimer(cooldownTime)), serverPlayer.m_142081_());
                        return 0;
                    }

                    // Each stored fragment becomes "give <player name> <fragment>", so kit items
                    // must stay in give syntax.
                    for (String item : itemsToGive) {
                        // Execute give command for each item
                        server.m_129892_().m_82117_(
                                server.m_129893_(),
                                "give " + serverPlayer.m_7755_().getString() + " " + item);
                    }

                    // The expiry is now plus the kit's cooldown; for example, a "2d" kit claimed
                    // at time T is blocked until T + 172,800,000 ms. Cooldowns are stored per kit
                    // name, so a kit recreated under the same name keeps the player's existing
                    // expiry.
                    ForgePlayer.from(serverPlayer).getPlayerData().setCooldown(kitName, currentTime + kit.getCooldownMillis());
                    serverPlayer.m_6352_(new TextComponent("Kit '" + kitName + "' given successfully!")
                            .m_130940_(ChatFormatting.GREEN), serverPlayer.m_142081_());

                } catch (IllegalArgumentException e) {
                    // Reached for the bare kit command, where no name argument exists.
                    serverPlayer.m_6352_(new TextComponent("Please specify a kit name.\nAvailable kits: " + availableKits), serverPlayer.m_142081_());
                    return 0;
                }

                return 1;
            } else {
                serverPlayer.m_6352_(new TextComponent("This command is disabled in vaults.")
                        .m_130940_(ChatFormatting.RED), serverPlayer.m_142081_());
                return 0;
            }
        }
        return 0;
    }

    public static void initializeDefaultKits() {
    }

    // Public methods for external access
    public static Map<String, Kit> getKits() {
        // Returns a copy of the map, so callers cannot add or remove kits through it, although the
        // Kit objects inside are the live ones.
        return new HashMap<>(kits);
    }

    /**
     * Returns null for an unknown name.
     */
    public static Kit getKit(String name) {
        return kits.get(name);
    }

    // Force save/load methods for external use
    public static void forceSave() {
        saveKits();
    }

    public static void forceLoad() {
        loadKits();
    }
}
