package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** Stand-in for NeoForge's payload context (stubs/): the player on whose connection the payload came. */
@FunctionalInterface
public interface IPayloadContext {
	Player player();
}
