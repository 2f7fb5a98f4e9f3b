// Stand-in (stubs/): a plain stand-in of the game client, not the game. It holds what SnapView reads and
// what the console (net.minecraft.client.main.Main) drives: screens, the client thread's task queue,
// ticks, key presses, chat and textures.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    /** The game keeps these in its options, where the Controls screen binds them. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public Screen screen;
    /** Null until a world is joined. */
    public LocalPlayer player;

    private final Window window = new Window();
    private final TextureManager textureManager = new TextureManager();
    private final Thread clientThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** Made on the thread that becomes the client thread. */
    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** From another thread the task is queued for the client thread; on the client thread it runs now. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == clientThread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** One client tick: the queued tasks, then the END_CLIENT_TICK listeners. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** A key press goes to the open screen; with none, to the key mappings bound to it, and Escape pauses. */
    public void pressKey(int key) {
        if (screen != null) {
            screen.keyPressed(new KeyEvent(key, 0, 0));
            return;
        }
        keyMappings.forEach(mapping -> mapping.click(key));
        if (key == InputConstants.KEY_ESCAPE) {
            setScreen(new PauseScreen(true));
        }
    }
}
