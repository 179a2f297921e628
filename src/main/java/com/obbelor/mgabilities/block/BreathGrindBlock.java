package com.obbelor.mgabilities.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Breath grind: opens the menu that strips an enchantment for dragon's breath. */
public class BreathGrindBlock extends Block {
  private static final Component TITLE = Component.translatable("screen.mgabilities.breath_grind");

  public BreathGrindBlock(BlockBehaviour.Properties properties) {
    super(properties);
  }

  /** Used with an empty hand: the server opens the menu for this position. */
  @Override
  protected InteractionResult useWithoutItem(
      BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
    if (player instanceof ServerPlayer serverPlayer) {
      serverPlayer.openMenu(new SimpleMenuProvider(
          (id, inventory, user) -> new BreathGrindMenu(id, inventory, ContainerLevelAccess.create(level, pos)), TITLE));
    }
    return InteractionResult.SUCCESS;
  }
}
