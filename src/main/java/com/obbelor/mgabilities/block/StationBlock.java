/*
 * Turns a right-click with an empty hand into a menu opened by the server. The block keeps a
 * translated title and a menu factory. On use, a server player gets a provider whose factory is
 * handed a level access bound to the clicked position. The client side opens nothing and only
 * reports success.
 */
package com.obbelor.mgabilities.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** A work station: used with an empty hand, the server opens its menu for this position. */
public abstract class StationBlock extends Block {

  /** Builds the station's menu for a player at a position. */
  protected interface Menu {
    AbstractContainerMenu create(int id, Inventory inventory, ContainerLevelAccess access);
  }

  private final Component title;
  private final Menu menu;

  protected StationBlock(BlockBehaviour.Properties properties, String titleKey, Menu menu) {
    super(properties);
    this.title = Component.translatable(titleKey);
    this.menu = menu;
  }

  @Override
  protected InteractionResult useWithoutItem(
      BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
    if (player instanceof ServerPlayer serverPlayer) {
      // A fresh level access is built for each opening from the clicked level and position.
      // StationMenu uses it for its still-valid distance check and to give items back on close.
      serverPlayer.openMenu(new SimpleMenuProvider(
          (id, inventory, user) -> menu.create(id, inventory, ContainerLevelAccess.create(level, pos)), title));
    }
    return InteractionResult.SUCCESS;
  }
}
