package com.obbelor.mgabilities.client;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.feature.Undertow;
import com.obbelor.mgabilities.network.ActionPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Client side of the Undertow.
 *
 * <p>While the player is swimming in the Undertow, {@link MovementInputUpdateEvent} clears the
 * {@link ClientInput#keyPresses} and the player is moved directly instead: forward and back follow
 * the look direction, left and right strafe, jump climbs and shift descends.
 */
@EventBusSubscriber(modid = "mgabilities", value = Dist.CLIENT)
public final class ClientUndertow {

	/** Movement speed while swimming in the Undertow, in blocks per tick. */
	private static final double SPEED = 0.45;

	private ClientUndertow() {
	}

	/**
	 * Shift + right-click with an empty main hand asks the server to recall the sky trident, once:
	 * the event fires for each empty hand, and only the main hand's counts.
	 */
	@SubscribeEvent
	static void onRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
		MGErrors.guard("ClientUndertow.onRightClickEmpty", () -> {
			if (event.getHand() == InteractionHand.MAIN_HAND && event.getEntity().isShiftKeyDown()
					&& event.getEntity().getMainHandItem().isEmpty()) {
				ClientPacketDistributor.sendToServer(new ActionPayload(ActionPayload.RECALL_TRIDENT, "", 0));
			}
		});
	}

	/**
	 * Smart culling is turned off while swimming in the Undertow and the previous setting is
	 * restored afterwards.
	 */
	private static boolean wasSmartCull = true;
	/**
	 * Tracks whether culling is currently switched off by this class, so the setting is saved and
	 * restored only on a change of state.
	 */
	private static boolean culling;

	@SubscribeEvent
	static void onClientTick(ClientTickEvent.Post event) {
		MGErrors.guard("ClientUndertow.onClientTick", () -> {
			Minecraft minecraft = Minecraft.getInstance();
			// A missing player counts as not swimming, so leaving the world restores the saved
			// culling setting.
			boolean want = minecraft.player != null && Undertow.isSwimming(minecraft.player);
			if (want == culling) return;
			if (want) {
				// The user's setting is captured at the moment swimming begins, so the restore
				// returns whatever it was then.
				wasSmartCull = minecraft.smartCull;
				minecraft.smartCull = false;
			} else {
				minecraft.smartCull = wasSmartCull;
			}
			culling = want;
		});
	}

	@SubscribeEvent
	static void onInput(MovementInputUpdateEvent event) {
		MGErrors.guard("ClientUndertow.onInput", () -> {
			if (!(event.getEntity() instanceof LocalPlayer player) || !Undertow.isSwimming(player)) return;
			ClientInput input = event.getInput();
			Input keys = input.keyPresses;

			Vec3 look = player.getLookAngle();
			// Strafe stays horizontal even when looking up or down; looking straight up or down
			// gives a zero vector here, so strafing does nothing.
			Vec3 side = new Vec3(-look.z, 0, look.x).normalize();
			Vec3 want = Vec3.ZERO;
			if (keys.forward())  want = want.add(look);
			if (keys.backward()) want = want.subtract(look);
			if (keys.right())    want = want.add(side);
			if (keys.left())     want = want.subtract(side);
			if (keys.jump())     want = want.add(0, 1, 0);
			if (keys.shift())    want = want.subtract(0, 1, 0);

			// Keys are read before being cleared; clearing stops vanilla movement from adding to
			// the velocity set below.
			input.keyPresses = new Input(false, false, false, false, false, false, false);
			// Any key mix moves at SPEED regardless of how many keys are held; opposing keys
			// cancelling out, or no keys, stop the player dead.
			player.setDeltaMovement(want.lengthSqr() < 1.0E-6 ? Vec3.ZERO : want.normalize().scale(SPEED));
		});
	}
}
