// Stand-in for Minecraft's Minecraft: the client with its local player, level, screen, keys and tick.
package net.minecraft.client;

import java.net.URL;
import java.util.Optional;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import org.jspecify.annotations.Nullable;

public class Minecraft {
    /** Host-internal: the fixed window size every screen is laid out at. */
    public static final int WIDTH = 480, HEIGHT = 360;
    private static final Minecraft INSTANCE = new Minecraft();
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public boolean smartCull = true;
    private final ResourceManager resourceManager = new ResourceManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public void setScreenAndShow(@Nullable Screen screen) {
        gui.setScreen(screen);
        // Screens always lay out at 480 by 360 here; in Minecraft they take the scaled window size
        // and lay out again on resize.
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }

    public Gizmos.TemporaryCollection collectPerTickGizmos() {
        return new Gizmos.TemporaryCollection();
    }

    /** Host-internal: the player's twin joined the server; the client gets its level and LocalPlayer. */
    public void joinWorld(ServerPlayer twin) {
        level = new ClientLevel(twin.level());
        player = new LocalPlayer(level, twin);
        gui.setScreen(null);
    }

    /** Host-internal. */
    public void leaveWorld() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        gui.setScreen(null);
        player = null;
        level = null;
    }

    /** Host-internal: one client tick. Movement input comes from the held keys. */
    public void tick() {
        Gizmos.clear();
        if (player != null) player.syncFromTwin();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (player != null) {
            while (options.keyInventory.consumeClick()) {
                if (gui.screen() == null) setScreenAndShow(new InventoryScreen(player));
            }
            player.input.keyPresses = new Input(options.keyUp.isDown(), options.keyDown.isDown(), options.keyLeft.isDown(),
                    options.keyRight.isDown(), options.keyJump.isDown(), options.keyShift.isDown(), options.keySprint.isDown());
            NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(player, player.input));
            Input keys = player.input.keyPresses;
            player.zza = (keys.forward() ? 1 : 0) - (keys.backward() ? 1 : 0);
            player.setShiftKeyDown(keys.shift());
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            // The client's move packet carries its look to the server.
            player.twin.setRot(player.getYRot(), player.getXRot());
        }
        if (gui.screen() != null) gui.screen().tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Host-internal: the server opened a menu; the client builds its copy and shows the registered screen. */
    public void openMenu(MenuType<?> type, int id, Component title) {
        player.containerMenu = type.create(id, player.getInventory());
        Screen screen = MenuScreens.create(type, player.containerMenu, player.getInventory(), title);
        if (screen != null) setScreenAndShow(screen);
    }

    /** Host-internal: a key goes down; to the open screen if any, else to the key mappings on it. */
    public void pressKey(int key) {
        if (gui.screen() != null) {
            gui.screen().keyPressed(new KeyEvent(key));
            return;
        }
        for (KeyMapping mapping : options.keyMappings) if (!mapping.mouse && mapping.key == key) mapping.setDown(true);
    }

    /** Host-internal. */
    public void releaseKey(int key) {
        for (KeyMapping mapping : options.keyMappings) if (!mapping.mouse && mapping.key == key) mapping.setDown(false);
    }

    /** Host-internal: a mouse button goes down in the world (no screen), e.g. attack. */
    public void pressMouse(int button) {
        for (KeyMapping mapping : options.keyMappings) if (mapping.mouse && mapping.key == button) mapping.setDown(true);
    }

    /** Host-internal. */
    public void releaseMouse(int button) {
        for (KeyMapping mapping : options.keyMappings) if (mapping.mouse && mapping.key == button) mapping.setDown(false);
    }

    /** Host-internal: a left click at (x, y) on the open screen; true when a widget took it. */
    public boolean click(double x, double y) {
        return gui.screen() != null && gui.screen().mouseClicked(new MouseButtonEvent(x, y), false);
    }

    /** Host-internal: types each character into the open screen's focused widget. */
    public void type(String text) {
        text.codePoints().forEach(c -> {
            if (gui.screen() != null) gui.screen().charTyped(new CharacterEvent(c));
        });
    }

    /** Host-internal: draws the open screen with the mouse at (x, y) and returns what was drawn. */
    public GuiGraphicsExtractor draw(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        if (gui.screen() != null) gui.screen().extractRenderState(graphics, mouseX, mouseY, 0f);
        return graphics;
    }

    /** Host-internal: right-click in the world with the main hand: uses the held item on both sides; empty, each empty hand fires. */
    public void useItem() {
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            for (InteractionHand hand : InteractionHand.values()) {
                if (player.getItemInHand(hand).isEmpty()) NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickEmpty(player, hand));
            }
            return;
        }
        stack.getItem().use(level, player, InteractionHand.MAIN_HAND);
        ServerPlayer twin = player.twin;
        twin.getMainHandItem().getItem().use(twin.level(), twin, InteractionHand.MAIN_HAND);
    }

    /** Stand-in for the resource manager: looks files up under assets/ on the class path. */
    public static final class ResourceManager {
        public Optional<URL> getResource(Identifier id) {
            String path = "assets/" + id.getNamespace() + "/" + id.getPath();
            // Only the class path is searched; Minecraft's manager reads the loaded resource
            // packs, so pack overrides are not seen here.
            return Optional.ofNullable(Minecraft.class.getClassLoader().getResource(path));
        }
    }
}
