// Stand-in (stubs/): a small working replacement of brigadier's literal node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;

import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> parsed) {
        // Prefix match only: brigadier's node checks the following space itself, here the
        // dispatcher does.
        if (!reader.getRemaining().startsWith(literal)) {
            return false;
        }
        reader.setCursor(reader.getCursor() + literal.length());
        return true;
    }
}
