// Stand-in for Minecraft's BlockState: a block with values for its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState extends BlockBehaviour.BlockStateBase {
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        super(block);
        this.values = Map.copyOf(values);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("No property " + property + " on " + getBlock());
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property) || !property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set " + property + "=" + value + " on " + getBlock());
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        // A new instance on every call, so states must be compared with equals here, not by
        // identity as with Minecraft's interned states.
        return new BlockState(getBlock(), changed);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState other && other.getBlock() == getBlock() && other.values.equals(values);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(getBlock()) * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return getBlock() + (values.isEmpty() ? "" : values.toString());
    }
}
