// The stand-in server: loads the mod as Forge would, then carries out the lines of ../shared/CONSOLE.md read from standard input
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import fr.denisd3d.mc2discord.core.MessageManager;
import fr.denisd3d.mc2discord.shadow.discord4j.discordjson.possible.Possible;

import iskallia.vault.config.altar.VaultAltarIngredientsConfig;
import iskallia.vault.core.vault.Vault;
import iskallia.vault.core.vault.WorldManager;
import iskallia.vault.core.vault.objective.Objectives;
import iskallia.vault.core.vault.player.ClassicListenersLogic;
import iskallia.vault.core.world.storage.VirtualWorld;
import iskallia.vault.event.event.VaultLevelUpEvent;
import iskallia.vault.util.EnchantmentUtil;
import iskallia.vault.world.data.PlayerResearchesData;
import iskallia.vault.world.data.PlayerVaultStatsData;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import standin.mixin.Service;

public class Console {
    /**
     * The recipes of the data packs the host loads.
     */
    private static final List<String> RECIPES = List.of("minecraft:chest", "the_vault:vault_altar", "the_vault:crystal_seal_scout_build",
            "the_vault:crystal_seal_ordinator_build", "the_vault:recipes/crystal_seal_ordinator_build", "the_vault:advancements/crystal_seal_ordinator_build");
    private static PrintStream out;
    private static MinecraftServer server;

    public static void main(String[] args) throws Exception {
        PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        System.setOut(System.err);
        List<String> mixinConfigs = new ArrayList<>();
        for (Path root : modRoots()) {
            Path manifest = root.resolve("META-INF/MANIFEST.MF");
            if (Files.exists(manifest)) {
                try (InputStream in = Files.newInputStream(manifest)) {
                    String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                    if (configs != null) {
                        mixinConfigs.addAll(List.of(configs.split(",")));
                    }
                }
            }
        }
        Service.boot(mixinConfigs).loadClass(Console.class.getName()).getMethod("run", PrintStream.class).invoke(null, stdout);
    }

    /**
     * Runs in the class loader that applies the mixins. What the game prints on System.out goes to
     * the log, as on a server.
     */
    public static void run(PrintStream stdout) throws Exception {
        out = stdout;
        Properties properties = new Properties();
        if (Files.exists(Paths.get("server.properties"))) {
            try (Reader reader = Files.newBufferedReader(Paths.get("server.properties"))) {
                properties.load(reader);
            }
        }
        server = new MinecraftServer(Integer.parseInt(properties.getProperty("max-players", "20")));

        List<Class<?>> mods = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (Path root : modRoots()) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                    ClassNode node = new ClassNode();
                    new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                    for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                        if (annotation.desc.equals(Type.getDescriptor(Mod.class))) {
                            mods.add(Class.forName(Type.getObjectType(node.name).getClassName()));
                        } else if (annotation.desc.equals(Type.getDescriptor(Mod.EventBusSubscriber.class))) {
                            subscribers.add(Class.forName(Type.getObjectType(node.name).getClassName()));
                        }
                    }
                }
            }
        }
        for (Class<?> mod : mods) {
            mod.getConstructor().newInstance();
        }
        subscribers.forEach(MinecraftForge.EVENT_BUS::register);
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLCommonSetupEvent());

        // Of Forge's server start events only RegisterCommandsEvent and, after the recipes are
        // loaded, ServerStartedEvent are posted; ServerAboutToStartEvent and ServerStartingEvent
        // never are, so listeners for them do not run.
        ServerLifecycleHooks.handleServerAboutToStart(server);
        post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        Map<ResourceLocation, JsonElement> recipes = new HashMap<>();
        RECIPES.forEach(id -> recipes.put(new ResourceLocation(id), new JsonObject()));
        server.m_129894_().m_5787_(recipes, null, null);
        post(new ServerStartedEvent(server));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                handle(line.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The process exits right after ServerStoppingEvent, and Forge's ServerStoppedEvent is
        // never posted.
        post(new ServerStoppingEvent(server));
        out.flush();
        System.exit(0);
    }

    /**
     * One line of output per line of text: [tag] text
     */
    public static void print(String tag, String text) {
        for (String line : text.split("\n")) {
            out.println("[" + tag + "]" + (line.isEmpty() ? "" : " " + line));
        }
    }

    /**
     * A whole number without its ".0".
     */
    public static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /**
     * The class path entries that hold a mod (META-INF/mods.toml).
     */
    private static List<Path> modRoots() throws Exception {
        List<Path> roots = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/mods.toml"))) {
            URI uri = url.toURI();
            if (uri.getScheme().equals("jar")) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException ignored) {
                }
            }
            roots.add(Paths.get(uri).getParent().getParent());
        }
        return roots;
    }

    private static boolean post(Event event) {
        return MinecraftForge.EVENT_BUS.post(event);
    }

    private static GameProfile profile(String name) {
        return server.m_129927_().m_10996_(name).orElseThrow();
    }

    private static ServerPlayer player(String name) {
        ServerPlayer player = server.m_6846_().m_11255_(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static int argument(String[] words, int index, int absent) {
        return words.length > index ? Integer.parseInt(words[index]) : absent;
    }

    private static ItemStack stack(String item, int count) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(item)), count);
    }

    private static void handle(String line) throws Exception {
        String[] words = line.split(" ");
        if (line.isEmpty()) {
            return;
        }
        if (line.startsWith("/")) {
            server.m_129892_().m_82117_(server.m_129893_(), line.substring(1));
            return;
        }
        if (words[0].endsWith(":")) {
            ServerPlayer player = player(words[0].substring(0, words[0].length() - 1));
            String text = line.substring(words[0].length() + 1);
            if (text.startsWith("/")) {
                server.m_129892_().m_82117_(player.m_20203_(), text.substring(1));
            } else if (!post(new ServerChatEvent(player, text))) {
                String name = player.m_7755_().getString();
                server.m_6846_().m_11314_().forEach(other -> other.m_6352_(new TextComponent("<" + name + "> " + text), player.m_142081_()));
                MessageManager.sendMessage(List.of(), text, Possible.of(name), Possible.absent()).subscribe();
            }
            return;
        }
        switch (words[0]) {
            case "join" -> {
                GameProfile profile = profile(words[1]);
                Component refusal = server.m_6846_().m_6418_(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), profile);
                if (refusal != null) {
                    print("disconnect " + words[1], refusal.getString());
                } else {
                    post(new PlayerEvent.PlayerLoggedInEvent(server.m_6846_().placeNewPlayer(profile)));
                }
            }
            case "leave" -> {
                ServerPlayer player = player(words[1]);
                post(new PlayerEvent.PlayerLoggedOutEvent(player));
                server.m_6846_().remove(player);
            }
            case "op" -> server.m_6846_().ops.add(profile(words[1]).getId());
            case "tick" -> {
                for (int i = argument(words, 1, 1); i > 0; i--) {
                    server.tick();
                }
            }
            case "wait" -> server.runTasks((long) (Double.parseDouble(words[1]) * 1000));
            case "gamemode" -> {
                ServerPlayer player = player(words[1]);
                GameType gameType = GameType.valueOf(words[2].toUpperCase());
                if (!post(new PlayerEvent.PlayerChangeGameModeEvent(player, player.f_8941_.m_9290_(), gameType))) {
                    player.f_8941_.setGameModeForPlayer(gameType);
                    player.m_150110_().f_35936_ = gameType == GameType.CREATIVE;
                }
            }
            case "inv" -> {
                ServerPlayer player = player(words[1]);
                List<String> slots = new ArrayList<>();
                for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
                    if (!player.m_150109_().m_8020_(slot).m_41619_()) {
                        slots.add(slot + ": " + player.m_150109_().m_8020_(slot));
                    }
                }
                print("inv " + words[1], slots.isEmpty() ? "empty" : String.join("\n", slots));
            }
            case "click", "break", "place" -> {
                ServerPlayer player = player(words[1]);
                ServerLevel level = player.m_183503_();
                BlockPos pos = new BlockPos(Integer.parseInt(words[3]), Integer.parseInt(words[4]), Integer.parseInt(words[5]));
                List<String> flags = List.of(words).subList(6, words.length);
                BlockState state = new BlockState(new Block(new ResourceLocation(words[2])));
                level.setBlock(pos, state, flags.contains("container") ? new BlockEntity(true) : null);
                if (words[0].equals("click")) {
                    player.setShiftKeyDown(flags.contains("sneak"));
                    post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos));
                    player.setShiftKeyDown(false);
                } else if (words[0].equals("place")) {
                    // The result of the post is ignored, so a canceled place keeps the new block,
                    // whereas Forge puts the previous block back.
                    post(new BlockEvent.EntityPlaceEvent(level, pos, state, player));
                } else if (!post(new BlockEvent.BreakEvent(level, pos, state, player))) {
                    level.setBlock(pos, new BlockState(new Block(new ResourceLocation("air"))), null);
                }
            }
            case "open" -> {
                ServerPlayer player = player(words[1]);
                player.f_36096_ = new AbstractContainerMenu(Integer.parseInt(words[2]), player.m_150109_());
                post(new PlayerContainerEvent.Open(player, player.f_36096_));
            }
            case "slot" -> player(words[1]).f_36096_.setItem(Integer.parseInt(words[2]), stack(words[3], argument(words, 4, 1)));
            case "close" -> {
                ServerPlayer player = player(words[1]);
                post(new PlayerContainerEvent.Close(player, player.f_36096_));
                player.f_36096_ = player.inventoryMenu;
            }
            case "toss" -> {
                ServerPlayer player = player(words[1]);
                ItemEntity item = new ItemEntity(player.f_19853_, player.m_20185_(), player.m_20186_(), player.m_20189_(), stack(words[2], argument(words, 3, 1)));
                if (!post(new ItemTossEvent(item, player))) {
                    player.m_150109_().removeItem(item.m_32055_().m_41720_(), item.m_32055_().m_41613_());
                    player.f_19853_.m_7967_(item);
                }
            }
            case "pickup" -> {
                ServerPlayer player = player(words[1]);
                ItemEntity item = new ItemEntity(player.f_19853_, player.m_20185_(), player.m_20186_(), player.m_20189_(), stack(words[2], argument(words, 3, 1)));
                if (!post(new EntityItemPickupEvent(player, item))) {
                    player.m_150109_().m_36054_(item.m_32055_());
                }
            }
            case "respawn" -> post(new PlayerEvent.PlayerRespawnEvent(player(words[1]), words.length > 2 && words[2].equals("end")));
            case "levelup" -> {
                ServerPlayer player = player(words[1]);
                PlayerVaultStatsData.get(server).getVaultStats(player).setVaultLevel(Integer.parseInt(words[2]));
                post(new VaultLevelUpEvent(player, Integer.parseInt(words[2])));
            }
            case "research" -> {
                ServerPlayer player = player(words[1]);
                PlayerResearchesData.get(player.m_183503_()).getResearches(player).research(line.substring(words[0].length() + words[1].length() + 2));
            }
            case "vault" -> {
                ServerPlayer player = player(words[1]);
                ResourceKey<Level> dimension = new ResourceKey<>(new ResourceLocation("the_vault", words[2]));
                if (server.m_129880_(dimension) == null) {
                    server.addLevel(new VirtualWorld(server, dimension));
                }
                Objectives objectives = new Objectives();
                objectives.set(Objectives.KEY, words.length > 3 ? words[3] : "boss");
                WorldManager worldManager = new WorldManager();
                worldManager.set(WorldManager.THEME, new ResourceLocation(words.length > 4 ? words[4] : "the_vault:classic"));
                Vault vault = new Vault();
                vault.set(Vault.OBJECTIVES, objectives);
                vault.set(Vault.WORLD, worldManager);
                new ClassicListenersLogic().onTeleport((VirtualWorld) server.m_129880_(dimension), vault, player);
            }
            case "altar" -> {
                ServerPlayer player = player(words[1]);
                List<ItemStack> ingredients = new VaultAltarIngredientsConfig().getIngredients(player, player.m_142538_());
                print("altar " + words[1], ingredients.stream().map(ItemStack::toString).collect(Collectors.joining(", ")));
            }
            case "enchant" -> {
                boolean blocked = EnchantmentUtil.isEnchantmentBlocked(new Enchantment(new ResourceLocation(words[2])), player(words[1]).m_21205_());
                print("enchant " + words[1], blocked ? "blocked" : "allowed");
            }
            case "recipes" -> server.m_129894_().getRecipeIds().forEach(id -> print("recipe", id));
            case "mob" -> {
                ServerPlayer player = player(words[1]);
                LivingEntity mob = new LivingEntity(player.m_183503_(), UUID.randomUUID(), words[2]);
                mob.moveTo(player.m_20185_(), player.m_20186_(), player.m_20189_(), 0, 0);
                player.m_183503_().m_7967_(mob);
            }
            case "mobs" -> {
                for (ServerLevel level : server.m_129785_()) {
                    for (Entity entity : level.entities) {
                        if (entity instanceof LivingEntity mob && !(entity instanceof Player)) {
                            print("mob " + mob.m_7755_().getString(), "health " + number(mob.m_21223_()) + ", max health " + number(mob.m_21233_())
                                    + ", attack damage " + number(mob.m_21051_(Attributes.f_22281_).m_22135_()));
                        }
                    }
                }
            }
            case "hurt" -> {
                LivingHurtEvent event = new LivingHurtEvent(player(words[1]), DamageSource.f_19315_, Float.parseFloat(words[3]));
                // Only the event is posted: the amount a listener leaves is printed, but nothing
                // here applies the damage to the player, as Forge would.
                print("hurt " + words[1], post(event) ? "cancelled" : number(event.getAmount()) + " " + words[2] + " damage");
            }
            case "kill" -> {
                ServerPlayer player = player(words[1]);
                LivingEntity mob = (LivingEntity) player.m_183503_().entities.stream()
                        .filter(entity -> entity instanceof LivingEntity && entity.m_7755_().getString().equals(words[2]))
                        .findFirst().orElseThrow(() -> new IllegalArgumentException("No " + words[2] + " near " + words[1]));
                // Canceling the death event has no effect here, since the mob is still removed
                // from the level afterwards, whereas Forge keeps an entity alive when
                // LivingDeathEvent is canceled.
                post(new LivingDeathEvent(mob, DamageSource.m_19344_(player)));
                mob.m_21153_(0);
                player.m_183503_().entities.remove(mob);
            }
            default -> throw new IllegalArgumentException("Unknown line: " + line);
        }
    }
}
