/*
 * Shows a scrollable grid of screenshot thumbnails with a search box, header counts, cache
 * statistics and a confirm-guarded cache clear. init sizes the grid from the window, builds the
 * widgets and starts a background repository load if one has not yet finished. Each render frame
 * re-filters entries by the current query, draws only the rows near the viewport, asks the
 * thumbnail loader for missing textures and records which cell the mouse is over. A click reads
 * that hovered index from the previous frame and opens the viewer over the same filtered list.
 * onClose releases all loaded thumbnails before restoring the parent screen.
 */
package com.elnefen.snapview.client.gui;

import com.elnefen.snapview.client.SnapViewClient;
import com.elnefen.snapview.client.screenshot.ScreenshotEntry;
import com.elnefen.snapview.client.screenshot.ScreenshotRepository;
import com.elnefen.snapview.client.thumbnail.ThumbnailLoader;
import com.elnefen.snapview.client.thumbnail.ThumbnailTexture;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class GalleryScreen extends Screen {
    private static final int PADDING         = 8;
    private static final int LABEL_HEIGHT    = 12;
    private static final int HEADER_HEIGHT   = 56;
    private static final int HEADER_GAP      = 4;
    private static final int MIN_THUMB_WIDTH  = 120;
    private static final int MIN_THUMB_HEIGHT = 68;
    /**
     * Upper bound on the pixel size requested from the thumbnail loader, whatever the GUI scale.
     */
    private static final int MAX_TEX_DIMENSION = 768;
    private static final int HEADER_SEPARATOR_COLOR = 0x40808080;

    private final Screen parent;
    private final ScreenshotRepository repository;
    private final ThumbnailLoader thumbnailLoader;

    /**
     * These defaults are overwritten by computeLayout when init runs.
     */
    private int columns      = 3;
    private int thumbWidth   = ThumbnailLoader.BASE_THUMB_WIDTH;
    private int thumbHeight  = ThumbnailLoader.BASE_THUMB_HEIGHT;
    private int cellWidth;
    private int cellHeight;
    /**
     * Thumbnail size in physical pixels (GUI size times GUI scale), passed to the loader for both
     * peek and request.
     */
    private int texWidth     = ThumbnailLoader.BASE_THUMB_WIDTH;
    private int texHeight    = ThumbnailLoader.BASE_THUMB_HEIGHT;

    /**
     * Distance in GUI pixels that the grid is scrolled up; it is reset by search edits and cache
     * clears and clamped on every frame.
     */
    private double scrollOffset = 0;
    /**
     * Index into the filtered list of the cell under the mouse during the last frame, or -1 when
     * there is none.
     */
    private int hoveredIndex    = -1;

    private String searchQuery  = "";
    private EditBox searchField;

    public GalleryScreen(Screen parent, ScreenshotRepository repository, ThumbnailLoader thumbnailLoader) {
        super(Component.translatable("snapview.gallery.title"));
        this.parent          = parent;
        this.repository      = repository;
        this.thumbnailLoader = thumbnailLoader;
    }

    @Override
    protected void init() {
        computeLayout();

        int searchY  = 28;
        // Leaves 200 pixels at the right for the buttons and caps the field at 280; for a window
        // 400 wide the field is 400 - 16 - 200 = 184 wide.
        int searchW  = Math.min(280, this.width - PADDING * 2 - 200);
        this.searchField = new EditBox(this.font, PADDING, searchY, searchW, 20, Component.translatable("snapview.gallery.search"));
        this.searchField.setMaxLength(100);
        this.searchField.setHint(Component.translatable("snapview.gallery.search.hint"));
        this.searchField.setValue(searchQuery);
        // Every edit changes the filtered list, so the view jumps back to the top.
        this.searchField.setResponder(text -> {
            searchQuery  = text;
            scrollOffset = 0;
        });
        this.addRenderableWidget(searchField);
        this.setInitialFocus(searchField);

        int backBtnW    = 60;
        int clearBtnW   = 90;
        int btnGap      = 4;
        int rightEdge   = this.width - PADDING;

        // The back button sits flush with the right padding; with width 640 it starts at x 572.
        this.addRenderableWidget(Button.builder(
                Component.translatable("snapview.gallery.back"), b -> this.onClose())
                .bounds(rightEdge - backBtnW, searchY, backBtnW, 20).build());

        // The clear-cache button sits 4 pixels left of the back button; with width 640 it starts
        // at 572 - 4 - 90 = 478.
        this.addRenderableWidget(Button.builder(
                Component.translatable("snapview.gallery.clearcache"),
                b -> clearCache())
                .bounds(rightEdge - backBtnW - btnGap - clearBtnW, searchY, clearBtnW, 20).build());

        // The completion callback does nothing, because each frame reads the repository directly;
        // results are delivered through minecraft::execute.
        if (!this.repository.isLoaded()) {
            this.repository.refreshAsync(
                    this.minecraft::execute,
                    entries -> {}
            );
        }
    }

    /**
     * On confirm, wipes the disk cache if the client and its cache exist, drops all loaded
     * textures so the visible cells request them again, and scrolls to the top. Both answers
     * return to this same instance, so the search query is kept.
     */
    private void clearCache() {
        this.minecraft.setScreen(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                SnapViewClient client = SnapViewClient.getInstance();
                if (client != null && client.getDiskCache() != null) {
                    client.getDiskCache().clearAll();
                }
                this.thumbnailLoader.releaseAll();
                this.scrollOffset = 0;
            }
            this.minecraft.setScreen(this);
        }, Component.translatable("snapview.gallery.clearcache"),
                Component.translatable("snapview.gallery.clearcache.confirm")));
    }

    /**
     * Picks the column count by comparing the window width with the width that two or three
     * minimum-size thumbnails plus padding need (264 and 392). For width 400 this gives 3 columns,
     * thumbWidth (384 - 32) / 3 = 117 raised to 120, thumbHeight 67 raised to 68, and cells of 128
     * by 88. For width 1000 it gives thumbnails 317 by 178 and cells 325 by 198.
     */
    private void computeLayout() {
        int availableWidth = this.width - PADDING * 2;
        int minColWidth3   = MIN_THUMB_WIDTH * 3 + PADDING * 4;
        int minColWidth2   = MIN_THUMB_WIDTH * 2 + PADDING * 3;

        if (this.width < minColWidth2) {
            this.columns = 1;
        } else if (this.width < minColWidth3) {
            this.columns = 2;
        } else {
            this.columns = 3;
        }
        int totalPadding = PADDING * (this.columns + 1);
        this.thumbWidth  = (availableWidth - totalPadding) / this.columns;
        this.thumbWidth  = Math.max(MIN_THUMB_WIDTH, this.thumbWidth);
        // 16:9 thumbnails
        this.thumbHeight = (thumbWidth * 9) / 16;
        this.thumbHeight = Math.max(MIN_THUMB_HEIGHT, this.thumbHeight);
        this.cellWidth   = this.thumbWidth + PADDING;
        this.cellHeight  = this.thumbHeight + PADDING + LABEL_HEIGHT;

        // At GUI scale 2, a 120 by 68 thumbnail requests a 240 by 136 texture.
        double guiScale = this.minecraft.getWindow().getGuiScale();
        this.texWidth  = Math.min((int) Math.ceil(this.thumbWidth  * guiScale), MAX_TEX_DIMENSION);
        this.texHeight = Math.min((int) Math.ceil(this.thumbHeight * guiScale), MAX_TEX_DIMENSION);
    }

    @Override
    public void resize(int width, int height) {
        // super.resize rebuilds the widgets, so the query is saved first and written back
        // afterwards to keep the typed text.
        String saved = this.searchQuery;
        super.resize(width, height);
        this.searchQuery = saved;
    }

    @Override
    public void onClose() {
        this.thumbnailLoader.releaseAll();
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // The unfiltered list is used only for the total in the header count.
        List<ScreenshotEntry> all = this.repository.entries();

        // While loading, the header is drawn without counts and drawing stops before any
        // filtering.
        if (!this.repository.isLoaded()) {
            drawHeader(graphics, "", null);
            graphics.centeredText(this.font,
                    Component.translatable("snapview.gallery.loading"),
                    this.width / 2, this.height / 2, 0xFFFFFFFF);
            return;
        }

        List<ScreenshotEntry> entries = this.repository.filteredEntries(searchQuery);

        // With a query the count reads, for example, "Screenshots: 5 / 20".
        String countText = searchQuery.isBlank()
                ? "Screenshots: " + entries.size()
                : "Screenshots: " + entries.size() + " / " + all.size();
        String cacheText = null;
        SnapViewClient client = SnapViewClient.getInstance();
        if (client != null && client.getDiskCache() != null) {
            long size  = client.getDiskCache().cacheSizeBytes();
            int  count = client.getDiskCache().cacheFileCount();
            cacheText  = "Cache: " + formatSize(size) + ", " + count + " thumbnails";
        }
        drawHeader(graphics, countText, cacheText);

        if (entries.isEmpty()) {
            Component msg = searchQuery.isBlank()
                    ? Component.translatable("snapview.gallery.empty")
                    : Component.translatable("snapview.gallery.noresults");
            graphics.centeredText(this.font, msg, this.width / 2, this.height / 2, 0xFFAAAAAA);
            return;
        }

        int galleryTopY    = HEADER_HEIGHT + HEADER_GAP;
        int galleryBottomY = this.height;
        // Rows are rounded up, so 7 entries in 3 columns need 3 rows.
        int visibleRows    = (entries.size() + this.columns - 1) / this.columns;
        int totalHeight    = visibleRows * this.cellHeight;
        // For example, 3 rows of 88 pixels in a 200-pixel viewport allow at most 64 pixels of
        // scroll.
        clampScroll(totalHeight, galleryBottomY - galleryTopY);

        // Clips cell drawing to the area below the header so partly scrolled cells do not cover
        // it.
        graphics.enableScissor(0, galleryTopY, this.width, galleryBottomY);

        // One extra row above and below the visible range is included. With scrollOffset 100,
        // cellHeight 88 and a 200-pixel viewport, rows 0 to 4 are visited, limited to the last
        // row.
        int firstRow = Math.max(0,  (int)(scrollOffset / cellHeight) - 1);
        int lastRow  = Math.min(visibleRows - 1,
                (int)((scrollOffset + (galleryBottomY - galleryTopY)) / cellHeight) + 1);

        // Cleared each frame so that a stale index never survives when the mouse leaves all cells.
        this.hoveredIndex = -1;

        for (int row = firstRow; row <= lastRow; row++) {
            int thumbY = galleryTopY + row * this.cellHeight - (int) scrollOffset;
            for (int col = 0; col < this.columns; col++) {
                int i = row * this.columns + col;
                if (i >= entries.size()) break;
                int thumbX = PADDING + col * this.cellWidth;
                // Skips cells lying wholly above or below the gallery area.
                if (thumbY + this.cellHeight < galleryTopY || thumbY > galleryBottomY) continue;

                ScreenshotEntry entry = entries.get(i);
                // The mouseY check against galleryTopY stops a cell scrolled under the header from
                // counting as hovered.
                boolean hovered = mouseX >= thumbX && mouseX < thumbX + this.thumbWidth
                        && mouseY >= thumbY && mouseY < thumbY + this.thumbHeight
                        && mouseY >= galleryTopY;
                if (hovered) this.hoveredIndex = i;
                renderCell(graphics, entry, thumbX, thumbY, hovered);
            }
        }

        // The scrollbar thumb is scaled by viewport over content height, with a minimum of 20.
        // With trackH 200 and totalHeight 400 it is 100 tall, and at scroll 100 it starts 50 below
        // the gallery top.
        int trackH = galleryBottomY - galleryTopY;
        if (totalHeight > trackH) {
            int sbX = this.width - 4;
            int thumbH = Math.max(20, trackH * trackH / totalHeight);
            int thumbY = galleryTopY + (int)(scrollOffset * trackH / totalHeight);
            graphics.fill(sbX, galleryTopY, sbX + 3, galleryBottomY, 0x40404040);
            graphics.fill(sbX, thumbY, sbX + 3, thumbY + thumbH, 0x80808080);
        }

        graphics.disableScissor();
    }

    /**
     * Title is centred; the count and cache lines are right-aligned at y 4 and 14, and empty
     * strings such as the loading-state count are skipped.
     */
    private void drawHeader(GuiGraphicsExtractor graphics, String count, String cache) {
        graphics.centeredText(this.font, this.title, this.width / 2, 6, 0xFFFFFFFF);
        if (count != null && !count.isEmpty()) {
            int countW = this.font.width(count);
            graphics.text(this.font, count, this.width - PADDING - countW, 4, 0xFFFFFFFF, false);
        }
        if (cache != null && !cache.isEmpty()) {
            int cacheW = this.font.width(cache);
            graphics.text(this.font, cache, this.width - PADDING - cacheW, 14, 0xFFCCCCCC, false);
        }
        graphics.fill(0, HEADER_HEIGHT, this.width, HEADER_HEIGHT + 1, HEADER_SEPARATOR_COLOR);
    }

    private void renderCell(GuiGraphicsExtractor graphics, ScreenshotEntry entry, int x, int y, boolean hovered) {
        graphics.fill(x, y, x + this.thumbWidth, y + this.thumbHeight, 0xFF1E1E1E);
        // peek returns without waiting; until a texture exists the cell keeps its dark fill, and
        // later frames pick up the loaded texture through peek.
        ThumbnailTexture texture = this.thumbnailLoader.peek(entry, this.texWidth, this.texHeight);
        if (texture == null) {
            this.thumbnailLoader.request(entry, this.texWidth, this.texHeight, t -> {});
        } else {
            drawThumbnail(graphics, texture, x, y);
        }
        if (hovered) {
            graphics.outline(x - 1, y - 1, this.thumbWidth + 2, this.thumbHeight + 2, 0xFFFFFFFF);
        }
        graphics.text(this.font, trimmedLabel(entry.fileName()),
                x, y + this.thumbHeight + PADDING / 4, 0xFFCCCCCC, false);
    }

    private void drawThumbnail(GuiGraphicsExtractor graphics, ThumbnailTexture texture, int x, int y) {
        // Stretches the whole texture (UV 0 to 1) over the cell.
        graphics.blit(texture.id(),
                x, y, x + this.thumbWidth, y + this.thumbHeight,
                0f, 1f, 0f, 1f);
    }

    /**
     * Drops a ".png" suffix and limits length to thumbWidth / 6, but never below 4. At width 120
     * the limit is 20, so a 25-character name becomes its first 19 characters plus an ellipsis.
     */
    private String trimmedLabel(String fileName) {
        String label    = fileName.endsWith(".png") ? fileName.substring(0, fileName.length() - 4) : fileName;
        int maxLabelLen = Math.max(4, this.thumbWidth / 6);
        if (label.length() > maxLabelLen) {
            return label.substring(0, maxLabelLen - 1) + "\u2026";
        }
        return label;
    }

    private void clampScroll(int totalHeight, int viewportHeight) {
        double maxScroll = Math.max(0, totalHeight - viewportHeight);
        this.scrollOffset = Math.max(0, Math.min(this.scrollOffset, maxScroll));
    }

    /**
     * Locale.ROOT keeps a dot as the decimal mark; 1536 bytes formats as "1.5 KB".
     */
    private static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format(Locale.ROOT, "%.1f KB", bytes / 1024.0);
        return String.format(Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling over the header is left for other handlers.
        if (mouseY < HEADER_HEIGHT + HEADER_GAP) return false;
        // Each wheel step moves half a cell; only the lower bound is fixed here, and the upper
        // bound is clamped on the next render.
        this.scrollOffset -= scrollY * (this.cellHeight / 2.0);
        if (this.scrollOffset < 0) this.scrollOffset = 0;
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The list is filtered again and the index bounds-checked, because the index comes from
        // the last frame and the list may have changed since.
        if (event.button() == 0 && this.hoveredIndex >= 0) {
            List<ScreenshotEntry> entries = this.repository.filteredEntries(searchQuery);
            if (this.hoveredIndex < entries.size()) {
                this.minecraft.setScreen(new ScreenshotViewerScreen(this, this.repository, entries, this.hoveredIndex));
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the gallery is open.
        return false;
    }
}
