// Stand-in for Mojang's brigadier ArgumentType: parses one space-free word of the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /**
     * Brigadier hands a StringReader that may read past spaces. Here the parser gets one whole
     * word.
     */
    T parse(String word) throws CommandSyntaxException;
}
