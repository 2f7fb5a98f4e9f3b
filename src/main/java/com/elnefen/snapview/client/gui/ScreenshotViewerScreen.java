/*
 * Shows one screenshot at a time from the viewer's own copy of a list, moving through it with
 * arrow buttons or keys. init lays out four action buttons centred along the bottom and two side
 * arrows, and starts a load. loadCurrentImage reads the file, and onImageLoaded turns the result
 * into a texture. releaseTexture frees that texture on navigation, delete and close.
 * extractRenderState draws the name, a position counter, the scaled image or a loading or failure
 * message, and a status or copy-progress line. Delete and rename switch to child screens whose
 * callbacks update the list and index in place.
 */
package com.elnefen.snapview.client.gui;

import com.elnefen.snapview.client.SnapViewClient;
import com.elnefen.snapview.client.clipboard.ClipboardService;
import com.elnefen.snapview.client.screenshot.ScreenshotEntry;
import com.elnefen.snapview.client.screenshot.ScreenshotRepository;
import com.elnefen.snapview.client.thumbnail.ThumbnailTexture;
import com.mojang.blaze3d.platform.InputConstants;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * Full-size view of one screenshot with navigation, copy, rename and delete.
 * The image is loaded off-thread.
 */
public final class ScreenshotViewerScreen extends Screen {

    private static final int ARROW_BUTTON_WIDTH = 40;
    private static final int ARROW_BUTTON_HEIGHT = 40;
    /**
     * The bottom buttons sit this far above the bottom edge, and the status line is drawn 24
     * pixels above them.
     */
    private static final int BOTTOM_BAR_Y_OFFSET = 28;
    private static final int TOP_BAR_HEIGHT = 32;
    /**
     * Used only to size the image area, together with an extra 16-pixel margin.
     */
    private static final int BOTTOM_BAR_HEIGHT = 28;

    private final Screen parent;
    private final ScreenshotRepository repository;
    private final List<ScreenshotEntry> entries;
    /**
     * Position in entries; navigate and performDelete keep it within the list, but the constructor
     * does not check the value it is given.
     */
    private int index;

    /**
     * Owned by this viewer and closed in releaseTexture; while it is non-null the image is drawn.
     */
    private ThumbnailTexture currentTexture;
    /**
     * The decoded image is kept so that copyCurrent can hand it to the clipboard without reading
     * the file again.
     */
    private BufferedImage currentImage;
    private int imageWidth;
    private int imageHeight;
    private boolean loadFailed;
    /**
     * Checked after loadFailed and currentTexture, so the loading text appears only while no
     * texture is held.
     */
    private boolean isLoading;
    private Component statusMessage = Component.empty();
    private boolean isCopying;
    private long copyStartTime;

    public ScreenshotViewerScreen(
            Screen parent,
            ScreenshotRepository repository,
            List<ScreenshotEntry> entries,
            int index) {
        // The title is left empty because extractRenderState draws the file name itself.
        super(Component.literal(""));
        this.parent = parent;
        this.repository = repository;
        // A copy of its own, which rename and delete change; a filtered list is unmodifiable.
        this.entries = new ArrayList<>(entries);
        this.index = index;
    }

    @Override
    protected void init() {
        // init runs again on a resize and whenever setScreen(this) returns here, so each return
        // starts a fresh read of the current file.
        loadCurrentImage();

        int bottomY = this.height - BOTTOM_BAR_Y_OFFSET;

        int btnWidth = 70;
        int btnSpacing = 4;
        // Four 70-pixel buttons with three 4-pixel gaps come to 292 pixels, so on a 400-wide
        // screen startX is 54.
        int totalButtonsWidth = (btnWidth * 4) + (btnSpacing * 3);
        int startX = (this.width - totalButtonsWidth) / 2;

        this.addRenderableWidget(Button.builder(
                Component.translatable("snapview.viewer.back"),
                b -> this.onClose())
                .bounds(startX, bottomY, btnWidth, 20).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("snapview.viewer.copy"),
                b -> this.copyCurrent())
                .bounds(startX + btnWidth + btnSpacing, bottomY, btnWidth, 20).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("snapview.viewer.rename"),
                b -> this.renameCurrent())
                .bounds(startX + (btnWidth + btnSpacing) * 2, bottomY, btnWidth, 20).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("snapview.viewer.delete"),
                b -> this.deleteCurrent())
                .bounds(startX + (btnWidth + btnSpacing) * 3, bottomY, btnWidth, 20).build());

        int arrowY = (this.height - ARROW_BUTTON_HEIGHT) / 2;

        this.addRenderableWidget(Button.builder(
                Component.literal("◀"),
                b -> this.navigate(-1))
                .bounds(8, arrowY, ARROW_BUTTON_WIDTH, ARROW_BUTTON_HEIGHT).build());

        this.addRenderableWidget(Button.builder(
                Component.literal("▶"),
                b -> this.navigate(1))
                .bounds(this.width - 8 - ARROW_BUTTON_WIDTH, arrowY, ARROW_BUTTON_WIDTH, ARROW_BUTTON_HEIGHT).build());
    }

    /**
     * A delta that would leave the list is ignored. The old texture is released first, so the
     * previous image is not drawn while the next one loads.
     */
    private void navigate(int delta) {
        int newIndex = this.index + delta;
        if (newIndex < 0 || newIndex >= this.entries.size()) {
            return;
        }
        this.releaseTexture();
        this.index = newIndex;
        this.statusMessage = Component.empty();
        this.loadCurrentImage();
    }

    /**
     * Throws if the list is empty or the index is out of range; every frame calls this, so
     * performDelete closes the viewer before the list can empty.
     */
    private ScreenshotEntry current() {
        return this.entries.get(this.index);
    }

    private void loadCurrentImage() {
        this.loadFailed = false;
        this.isLoading = true;
        ScreenshotEntry entry = this.current();
        // The file is read on a worker thread, and the result is applied on the client thread
        // through Minecraft's executor. Texture upload and field updates therefore never run off
        // the render thread. Reads can overlap, so a result is applied only while its entry is
        // still the one shown on the open viewer, and dropped otherwise; a viewer shown again
        // reads its image anew in init.
        CompletableFuture.supplyAsync(() -> this.readImage(entry))
                .thenAcceptAsync(image -> {
                    // If the entry was renamed or deleted meanwhile, indexOf gives a different
                    // index or -1 and the image is discarded.
                    if (this.entries.indexOf(entry) == this.index && this.minecraft.screen == this) this.onImageLoaded(image);
                }, Minecraft.getInstance()::execute);
    }

    /**
     * ImageIO.read returns null when no reader accepts the file, and any exception is also mapped
     * to null, so onImageLoaded treats both as a failed load.
     */
    private BufferedImage readImage(ScreenshotEntry entry) {
        try {
            return ImageIO.read(entry.path().toFile());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs on the client thread; isLoading is cleared first, so a failed load shows the failure
     * text instead of the loading text.
     */
    private void onImageLoaded(BufferedImage image) {
        this.isLoading = false;
        if (image == null) {
            this.loadFailed = true;
            return;
        }
        this.releaseTexture();
        try {
            // Appending nanoTime gives each upload a distinct name, even when the same index is
            // loaded twice.
            this.currentTexture = ThumbnailTexture.upload("viewer_" + this.index + "_" + System.nanoTime(), image);
            this.currentImage = image;
            this.imageWidth = image.getWidth();
            this.imageHeight = image.getHeight();
        } catch (Exception e) {
            this.loadFailed = true;
        }
    }

    /**
     * A second call finds the texture already null and only clears the image reference.
     */
    private void releaseTexture() {
        if (this.currentTexture != null) {
            this.currentTexture.close();
            this.currentTexture = null;
        }
        this.currentImage = null;
    }

    @Override
    public void onClose() {
        // The texture is freed before the parent takes over, because nothing on this screen would
        // close it later.
        this.releaseTexture();
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        String fileName = this.current().fileName();
        String trimmedName = this.trimForWidth(fileName, this.width - 16);
        graphics.centeredText(this.font, trimmedName, this.width / 2, 8, 0xFFFFFFFF);
        graphics.centeredText(this.font, (this.index + 1) + " / " + this.entries.size(), this.width / 2, 20, 0xFFAAAAAA);

        // Draw the image area (middle region, between top and bottom toolbars)
        if (this.loadFailed) {
            graphics.centeredText(this.font, Component.translatable("snapview.viewer.loadfailed"),
                    this.width / 2, this.height / 2, 0xFFFF5555);
        } else if (this.currentTexture != null) {
            // The image area lies between the title rows and the bottom buttons, and between the
            // two arrow columns with 8 pixels of padding on each side.
            int imageAreaTop = TOP_BAR_HEIGHT;
            int imageAreaBottom = this.height - BOTTOM_BAR_HEIGHT - 16;
            int imageAreaLeft = 8 + ARROW_BUTTON_WIDTH + 8;
            int imageAreaRight = this.width - 8 - ARROW_BUTTON_WIDTH - 8;

            int maxW = imageAreaRight - imageAreaLeft;
            int maxH = imageAreaBottom - imageAreaTop;
            // Clamping to 1 keeps the scale positive when the window is too small for the margins.
            if (maxW < 1) maxW = 1;
            if (maxH < 1) maxH = 1;

            // The scale is the smaller of the two fits, capped at 2x. Take a 400x240 screen and a
            // 1920x1080 image: maxW is 288 and maxH is 164, so the scale is min(0.15, 0.152) =
            // 0.15. That gives 288x162 drawn at (56, 33).
            double scale = Math.min((double) maxW / this.imageWidth, (double) maxH / this.imageHeight);
            scale = Math.min(scale, 2.0);
            int drawW = Math.max(1, (int) Math.round(this.imageWidth * scale));
            int drawH = Math.max(1, (int) Math.round(this.imageHeight * scale));
            int drawX = (this.width - drawW) / 2;
            int drawY = imageAreaTop + (maxH - drawH) / 2;
            // The UV range 0 to 1 maps the whole texture onto the computed rectangle.
            graphics.blit(this.currentTexture.id(),
                    drawX, drawY, drawX + drawW, drawY + drawH,
                    0f, 1f, 0f, 1f);
        } else if (this.isLoading) {
            graphics.centeredText(this.font, Component.translatable("snapview.viewer.loading"),
                    this.width / 2, this.height / 2, 0xFFAAAAAA);
        }

        // Status message line just above the bottom buttons
        if (this.isCopying) {
            // Elapsed time is measured from copyStartTime. The dots cycle from zero to three, one
            // step every 400 ms of wall-clock time.
            long elapsedMs = (System.nanoTime() - this.copyStartTime) / 1_000_000;
            int dotCount = (int) (System.currentTimeMillis() / 400) % 4;
            String dots = ".".repeat(dotCount);
            String progressText = "Copying screenshot" + dots + " (" + elapsedMs + "ms)";
            graphics.centeredText(this.font, progressText, this.width / 2, this.height - BOTTOM_BAR_Y_OFFSET - 24, 0xFFFFFFAA);
        } else if (!this.statusMessage.getString().isEmpty()) {
            // The colour is chosen from the message text: red when it begins with "Could not",
            // green otherwise.
            int color = this.statusMessage.getString().startsWith("Could not") ? 0xFFFF5555 : 0xFFAAFFAA;
            graphics.centeredText(this.font, this.statusMessage, this.width / 2, this.height - BOTTOM_BAR_Y_OFFSET - 24, color);
        }
    }

    /**
     * Trims a string so it fits within {@code maxWidth} pixels, appending an
     * ellipsis if it has to be cut.
     */
    private String trimForWidth(String text, int maxWidth) {
        // When the text is too wide, a binary search finds the longest prefix that still fits with
        // the ellipsis.
        if (this.font.width(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "\u2026";
        int ellipsisWidth = this.font.width(ellipsis);
        // lo starts at 1, so at least one character is kept even if that alone overflows. mid
        // rounds up, so lo = mid always makes progress and the loop ends.
        int lo = 1;
        int hi = text.length();
        while (lo < hi) {
            int mid = (lo + hi + 1) / 2;
            if (this.font.width(text.substring(0, mid)) + ellipsisWidth <= maxWidth) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return text.substring(0, lo) + ellipsis;
    }

    /**
     * When the decoded image is held it is copied directly; otherwise only the path is passed. In
     * both cases a null or empty error message counts as success.
     */
    private void copyCurrent() {
        this.isCopying = true;
        this.copyStartTime = System.nanoTime();
        // This message stays hidden while isCopying is true, because the progress line takes
        // precedence until the callback clears the flag.
        this.statusMessage = Component.translatable("snapview.clipboard.copying");
        if (this.currentImage != null) {
            ClipboardService.copyImageAsync(
                    this.currentImage,
                    this.current().path(),
                    Minecraft.getInstance()::execute,
                    errorMessage -> {
                        this.isCopying = false;
                        if (errorMessage != null && !errorMessage.isEmpty()) {
                            this.statusMessage = Component.translatable("snapview.clipboard.failed.reason", errorMessage);
                        } else {
                            this.statusMessage = Component.translatable("snapview.clipboard.copied");
                        }
                    });
        } else {
            ClipboardService.copyImageAsync(
                    this.current().path(),
                    Minecraft.getInstance()::execute,
                    errorMessage -> {
                        this.isCopying = false;
                        if (errorMessage != null && !errorMessage.isEmpty()) {
                            this.statusMessage = Component.translatable("snapview.clipboard.failed.reason", errorMessage);
                        } else {
                            this.statusMessage = Component.translatable("snapview.clipboard.copied");
                        }
                    });
        }
    }

    private void renameCurrent() {
        this.minecraft.setScreen(new RenameScreen(
                this,
                this.repository,
                this.current(),
                renamed -> {
                    // The entry is replaced in place, so the current index still points at it.
                    this.entries.set(this.index, renamed);
                    this.statusMessage = Component.translatable("snapview.rename.success", renamed.fileName());
                }));
    }

    private void deleteCurrent() {
        // The entry is captured now, so the confirmation deletes the screenshot that was shown
        // when Delete was pressed.
        final var entry = this.current();
        this.minecraft.setScreen(new ConfirmScreen(
                confirmed -> {
                    if (confirmed) {
                        this.performDelete(entry);
                    } else {
                        // Returning re-runs init, which rebuilds the buttons and reads the current
                        // image again.
                        this.minecraft.setScreen(this);
                    }
                },
                Component.translatable("snapview.viewer.delete"),
                Component.translatable("snapview.viewer.delete.confirm", entry.fileName())));
    }

    /**
     * The file is deleted first, then the disk-cache copy, the repository entry and the local
     * entry. If the file deletion throws, none of the later steps run and only the failure message
     * is set.
     */
    private void performDelete(ScreenshotEntry entry) {
        try {
            Files.deleteIfExists(entry.path());
            SnapViewClient client = SnapViewClient.getInstance();
            if (client != null && client.getDiskCache() != null) {
                client.getDiskCache().deleteForEntry(entry);
            }
            this.repository.removeEntry(entry);
            this.entries.remove(entry);
            if (this.entries.isEmpty()) {
                // The return skips setScreen(this) below, which would otherwise reopen the viewer
                // on an empty list.
                this.onClose();
                return;
            }
            // Deleting the last of three entries (index 2) leaves two, so the index moves to 1.
            // Deleting an earlier entry keeps the index, which then points at the following
            // screenshot.
            if (this.index >= this.entries.size()) {
                this.index = this.entries.size() - 1;
            }
            this.releaseTexture();
            this.loadCurrentImage();
            this.statusMessage = Component.translatable("snapview.viewer.deleted");
        } catch (Exception e) {
            this.statusMessage = Component.translatable("snapview.viewer.deletefailed", e.getMessage());
        }
        this.minecraft.setScreen(this);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        // The bounds checks repeat navigate's own. The arrow keys are consumed even at either end,
        // so the base screen never receives them.
        if (key == InputConstants.KEY_LEFT) {
            if (this.index > 0) this.navigate(-1);
            return true;
        } else if (key == InputConstants.KEY_RIGHT) {
            if (this.index < this.entries.size() - 1) this.navigate(1);
            return true;
        } else if (key == InputConstants.KEY_ESCAPE) {
            // Escape goes through onClose so the texture is released before returning to the
            // parent.
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false lets the game keep running while the viewer is open.
        return false;
    }
}
