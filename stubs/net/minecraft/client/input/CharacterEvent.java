// Stand-in for Minecraft's CharacterEvent: one typed character, for the host's typing.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {
}
