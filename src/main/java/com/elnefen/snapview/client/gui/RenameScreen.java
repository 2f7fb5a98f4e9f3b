/*
 * Lets the user rename one screenshot file. init pre-fills the field with the current name minus
 * ".png" and selects it. confirm validates the typed name, shows an error on rejection or I/O
 * failure, and on success renames the file on disk, swaps the entry in the repository, hands the
 * new entry to the callback and returns to the parent. Cancel and onClose return to the parent
 * without changing anything.
 */
package com.elnefen.snapview.client.gui;

import com.elnefen.snapview.client.screenshot.ScreenshotEntry;
import com.elnefen.snapview.client.screenshot.ScreenshotFileUtil;
import com.elnefen.snapview.client.screenshot.ScreenshotRepository;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class RenameScreen extends Screen {
    private final Screen parent;
    private final ScreenshotRepository repository;
    private final ScreenshotEntry entry;
    private final Consumer<ScreenshotEntry> onRenamed;
    private EditBox nameField;
    /**
     * An empty component means there is no error; render tests its string form.
     */
    private Component errorMessage = Component.empty();

    public RenameScreen(Screen parent, ScreenshotRepository repository, ScreenshotEntry entry,
                        Consumer<ScreenshotEntry> onRenamed) {
        super(Component.translatable("snapview.rename.title"));
        this.parent = parent;
        this.repository = repository;
        this.entry = entry;
        this.onRenamed = onRenamed;
    }

    @Override
    protected void init() {
        // Only a trailing ".png" is removed, so the user edits just the base name.
        String currentBase = entry.fileName().endsWith(".png") ? entry.fileName().substring(0, entry.fileName().length() - 4) : entry.fileName();
        int fieldWidth = 220;
        int centerX = this.width / 2;
        int y = this.height / 2 - 10;
        this.nameField = new EditBox(this.font, centerX - fieldWidth / 2, y, fieldWidth, 20, Component.empty());
        this.nameField.setMaxLength(200);
        this.nameField.setValue(currentBase);
        // A cursor at 0 with the highlight running to the end selects the whole name, so typing
        // replaces it.
        this.nameField.setCursorPosition(0);
        this.nameField.setHighlightPos(currentBase.length());
        this.addRenderableWidget(nameField);
        this.setInitialFocus(nameField);
        // The two buttons share the field's width, each one 4 pixels short of half, leaving an
        // 8-pixel gap.
        this.addRenderableWidget(Button.builder(Component.translatable("snapview.rename.confirm"), b -> confirm())
                .bounds(centerX - fieldWidth / 2, y + 28, fieldWidth / 2 - 4, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("snapview.rename.cancel"), b -> this.minecraft.setScreen(this.parent))
                .bounds(centerX + 4, y + 28, fieldWidth / 2 - 4, 20).build());
    }

    private void confirm() {
        // Validation is given the folder holding the file and its current name alongside the typed
        // text; only the Valid result carries a name to use.
        ScreenshotFileUtil.ValidationResult result = ScreenshotFileUtil.validate(
                this.nameField.getValue(), this.entry.path().getParent(), this.entry.fileName());
        switch (result) {
            case ScreenshotFileUtil.ValidationResult.Empty ignored -> this.errorMessage = Component.translatable("snapview.rename.error.empty");
            case ScreenshotFileUtil.ValidationResult.Invalid ignored -> this.errorMessage = Component.translatable("snapview.rename.error.invalid");
            case ScreenshotFileUtil.ValidationResult.Exists ignored -> this.errorMessage = Component.translatable("snapview.rename.error.exists");
            case ScreenshotFileUtil.ValidationResult.Valid valid -> {
                try {
                    ScreenshotEntry renamed = ScreenshotFileUtil.rename(this.entry, valid.normalizedName());
                    // The disk rename runs first; if it throws, the repository and callback are
                    // left untouched and the screen stays open showing the error.
                    this.repository.replaceEntry(this.entry, renamed);
                    this.onRenamed.accept(renamed);
                    this.minecraft.setScreen(this.parent);
                } catch (IOException e) {
                    // The exception's message is passed into the translated error text.
                    this.errorMessage = Component.translatable("snapview.rename.error.failed", e.getMessage());
                }
            }
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title, this.width / 2, this.height / 2 - 32, 0xFFFFFFFF);
        // The error is drawn below the buttons, which end at height / 2 + 38.
        if (!errorMessage.getString().isEmpty()) {
            graphics.centeredText(this.font, errorMessage, this.width / 2, this.height / 2 + 54, 0xFFFF5555);
        }
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(this.parent);
    }
}
