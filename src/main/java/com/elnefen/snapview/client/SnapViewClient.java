/*
 * Sets up the client side of the mod. On startup it builds the screenshot repository, the
 * thumbnail disk cache and loader, the chat handler and the directory watcher, then connects them
 * to a key binding, the /snapview client commands, a per-tick handler and the pause menu. The key,
 * the gallery command and the pause-menu entry each open a GalleryScreen that shares one
 * repository and one thumbnail loader. The copy command resolves a file name to a screenshot and
 * passes its path to the clipboard service. The static instance lets static entry points reach
 * these objects once initialization has run.
 */
package com.elnefen.snapview.client;

import com.elnefen.snapview.client.chat.ScreenshotChatHandler;
import com.elnefen.snapview.client.chat.ScreenshotWatcher;
import com.elnefen.snapview.client.clipboard.ClipboardService;
import com.elnefen.snapview.client.gui.GalleryScreen;
import com.elnefen.snapview.client.integration.PauseMenuIntegration;
import com.elnefen.snapview.client.screenshot.ScreenshotEntry;
import com.elnefen.snapview.client.screenshot.ScreenshotRepository;
import com.elnefen.snapview.client.thumbnail.ThumbnailDiskCache;
import com.elnefen.snapview.client.thumbnail.ThumbnailLoader;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SnapViewClient implements ClientModInitializer {

    public static final String MOD_ID = "snapview";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Null until onInitializeClient registers it, which is why the tick handler checks it before
     * polling.
     */
    private static KeyMapping openGalleryKey;
    private ScreenshotRepository repository;
    private ThumbnailDiskCache diskCache;
    private ThumbnailLoader thumbnailLoader;
    private ScreenshotChatHandler chatHandler;
    private ScreenshotWatcher screenshotWatcher;
    /**
     * Set first thing in onInitializeClient so that openGalleryFromPauseMenu and getInstance can
     * reach the fields; null before that.
     */
    private static SnapViewClient instance;

    @Override
    public void onInitializeClient() {
        instance = this;

        Path gameDir = Minecraft.getInstance().gameDirectory.toPath();
        Path screenshotsDir = gameDir.resolve("screenshots");
        // Thumbnails are cached under snapview_cache/thumbnails in the game directory, apart from
        // the screenshots themselves.
        Path cacheDir = gameDir.resolve("snapview_cache").resolve("thumbnails");

        repository = new ScreenshotRepository(screenshotsDir);
        diskCache = new ThumbnailDiskCache(cacheDir);
        thumbnailLoader = new ThumbnailLoader(diskCache);
        chatHandler = new ScreenshotChatHandler(repository);
        // Each object is built after the ones it takes: the loader needs the disk cache, and the
        // chat handler and watcher need the repository.
        screenshotWatcher = new ScreenshotWatcher(repository, chatHandler);

        // Create a dedicated keybinding category for SnapView
        KeyMapping.Category snapviewCategory = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath(MOD_ID, MOD_ID));

        openGalleryKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.snapview.open_gallery",
            -1,
            snapviewCategory
        ));

        registerCommands();
        registerTickHandler();
        PauseMenuIntegration.register();

        LOGGER.info("SnapView initialized (screenshots dir: {})", screenshotsDir);
    }

    private void registerCommands() {
        // The file argument is a greedy string, so a name with spaces arrives whole, including any
        // quotes that the chat link wrapped it in.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(
                ClientCommands.literal("snapview")
                    .then(ClientCommands.literal("gallery")
                        .executes(context -> {
                            openGallery();
                            // Returning 1 tells Brigadier the command succeeded.
                            return 1;
                        })
                    )
                    .then(ClientCommands.literal("copy")
                        .then(ClientCommands.argument("file", StringArgumentType.greedyString())
                            .executes(context -> {
                                String fileName = StringArgumentType.getString(context, "file");
                                copyByFileName(fileName);
                                return 1;
                            })
                        )
                    )
            );
        });
    }

    private void registerTickHandler() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Runs at the end of every client tick. Because this is an if and not a loop, at most
            // one queued press opens the gallery per tick, and later ticks consume any others.
            if (openGalleryKey != null) {
                // consumeClick returns true while a queued key press is pending
                if (openGalleryKey.consumeClick()) {
                    openGallery();
                }
            }
            if (screenshotWatcher != null) {
                // The watcher counts these calls itself and scans the directory only on every
                // fifth one.
                screenshotWatcher.tick();
            }
        });
    }

    private void openGallery() {
        Minecraft client = Minecraft.getInstance();
        Screen current = client.screen;
        // The screen open now, which is null when no screen is shown, is handed to GalleryScreen
        // together with the shared repository and loader.
        client.setScreen(new GalleryScreen(current, repository, thumbnailLoader));
    }

    public static void openGalleryFromPauseMenu() {
        // Does nothing if called before onInitializeClient has set the instance.
        if (instance == null) return;
        Minecraft client = Minecraft.getInstance();
        Screen current = client.screen;
        client.setScreen(new GalleryScreen(current, instance.repository, instance.thumbnailLoader));
    }

    public static SnapViewClient getInstance() {
        return instance;
    }

    public ScreenshotRepository getRepository() {
        return repository;
    }

    public ThumbnailLoader getThumbnailLoader() {
        return thumbnailLoader;
    }

    public ThumbnailDiskCache getDiskCache() {
        return diskCache;
    }

    private void copyByFileName(String fileName) {
        // Normalize: strip surrounding quotes if present (for /snapview copy "file name with spaces.png")
        if (fileName.length() >= 2 && fileName.startsWith("\"") && fileName.endsWith("\"")) {
            // The length check keeps a lone quote from counting as both the opening and the
            // closing quote, which would make substring(1, 0) throw. Example: the argument "x
            // \"y\".png" loses its outer quotes here, leaving x \"y\".png, and the next step turns
            // it into x "y".png. This undoes the escaping done in ScreenshotChatHandler.
            fileName = fileName.substring(1, fileName.length() - 1);
        }
        // Also handle escaped quotes (from chat click events)
        fileName = fileName.replace("\\\"", "\"");

        // Search in cached repository first, but fall back to direct file resolution
        final String resolvedFileName = fileName;
        // Matches the exact, case-sensitive file name against the repository entries, and the
        // first match wins.
        Optional<ScreenshotEntry> entry = repository.entries().stream()
            .filter(e -> e.fileName().equals(resolvedFileName))
            .findFirst();

        // Falls back to a file in the screenshots directory that exists but is not among the
        // repository entries.
        ScreenshotEntry target = entry.orElseGet(() -> {
            Path direct = repository.screenshotsDirectory().resolve(resolvedFileName);
            if (Files.exists(direct)) {
                return ScreenshotEntry.of(direct);
            }
            return null;
        });

        // An unknown name ends the command silently, with no chat feedback.
        if (target == null) return;

        Minecraft clientNow = Minecraft.getInstance();
        // Chat messages are added only while a player exists; the copy itself still goes ahead
        // without one.
        if (clientNow.player != null) {
            clientNow.gui.getChat().addClientSystemMessage(
                Component.translatable("snapview.clipboard.copying")
            );
        }

        // The copy runs on the clipboard service's worker thread. Passing Minecraft::execute makes
        // the callback run on the game thread, so it can use the chat HUD.
        ClipboardService.copyImageAsync(
            target.path(),
            Minecraft.getInstance()::execute,
            errorMessage -> {
                Minecraft client = Minecraft.getInstance();
                if (client.player == null) return;
                Component feedback;
                // The service reports success as an empty string and failure as a message, so a
                // null or empty value means the image was copied.
                if (errorMessage != null && !errorMessage.isEmpty()) {
                    feedback = Component.translatable("snapview.clipboard.failed.reason", errorMessage);
                } else {
                    feedback = Component.translatable("snapview.clipboard.copied");
                }
                client.gui.getChat().addClientSystemMessage(feedback);
            }
        );
    }
}
