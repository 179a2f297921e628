// Stand-in for the host's game: boots the mod as NeoForge would, runs a singleplayer server and client, reads commands.
package host;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Game {
    static final String MOD_PACKAGE = "com.obbelor.mgabilities";
    /** This host always runs a client next to its server. */
    static final Dist DIST = Dist.CLIENT;
    private static IEventBus modBus;
    private static Game running;

    public final MinecraftServer server;
    public final Minecraft client;
    public ServerPlayer player;

    private Game(MinecraftServer server, Minecraft client) {
        this.server = server;
        this.client = client;
    }

    /** Loads the mod (once per process), starts a fresh server and logs in the operator `Dev` on the client. */
    public static synchronized Game start() {
        if (running != null) running.stop();
        // Mods are constructed and registries filled only once per process. A later start gets a
        // new server, but registration does not run again and the data stays loaded.
        if (modBus == null) loadMods();
        Game game = new Game(new MinecraftServer(), Minecraft.getInstance());
        Loopback.connect(game.server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(game.server.getCommands()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(game.server));
        game.join("Dev", true);
        running = game;
        return game;
    }

    /** The mod bus the boot posted to, so a test can post a mod-bus event again. */
    public static IEventBus modBus() {
        return modBus;
    }

    private static void loadMods() {
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) construct(type, ModList.get().getModContainerById(mod.value()).orElseThrow(
                    () -> new IllegalStateException("No [[mods]] entry for " + mod.value() + " in neoforge.mods.toml")));
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && ModList.get().isLoaded(subscriber.modid())
                    && Arrays.asList(subscriber.value()).contains(DIST)) subscribe(type);
        }
        ensureInitialized(NeoForgeMod.class);
        // RegisterEvent fires once for each ResourceKey field of Registries, blocks and items
        // first, then in reflection order, which Java does not fix.
        for (ResourceKey<? extends Registry<?>> key : registryOrder()) modBus.post(new RegisterEvent(key));
        DataPack.load(RegistryAccess.HOST);
        // Only these four lifecycle events follow registration; none of the other mod-bus events
        // of a real boot is ever posted.
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterKeyMappingsEvent());
    }

    /** Every class under the mod's package on the class path (directories and jars), by name. */
    private static List<Class<?>> modClasses() {
        String dir = MOD_PACKAGE.replace('.', '/');
        TreeSet<String> names = new TreeSet<>();
        try {
            for (URL url : Collections.list(Game.class.getClassLoader().getResources(dir))) {
                if (url.getProtocol().equals("file")) {
                    Path root = Path.of(url.toURI());
                    try (Stream<Path> files = Files.walk(root)) {
                        files.map(f -> root.relativize(f).toString().replace('\\', '/'))
                                .filter(f -> f.endsWith(".class")).forEach(f -> names.add(dir + "/" + f));
                    }
                } else if (url.getProtocol().equals("jar")) {
                    ((JarURLConnection) url.openConnection()).getJarFile().stream().map(e -> e.getName())
                            .filter(f -> f.startsWith(dir + "/") && f.endsWith(".class")).forEach(names::add);
                }
            }
            List<Class<?>> classes = new ArrayList<>();
            for (String name : names) {
                if (name.endsWith("-info.class")) continue;
                String binary = name.substring(0, name.length() - 6).replace('/', '.');
                classes.add(Class.forName(binary, false, Game.class.getClassLoader()));
            }
            return classes;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list the classes of " + MOD_PACKAGE, e);
        }
    }

    /** Every registry key Registries names, blocks and items first (block items need their blocks). */
    @SuppressWarnings("unchecked")
    private static Set<ResourceKey<? extends Registry<?>>> registryOrder() {
        Set<ResourceKey<? extends Registry<?>>> keys = new LinkedHashSet<>(List.of(Registries.BLOCK, Registries.ITEM));
        try {
            for (Field field : Registries.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof ResourceKey<?> key) {
                    keys.add((ResourceKey<? extends Registry<?>>) key);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return keys;
    }

    private static void construct(Class<?> type, ModContainer container) {
        try {
            // Only the first declared constructor is used, and any parameter whose type is not
            // IEventBus, ModContainer or Dist is passed null.
            Constructor<?> constructor = type.getDeclaredConstructors()[0];
            Object[] args = Arrays.stream(constructor.getParameterTypes())
                    .map(p -> p == IEventBus.class ? modBus : p == ModContainer.class ? container : p == Dist.class ? DIST : null)
                    .toArray();
            constructor.setAccessible(true);
            constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mod " + container.getModId() + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds each static @SubscribeEvent method to the mod bus (IModBusEvent) or the game bus, with its priority. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void subscribe(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null) continue;
            Class<?>[] params = method.getParameterTypes();
            if (!Modifier.isStatic(method.getModifiers()) || params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalStateException("@SubscribeEvent " + type.getName() + "." + method.getName()
                        + " must be static with one event parameter");
            }
            method.setAccessible(true);
            IEventBus bus = IModBusEvent.class.isAssignableFrom(params[0]) ? modBus : NeoForge.EVENT_BUS;
            bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), (Class) params[0], event -> call(method, event));
        }
    }

    private static void call(Method method, Object event) {
        try {
            method.invoke(null, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) throw runtime;
            if (e.getCause() instanceof Error error) throw error;
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void ensureInitialized(Class<?> type) {
        try {
            MethodHandles.lookup().ensureInitialized(type);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs a player in; the first one is the client's player (the `player` field). Offline-mode UUID from the name. */
    public ServerPlayer join(String name, boolean op) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer joined = new ServerPlayer(server.overworld(), uuid, name);
        server.addPlayer(joined, op);
        if (player == null) {
            player = joined;
            client.joinWorld(joined);
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
        return joined;
    }

    /** n server ticks, each followed by a client tick. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            client.tick();
        }
    }

    /** Runs a command as the player (leading / optional); a parse or permission failure is told to the player. */
    public int command(String line) {
        return command(player, line);
    }

    public int command(ServerPlayer as, String line) {
        String input = line.startsWith("/") ? line.substring(1) : line;
        // Operators always run at permission level 4 and other players at 0; the server's
        // configurable operator level is not used.
        int permission = server.getPlayerList().isOp(as) ? 4 : 0;
        CommandSourceStack source = new CommandSourceStack(server, as, permission, as::sendSystemMessage);
        try {
            return server.getCommands().execute(input, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    /** Plain text of every message the player received, oldest first. */
    public List<String> chat() {
        return List.copyOf(player.chat);
    }

    /** Logs every player out, leaves the client's world and stops the server. */
    public void stop() {
        for (ServerPlayer left : List.copyOf(server.getPlayerList().getPlayers())) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(left));
        }
        client.leaveWorld();
        server.stop();
        if (running == this) running = null;
    }

    /** Ticks at 20 a second while running commands read from standard input, one a line; prints the player's messages. */
    public static void main(String[] args) throws InterruptedException {
        Game game = start();
        String end = new String("end of input");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (IOException e) {
                System.err.println("stdin: " + e.getMessage());
            } finally {
                lines.add(end);
            }
        });
        reader.setDaemon(true);
        reader.start();
        int shown = game.print(0);
        long next = System.nanoTime();
        for (String line = ""; line != end; ) {
            line = lines.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line == null) {
                game.tick(1);
                next += 50_000_000L;
            } else if (line != end && !line.isBlank()) {
                game.command(line.trim());
            }
            shown = game.print(shown);
        }
        game.stop();
    }

    private int print(int from) {
        List<String> all = chat();
        for (int i = from; i < all.size(); i++) System.out.println(all.get(i));
        return all.size();
    }
}
