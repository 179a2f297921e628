// Stand-in for Minecraft's Holder: a registry entry (Reference) or a bare value (direct).
package net.minecraft.core;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jspecify.annotations.Nullable;

public interface Holder<T> {
    T value();

    @Nullable ResourceKey<T> getKey();

    boolean is(TagKey<T> tag);

    default boolean is(ResourceKey<T> key) {
        return key.equals(getKey());
    }

    default boolean is(Holder<T> other) {
        return this == other || getKey() != null && getKey().equals(other.getKey());
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public @Nullable ResourceKey<T> getKey() {
            return null;
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return false;
        }
    }

    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private final Set<TagKey<T>> tags = new HashSet<>();

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public ResourceKey<T> getKey() {
            return key;
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        public void bindTags(Collection<TagKey<T>> added) {
            // Adds to the tags already held, whereas Minecraft's Reference.bindTags replaces the
            // whole tag set with the given one.
            tags.addAll(added);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "}";
        }
    }
}
