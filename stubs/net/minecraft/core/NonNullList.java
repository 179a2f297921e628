// Stand-in for Minecraft's NonNullList: a list that refuses nulls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * remove, and clear on a non-empty list, throw UnsupportedOperationException here; Minecraft's
 * NonNullList removes normally and clears a sized list back to its default value.
 */
public final class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final boolean fixed;

    private NonNullList(List<E> list, boolean fixed) {
        this.list = list;
        this.fixed = fixed;
    }

    public static <E> NonNullList<E> create() {
        return new NonNullList<>(new ArrayList<>(), false);
    }

    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue);
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, defaultValue)), true);
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public E set(int index, E element) {
        return list.set(index, Objects.requireNonNull(element));
    }

    @Override
    public void add(int index, E element) {
        if (fixed) throw new UnsupportedOperationException();
        list.add(index, Objects.requireNonNull(element));
    }

    @Override
    public int size() {
        return list.size();
    }
}
