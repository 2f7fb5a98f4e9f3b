// Stand-in (stubs/): a small working replacement of brigadier's CommandDispatcher. It walks the registered
// literal and argument nodes over a typed line, one space between words, and runs the command it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Returns nothing here, whereas brigadier's register builds and returns the command node.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> candidates = roots;
        while (true) {
            ArgumentBuilder<S, ?> matched = null;
            // The first child to match, in registration order, wins, whereas brigadier prefers a
            // literal matching the next word over argument children.
            for (ArgumentBuilder<S, ?> node : candidates) {
                int start = reader.getCursor();
                if (node.parse(reader, arguments)
                        && (!reader.canRead() || input.charAt(reader.getCursor()) == ' ')) {
                    matched = node;
                    break;
                }
                reader.setCursor(start);
            }
            if (matched == null) {
                throw new CommandSyntaxException("Unknown or incomplete command at position " + reader.getCursor() + ": " + input);
            }
            if (!reader.canRead()) {
                if (matched.getCommand() == null) {
                    throw new CommandSyntaxException("Unknown or incomplete command: " + input);
                }
                return matched.getCommand().run(new CommandContext<>(arguments));
            }
            reader.setCursor(reader.getCursor() + 1);
            candidates = matched.getArguments();
        }
    }
}
