// Stand-in (stubs/): the game's Language: en_us translations, loaded by the console from the mod's
// assets/<mod id>/lang/en_us.json. A missing key shows the key, as in the game.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> translations = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public void load(Reader json) {
        JsonParser.parseReader(json).getAsJsonObject().entrySet()
                .forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
    }

    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
