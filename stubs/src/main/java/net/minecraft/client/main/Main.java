// Stand-in (stubs/): the console that starts the mod in place of the game's launcher. It boots as the
// loader does: reads fabric.mod.json from the classpath, creates the client entry points, calls them, fires
// the command registration and opens the title screen. Then it takes one input a line (see README).
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.locale.Language;

public final class Main {
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;
    private static double mouseX;
    private static double mouseY;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length >= 2 && args[0].equals("--gameDir") ? args[1] : ".");
        boot(gameDir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("quit"); ) {
            input(line.strip());
        }
    }

    /** Starts a game on gameDir on the calling thread, which becomes the client thread. */
    public static void boot(Path gameDir) throws Exception {
        Event.clearAll();
        Minecraft minecraft = new Minecraft(gameDir.toAbsolutePath().toFile());
        JsonObject mod;
        try (Reader json = reader("fabric.mod.json")) {
            mod = JsonParser.parseReader(json).getAsJsonObject();
        }
        try (Reader lang = reader("assets/" + mod.get("id").getAsString() + "/lang/en_us.json")) {
            Language.getInstance().load(lang);
        }
        for (JsonElement entryPoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            Class<?> type = Class.forName(entryPoint.getAsString());
            ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        dispatcher = new CommandDispatcher<>();
        // In this stub, registration runs once at boot with a null build context, unlike Fabric,
        // which runs it each time a server sends its command tree, with a real context.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
        minecraft.setScreen(new TitleScreen());
    }

    private static Reader reader(String resource) throws IOException {
        InputStream stream = Main.class.getClassLoader().getResourceAsStream(resource);
        if (stream == null) {
            throw new IOException("Not on the classpath: " + resource);
        }
        return new InputStreamReader(stream, StandardCharsets.UTF_8);
    }

    /** One console line; what it prints goes to standard output. */
    public static void input(String line) {
        Minecraft minecraft = Minecraft.getInstance();
        String[] words = line.split(" ");
        try {
            switch (words[0]) {
                case "join" -> {
                    minecraft.player = new LocalPlayer();
                    minecraft.setScreen(null);
                }
                case "tick" -> {
                    int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                    for (int i = 0; i < ticks; i++) {
                        if (i > 0) {
                            // Ticks are spaced 50 ms apart, the game's 20 ticks a second, so code
                            // that measures time with the clock sees real gaps between them.
                            Thread.sleep(50);
                        }
                        minecraft.tick();
                        frame(minecraft);
                    }
                }
                case "key" -> minecraft.pressKey(Integer.parseInt(words[1]));
                case "bind" -> {
                    for (KeyMapping mapping : minecraft.keyMappings) {
                        if (mapping.getName().equals(words[1])) {
                            mapping.setKey(Integer.parseInt(words[2]));
                        }
                    }
                }
                case "click" -> {
                    pointAndFrame(minecraft, words);
                    minecraft.screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, 0), false);
                }
                case "scroll" -> {
                    pointAndFrame(minecraft, words);
                    minecraft.screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(words[3]));
                }
                case "type" -> {
                    frame(minecraft);
                    line.substring(5).chars().forEach(c -> minecraft.screen.charTyped((char) c));
                }
                case "resize" -> {
                    int width = Integer.parseInt(words[1]);
                    int height = Integer.parseInt(words[2]);
                    minecraft.getWindow().setGuiSize(width, height);
                    if (minecraft.screen != null) {
                        minecraft.screen.resize(width, height);
                    }
                }
                case "screen" -> printScreen(minecraft);
                default -> {
                    if (!line.startsWith("/")) {
                        throw new IllegalArgumentException("Unknown input: " + line);
                    }
                    // Commands run with a null source in this stub, so anything that reads the
                    // source gets null, unlike Fabric, which passes the player's client command
                    // source.
                    dispatcher.execute(line.substring(1), null);
                }
            }
        } catch (Exception e) {
            System.out.println("Error: " + e);
        }
    }

    private static void pointAndFrame(Minecraft minecraft, String[] words) {
        mouseX = Double.parseDouble(words[1]);
        mouseY = Double.parseDouble(words[2]);
        frame(minecraft);
    }

    private static GuiGraphicsExtractor frame(Minecraft minecraft) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        if (minecraft.screen != null) {
            minecraft.screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0f);
        }
        return graphics;
    }

    private static void printScreen(Minecraft minecraft) {
        Screen screen = minecraft.screen;
        if (screen == null) {
            System.out.println("screen: none" + (minecraft.player != null ? " (in world)" : ""));
            return;
        }
        System.out.println("screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        for (AbstractWidget widget : screen.widgets()) {
            String label = widget instanceof EditBox box ? box.getValue() : widget.getMessage().getString();
            System.out.println("  widget " + widget.getClass().getSimpleName() + " \"" + label + "\" at "
                    + widget.getX() + "," + widget.getY() + " size " + widget.getWidth() + "x" + widget.getHeight());
        }
        for (String drawn : frame(minecraft).drawn()) {
            if (drawn.startsWith("text") || drawn.startsWith("blit")) {
                System.out.println("  " + drawn);
            }
        }
    }
}
