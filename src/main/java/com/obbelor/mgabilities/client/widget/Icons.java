/*
 * Draws a 16-pixel icon for an ability id, choosing between a mod texture and an item. draw asks
 * drawn, which checks once per id whether the resource manager has textures/gui/icon/<id>.png in
 * the mgabilities namespace and caches the answer. If the texture exists it is blitted; otherwise
 * stack picks the mapped vanilla item or falls back to the ability drop item. reload empties the
 * cache so those lookups run again.
 */
package com.obbelor.mgabilities.client.widget;

import com.obbelor.mgabilities.item.ModItems;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * 能力图标：优先用 {@code textures/gui/icon/<id>.png}，{@code <id>} 即能力的 id。
 *
 * <p>没有贴图的能力退回 {@link #VANILLA} 里对应的原版物品，再没有就画能力掉落物。
 */
public final class Icons {

    private Icons() { }

    private static final String FOLDER = "textures/gui/icon/";

    /** 没有自绘贴图时借用的原版物品。 */
    private static final Map<String, Item> VANILLA = ImmutableMap.<String, Item>builder()
            .put("move_speed", Items.SUGAR)
            .put("jump", Items.SLIME_BLOCK)
            .put("safe_fall", Items.HAY_BLOCK)
            .put("gravity", Items.PHANTOM_MEMBRANE)
            .put("friction", Items.PACKED_ICE)
            .put("footing", Items.SOUL_SAND)
            .put("sneak_speed", Items.LEATHER_BOOTS)
            .put("block_range", Items.SCAFFOLDING)
            .put("entity_range", Items.SPYGLASS)
            .put("mining", Items.IRON_PICKAXE)
            .put("mining_water", Items.HEART_OF_THE_SEA)
            .put("swim", Items.PRISMARINE_CRYSTALS)
            .put("health", Items.GOLDEN_APPLE)
            .put("armor", Items.IRON_CHESTPLATE)
            .put("knockback", Items.SHIELD)
            .put("attack", Items.IRON_SWORD)
            .put("attack_speed", Items.GOLDEN_SWORD)
            .put("sweep", Items.DIAMOND_SWORD)
            .put("size", Items.SMALL_AMETHYST_BUD)
            .put("xp_gain", Items.EXPERIENCE_BOTTLE)
            .put("anvil", Items.ANVIL)
            .put("potion_time", Items.REDSTONE)
            .put("luck", Items.RABBIT_FOOT)
            .put("water_breathing", Items.TURTLE_HELMET)
            .put("night_vision", Items.GOLDEN_CARROT)
            .put("fire_resistance", Items.MAGMA_CREAM)
            .put("glide", Items.FEATHER)
            .put("time_stop", Items.CLOCK)
            .put("no_poison", Items.MILK_BUCKET)
            .put("no_darkness", Items.ECHO_SHARD)
            .put("no_phantom", Items.BED.red())
            .put("magnet", Items.HOPPER)
            .put("keep_xp", Items.TOTEM_OF_UNDYING)
            .put("unseen", Items.FERMENTED_SPIDER_EYE)
            .put("village_guard", Items.EMERALD)
            .put("no_hunger", Items.COOKED_BEEF)
            .put("void_save", Items.CHORUS_FRUIT)
            .put("harvest", Items.BONE_MEAL)
            .put("breeder", Items.WHEAT)
            .put("climb", Items.LADDER)
            .put("water_walk", Items.LILY_PAD)
            .put("iron_stomach", Items.ROTTEN_FLESH)
            .put("blink", Items.ENDER_PEARL)
            .build();

    /** 贴图查找结果的缓存：有贴图则为其路径，没有则为空。 */
    private static final Map<String, Optional<Identifier>> DRAWN = new HashMap<>();

    /** 资源重载后清空缓存，重新查找。 */
    public static void reload() {
        // Without this, a texture added or removed by a resource reload would keep its earlier
        // cached answer.
        DRAWN.clear();
    }

    /** 画一个 16×16 的图标：有贴图用贴图，否则画物品。 */
    public static void draw(GuiGraphicsExtractor graphics, String id, int x, int y) {
        Optional<Identifier> file = drawn(id);
        if (file.isPresent()) {
            // Blits the whole 16×16 texture at full size, with UV starting at 0,0.
            graphics.blit(RenderPipelines.GUI_TEXTURED, file.get(), x, y, 0, 0, 16, 16, 16, 16);
        } else {
            graphics.item(stack(id), x, y);
        }
    }

    /** 无贴图时画的物品：原版对应物，否则为能力掉落物。 */
    private static ItemStack stack(String id) {
        Item item = VANILLA.get(id);
        // A new stack is built on every draw call that has no texture.
        return new ItemStack(item != null ? item : ModItems.ABILITY_DROP.get());
    }

    private static Optional<Identifier> drawn(String id) {
        // A missing texture is cached as an empty Optional too, so each id costs at most one
        // resource lookup until the next reload.
        return DRAWN.computeIfAbsent(id, name -> {
            Identifier file = Identifier.fromNamespaceAndPath("mgabilities", FOLDER + name + ".png");
            return Minecraft.getInstance().getResourceManager().getResource(file).isPresent()
                    ? Optional.of(file) : Optional.empty();
        });
    }
}
