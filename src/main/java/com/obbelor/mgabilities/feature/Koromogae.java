package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.ShearsDispenseItemBehavior;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Re-grow: a sheep sheared with an item carrying {@value #ID} grows its wool straight back.
 *
 * <p>Both shearing by hand and shearing from a Dispenser are covered; in each case the sheep's
 * wool is restored on the next tick.
 */
@EventBusSubscriber(modid = "mgabilities")
public final class Koromogae {

    private Koromogae() {}

    private static final String ID = "high_regrow";

    @SubscribeEvent
    static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        MGErrors.guard("Koromogae.onEntityInteract", () -> {
            Level level = event.getLevel();
            if (level.isClientSide()) return;
            if (!HighEnchants.has(event.getItemStack(), ID)) return;
            if (!(event.getTarget() instanceof Sheep sheep)) return;
            // Unsheared-only check happens before vanilla shears, since afterwards every target
            // would look sheared.
            if (sheep.isSheared()) return; // an already sheared sheep is left alone

            // Regrowth is deferred a tick so vanilla shearing, which runs after this event, has
            // already dropped the wool.
            regrowAfter(level, List.of(sheep));
        });
    }

    /**
     * Registration is queued onto the main thread because dispenser behaviours go into a shared
     * map that is not thread-safe.
     */
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> MGErrors.guard("Koromogae.onCommonSetup", () ->
                DispenserBlock.registerBehavior(Items.SHEARS, new Behavior())));
    }

    /**
     * Collects the unsheared sheep in front of the dispenser <em>before</em> vanilla shears,
     * then regrows them afterwards.
     */
    private static final class Behavior extends ShearsDispenseItemBehavior {
        @Override
        protected ItemStack execute(BlockSource source, ItemStack dispensed) {
            // Guarded so a failure here only loses the regrow, never the dispense itself.
            final List<Sheep> woolly = new ArrayList<>();
            MGErrors.guard("Koromogae.before", () -> {
                if (!HighEnchants.has(dispensed, ID)) return;
                // Only the single block the dispenser faces is searched, matching the space
                // vanilla shears act on.
                BlockPos front = source.pos().relative(source.state().getValue(BlockStateProperties.FACING));
                woolly.addAll(source.level().getEntitiesOfClass(Sheep.class, new AABB(front)));
                // Dropping sheep that were sheared beforehand keeps regrowth to those this
                // dispense actually sheared.
                woolly.removeIf(Sheep::isSheared); // an already sheared sheep is left to vanilla
            });

            // Vanilla runs outside both guards, so a failure in the regrow logic can never stop
            // the dispense.
            ItemStack rest = super.execute(source, dispensed); // vanilla shears & drops, or no-ops

            MGErrors.guard("Koromogae.after", () -> regrowAfter(source.level(), woolly));
            return rest;
        }
    }

    /**
     * Puts the wool back on the sheared sheep on the <em>next tick</em>; both paths use this.
     */
    private static void regrowAfter(Level level, List<Sheep> sheep) {
        MinecraftServer server = level.getServer();
        // Client levels have no server, and an empty list needs no task, so nothing is scheduled
        // in either case.
        if (server == null || sheep.isEmpty()) return;
        server.schedule(new TickTask(server.getTickCount() + 1, () -> MGErrors.guard("Koromogae.regrow", () -> {
            for (Sheep one : sheep) {
                // A sheep that died or was never sheared in the meantime is skipped, so wool is
                // not restored on the wrong state.
                if (one.isAlive() && one.isSheared()) one.setSheared(false);
            }
        })));
    }
}
