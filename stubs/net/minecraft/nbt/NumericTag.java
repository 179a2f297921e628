// Stand-in for Minecraft's numeric NBT tags (int, long, boolean as byte) in one class.
package net.minecraft.nbt;

public record NumericTag(Number value) implements Tag {
    @Override
    public Tag copy() {
        return this;
    }
}
