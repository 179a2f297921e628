// Stand-in for Mojang's DynamicOps: marks the data format (here only NBT) a codec reads.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
