package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.data.PlayerAbilities;
import com.obbelor.mgabilities.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * Random world drops of the {@link ModItems#ABILITY_DROP ability bottle}.
 *
 * <p>Two things can drop one, neither for players with infinite materials:
 *
 * <ul>
 *   <li><b>Breaking a pickaxe-mineable block</b> — a long roll, much shorter for ore.</li>
 *   <li><b>Killing a non-player mob</b> — the shortest roll. Killing players never pays.</li>
 * </ul>
 *
 * <p>A successful roll occasionally yields a {@link ModItems#SKILL_CRYSTAL Skill Crystal} or,
 * rarer still, a {@link ModItems#CAPACITY_CORE Capacity Core} instead of the bottle.
 */
@EventBusSubscriber(modid = "mgabilities")
public final class BottleDrops {

    /** 1-in-N for breaking a plain pickaxe-able block. */
    private static final int STONE_ODDS = 50;
    /** 1-in-N for breaking ore. */
    private static final int ORE_ODDS = 8;
    /** 1-in-N for killing a non-player mob. */
    private static final int KILL_ODDS = 4;

    /** 1-in-N that a found bottle is a {@link ModItems#SKILL_CRYSTAL Skill Crystal} instead. */
    private static final int CRYSTAL_ODDS = 20;
    /** 1-in-N that a found bottle is a {@link ModItems#CAPACITY_CORE Capacity Core} — rarer still. */
    private static final int CORE_ODDS = 60;

    private BottleDrops() {
    }

    /** Breaking a pickaxe-mineable block can turn one up. */
    @SubscribeEvent
    static void onBreak(BreakBlockEvent event) {
        MGErrors.guard("BottleDrops.onBreak", () -> runOnBreak(event));
    }

    private static void runOnBreak(BreakBlockEvent event) {
        Player player = event.getPlayer();
        if (player == null || player.hasInfiniteMaterials()) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        BlockState state = event.getState();
        // Ores outside the pickaxe tag never roll, even if tagged as ore.
        if (!state.is(BlockTags.MINEABLE_WITH_PICKAXE)) {
            return;
        }
        roll(level, player, event.getPos(), isOre(state) ? ORE_ODDS : STONE_ODDS);
    }

    /** A player killing a non-player mob can turn one up. */
    @SubscribeEvent
    static void onKill(LivingDeathEvent event) {
        MGErrors.guard("BottleDrops.onKill", () -> runOnKill(event));
    }

    private static void runOnKill(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Only a direct or indirect kill attributed to a server player counts; environmental
        // deaths return here.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (player.hasInfiniteMaterials() || dead instanceof Player) {
            return;                          // player kills never pay
        }
        if (!(dead.level() instanceof ServerLevel level)) {
            return;
        }
        roll(level, player, dead.blockPosition(), KILL_ODDS);
    }

    /**
     * Roll the drop and, on a hit, decide which item it is: mostly an ability bottle, sometimes a
     * {@link ModItems#SKILL_CRYSTAL Skill Crystal}, and rarely a {@link ModItems#CAPACITY_CORE
     * Capacity Core}. Capacity Core is the rarest of the three.
     *
     * <p>Luck shortens the odds: the denominator is divided by {@code 1 + 0.2} per active level
     * of {@link MGRegistry#LUCK}, never dropping below 1.
     */
    private static void roll(ServerLevel level, Player player, BlockPos pos, int odds) {
        int luck = PlayerAbilities.active(player, MGRegistry.LUCK);
        if (luck > 0) {
            // Example: odds 50 with luck 3 gives 50/1.6 = 31.25, rounded to 31; kill odds 4 at
            // luck 15 would round to 1, an every-time drop.
            odds = Math.max(1, (int) Math.round(odds / (1.0 + luck * 0.2)));
        }
        // nextInt needs a positive bound; the max(1, ...) keeps odds at least 1.
        if (level.getRandom().nextInt(odds) != 0) {
            return;
        }
        ItemStack found;
        // Core is rolled first, so each hit gives a core about 1 in 60, a crystal about 59/60 ×
        // 1/20 (roughly 1 in 20), and otherwise a bottle.
        if (level.getRandom().nextInt(CORE_ODDS) == 0) {
            found = new ItemStack(ModItems.CAPACITY_CORE.get());
        } else if (level.getRandom().nextInt(CRYSTAL_ODDS) == 0) {
            found = new ItemStack(ModItems.SKILL_CRYSTAL.get());
        } else {
            found = new ItemStack(ModItems.ABILITY_DROP.get());
        }
        Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, found);
    }

    private static boolean isOre(BlockState state) {
        return state.is(Tags.Blocks.ORES);
    }
}
