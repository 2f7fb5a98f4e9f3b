// Stand-in (stubs/): the game's TranslatableContents: the key's en_us text with %s filled from the arguments.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.IllegalFormatException;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String resolve() {
        Object[] shown = Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : String.valueOf(arg)).toArray();
        String pattern = Language.getInstance().getOrDefault(key);
        try {
            // String.format also accepts conversions other than %s, which the game's own parser
            // rejects, showing the raw pattern instead.
            return String.format(pattern, shown);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}
