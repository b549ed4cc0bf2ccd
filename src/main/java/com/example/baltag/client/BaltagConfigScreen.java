package com.example.baltag.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.DoubleConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_357;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class BaltagConfigScreen extends class_437 {

    /**
     * Both ranges are in seconds; stored config values are clamped into them on load and again on
     * save, so out-of-range values never reach the sliders.
     */
    private static final double CACHE_MIN = 10.0, CACHE_MAX = 300.0;
    private static final double CYCLE_MIN = 0.5,  CYCLE_MAX = 10.0;

    // screen header lives in the strip above the viewport
    private static final int HEADER_H = 32;
    // footer with save/cancel buttons lives below the viewport
    private static final int FOOTER_H = 44;

    // width of the form column
    private static final int FIELD_W = 240;
    // vertical spacing between successive control rows
    private static final int ROW_H   = 26;
    // pixels scrolled per mouse-wheel notch
    private static final int SCROLL_STEP = 18;

    // pending values; only saved when the user hits save
    private String  pendingApiKey;
    private String  pendingDisplayMode;
    private Stat    pendingSingleStat;
    private double  pendingCache;
    private double  pendingCycle;
    private int     pendingColor;

    private class_342 apiKeyField;
    // toggles whether the API key field is editable
    private class_4185 apiLockButton;
    private boolean apiKeyUnlocked = false;
    private class_342 colorField;

    private class_4185 modeButton;
    private class_4185 statButton;
    private class_4185 saveButton;
    private class_4185 cancelButton;

    // every widget inside the scrollable view, with its y offset at scroll 0;
    // render sets each widget's y to originY - scrollY to slide them
    @Environment(EnvType.CLIENT)
    private record FormRow(class_339 widget, int originY) {}
    private final List<FormRow> formRows = new ArrayList<>();

    // labels are drawn manually; positions at scroll 0
    private int apiKeyLabelY;
    private int colorLabelY;
    // stored so the swatch + preview can be positioned in render
    private int colorFieldY, colorFieldW;
    private int previewBoxY, previewBoxH;

    // bottom y of the scrollable content (including the preview) at scroll 0
    private int contentBottomY;
    // current scroll offset; 0 means top of form is at the viewport top
    private double scrollY = 0;

    public BaltagConfigScreen() {
        super(class_2561.method_43470("Balance Tag Settings"));
    }

    // scrollable layout
    // section header text strip sits above the viewport
    // form area clipped to the viewport via a scissor
    // footer with save/cancel sits below the viewport and is NOT scrolled
    // preview box sits at the bottom of the scrollable content; scrolling reveals it

    @Override
    protected void method_25426() {
        // Pending values come from the config on the first init only; a later init (e.g. on resize)
        // keeps the unsaved edits.
        if (pendingDisplayMode == null) {
            BaltagConfig cfg = BaltagConfig.get();
            pendingApiKey      = cfg.apiKey == null ? "" : cfg.apiKey;
            // Anything other than "cycle" (case-insensitive), including null, falls back to "single".
            pendingDisplayMode = "cycle".equalsIgnoreCase(cfg.displayMode) ? "cycle" : "single";
            Stat s = Stat.byKey(cfg.singleStat);
            // An unknown or null stat key falls back to MONEY so the stat button always has a value to
            // cycle from.
            pendingSingleStat  = s == null ? Stat.MONEY : s;
            pendingCache       = clamp(cfg.cacheHoldSec,    CACHE_MIN, CACHE_MAX);
            pendingCycle       = clamp(cfg.cycleIntervalSec, CYCLE_MIN, CYCLE_MAX);
            // Alpha is stripped here; render re-adds full opacity when drawing the swatch and preview
            // text.
            pendingColor       = cfg.balanceColor & 0xFFFFFF;
        }

        // Init can run again (e.g. on resize), so rows are cleared first to avoid duplicate
        // entries and stale positions.
        formRows.clear();

        int centerX = this.field_22789 / 2;
        // Two buttons share one row with an 8px gap between them: (240 - 8) / 2 = 116 each.
        int halfW   = (FIELD_W - 8) / 2;
        // top of the scrollable content
        int y = HEADER_H + 8;

        // api key row; text field + lock/edit toggle
        apiKeyLabelY = y;
        y += 12;
        int lockBtnW = 42;
        int apiGap   = 4;
        // Field and lock button together span exactly FIELD_W: 194 + 4 + 42 = 240.
        int apiFieldW = FIELD_W - lockBtnW - apiGap;
        apiKeyField = new class_342(
                this.field_22793, centerX - FIELD_W / 2, y, apiFieldW, 20, class_2561.method_43470(""));
        // Raises the text field's length limit so longer keys are not cut off while typing or on
        // load.
        apiKeyField.method_1880(256);
        apiKeyField.method_1852(pendingApiKey);
        // start in locked state; the toggle button flips this back and forth
        apiKeyField.method_1888(apiKeyUnlocked);
        // Every edit is mirrored into the pending value; nothing reaches the config until save.
        apiKeyField.method_1863(v -> pendingApiKey = v);
        addFormRow(apiKeyField, y);

        // toggle button sits to the right of the field; swaps label between "edit" / "lock"
        apiLockButton = class_4185.method_46430(
                class_2561.method_43470(apiKeyUnlocked ? "Lock" : "Edit"),
                b -> {
                    apiKeyUnlocked = !apiKeyUnlocked;
                    apiKeyField.method_1888(apiKeyUnlocked);
                    // swap the label to match what the click will do next
                    b.method_25355(class_2561.method_43470(apiKeyUnlocked ? "Lock" : "Edit"));
                    // focus moves into the field on unlock so the user can immediately type
                    if (apiKeyUnlocked) this.method_25395(apiKeyField);
                })
            .method_46434(centerX - FIELD_W / 2 + apiFieldW + apiGap, y, lockBtnW, 20)
            .method_46431();
        addFormRow(apiLockButton, y);
        y += ROW_H + 4;

        modeButton = class_4185.method_46430(class_2561.method_43470(modeLabel()), b -> {
            pendingDisplayMode = "single".equals(pendingDisplayMode) ? "cycle" : "single";
            b.method_25355(class_2561.method_43470(modeLabel()));
        }).method_46434(centerX - FIELD_W / 2, y, halfW, 20).method_46431();
        addFormRow(modeButton, y);

        statButton = class_4185.method_46430(class_2561.method_43470(statLabel()), b -> {
            Stat[] all = Stat.values();
            // Wraps from the last stat back to the first.
            int idx = (pendingSingleStat.ordinal() + 1) % all.length;
            pendingSingleStat = all[idx];
            b.method_25355(class_2561.method_43470(statLabel()));
        }).method_46434(centerX + FIELD_W / 2 - halfW, y, halfW, 20).method_46431();
        addFormRow(statButton, y);
        y += ROW_H;

        RangedSlider cacheSlider = new RangedSlider(
                centerX - FIELD_W / 2, y, FIELD_W, 20,
                pendingCache, CACHE_MIN, CACHE_MAX,
                "Cache hold", "s", v -> pendingCache = v);
        addFormRow(cacheSlider, y);
        y += ROW_H;

        RangedSlider cycleSlider = new RangedSlider(
                centerX - FIELD_W / 2, y, FIELD_W, 20,
                pendingCycle, CYCLE_MIN, CYCLE_MAX,
                "Cycle speed", "s", v -> pendingCycle = v);
        addFormRow(cycleSlider, y);
        y += ROW_H + 4;

        // color row stores the Y for manual label + swatch draws; field carries its own input
        colorLabelY = y;
        y += 12;
        int swatchSize = 20;
        // Leaves 6px between the field and the 20px swatch, matching swatchX in render.
        colorFieldW  = FIELD_W - swatchSize - 6;
        colorFieldY  = y;
        colorField   = new class_342(
                this.field_22793, centerX - FIELD_W / 2, y, colorFieldW, 20, class_2561.method_43470(""));
        // Seven characters fits "#" plus six hex digits.
        colorField.method_1880(7);
        colorField.method_1852(String.format(Locale.ROOT, "#%06X", pendingColor));
        colorField.method_1863(v -> {
            // Invalid or partial input is ignored, so pendingColor keeps the last valid color
            // while the user types.
            Integer parsed = parseHex(v);
            if (parsed != null) pendingColor = parsed;
        });
        addFormRow(colorField, y);
        y += 32;

        // preview box horizontally centred using the same FIELD_W as widget rows
        previewBoxY = y;
        previewBoxH = 36;
        y += previewBoxH + 8;
        // Used by clampScroll and drawScrollbar to decide how far the form can scroll.
        contentBottomY = y;

        // footer buttons live below the scrollable viewport
        int footerY = this.field_22790 - FOOTER_H + 14; // 14 below the footer's top edge
        saveButton = class_4185.method_46430(class_2561.method_43470("Save"), b -> save())
                .method_46434(centerX - FIELD_W / 2, footerY, halfW, 20).method_46431();
        // Footer buttons are registered directly rather than through addFormRow, so render never
        // moves them.
        this.method_25429(saveButton);
        cancelButton = class_4185.method_46430(class_2561.method_43470("Cancel"), b -> this.method_25419())
                .method_46434(centerX + FIELD_W / 2 - halfW, footerY, halfW, 20).method_46431();
        this.method_25429(cancelButton);

        // Needed after a resize, where a smaller viewport can leave the old scroll offset past the
        // new maximum.
        clampScroll();

        // focus the API key field initially
        this.method_48265(apiKeyField);
    }

    /**
     * Records the unscrolled y so render can reposition the widget, and registers it as a child
     * for input.
     */
    private void addFormRow(class_339 widget, int originY) {
        formRows.add(new FormRow(widget, originY));
        this.method_25429(widget);
    }

    private String modeLabel() {
        return "Mode: " + ("single".equals(pendingDisplayMode) ? "Single" : "Cycle");
    }

    private String statLabel() {
        return "Stat: " + pendingSingleStat.label;
    }

    private void save() {
        BaltagConfig cfg = BaltagConfig.get();
        // Leading and trailing whitespace is trimmed only at save, so the field itself keeps what
        // was typed.
        cfg.apiKey            = pendingApiKey == null ? "" : pendingApiKey.trim();
        cfg.displayMode       = "cycle".equals(pendingDisplayMode) ? "cycle" : "single";
        cfg.singleStat        = pendingSingleStat.key;
        cfg.cacheHoldSec      = clamp(pendingCache, CACHE_MIN, CACHE_MAX);
        cfg.cycleIntervalSec  = clamp(pendingCycle, CYCLE_MIN, CYCLE_MAX);
        cfg.balanceColor      = pendingColor & 0xFFFFFF;
        cfg.save();
        this.method_25419();
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float deltaTicks) {
        int centerX      = this.field_22789 / 2;
        int viewTop      = HEADER_H;
        int viewBottom   = this.field_22790 - FOOTER_H;
        // Truncated to whole pixels so labels, widgets and the preview all shift by the same
        // amount.
        int scroll       = (int) scrollY;

        ctx.method_27534(field_22793, this.field_22785, centerX, 12, 0xFFFFFFFF);
        // Thin divider line along the top edge of the viewport, 8px wider than the form column on
        // each side.
        ctx.method_25294(centerX - FIELD_W / 2 - 8, viewTop - 1, centerX + FIELD_W / 2 + 8, viewTop, 0xFF444444);

        // slide each control by scroll before render so hover + click hit-tests agree with draw
        for (FormRow r : formRows) {
            // This must run before the clickable area is used, or clicks would land on unscrolled
            // positions.
            r.widget.method_46419(r.originY - scroll);
        }

        // clip the form region to the visible viewport so widgets that slide out do not bleed
        ctx.method_44379(0, viewTop, this.field_22789, viewBottom);

        int leftX = centerX - FIELD_W / 2;
        ctx.method_27535(field_22793,
                class_2561.method_43470("DonutSMP API key (get it by running /bal in-game)").method_27692(class_124.field_1080),
                leftX, apiKeyLabelY - scroll, 0xFFAAAAAA);
        ctx.method_27535(field_22793,
                class_2561.method_43470("Tag color (hex)").method_27692(class_124.field_1080),
                leftX, colorLabelY - scroll, 0xFFAAAAAA);

        int swatchSize = 20;
        int swatchX    = leftX + colorFieldW + 6;
        int swatchY    = colorFieldY - scroll;
        drawSwatch(ctx, swatchX, swatchY, swatchSize, pendingColor);

        // widgets render after the swatch/labels so they paint over them when their bounding boxes overlap
        for (FormRow r : formRows) {
            r.widget.method_25394(ctx, mouseX, mouseY, deltaTicks);
        }

        drawPreviewBox(ctx, centerX, previewBoxY - scroll, FIELD_W, previewBoxH);

        // Ends the scissor clip, so the scrollbar and footer are drawn unclipped.
        ctx.method_44380();

        drawScrollbar(ctx, viewTop, viewBottom);

        ctx.method_25294(0, viewBottom, this.field_22789, viewBottom + 1, 0xFF444444);
        // Semi-transparent backdrop behind the footer so form content above it stays visually
        // separate.
        ctx.method_25294(0, viewBottom + 1, this.field_22789, this.field_22790, 0x80000000);

        saveButton.method_25394(ctx, mouseX, mouseY, deltaTicks);
        cancelButton.method_25394(ctx, mouseX, mouseY, deltaTicks);
    }

    private void drawSwatch(class_332 ctx, int x, int y, int size, int rgb) {
        // Swatch fill is forced opaque; the four thin rects that follow draw a 1px white border
        // outside it.
        ctx.method_25294(x,         y,         x + size, y + size, 0xFF000000 | (rgb & 0xFFFFFF));
        ctx.method_25294(x - 1,     y - 1,     x + size + 1, y,         0xFFFFFFFF);
        ctx.method_25294(x - 1,     y + size,  x + size + 1, y + size + 1, 0xFFFFFFFF);
        ctx.method_25294(x - 1,     y,         x,             y + size,  0xFFFFFFFF);
        ctx.method_25294(x + size,  y,         x + size + 1,  y + size,  0xFFFFFFFF);
    }

    private void drawPreviewBox(class_332 ctx, int centerX, int y, int width, int height) {
        int left   = centerX - width / 2;
        int right  = centerX + width / 2;
        int bottom = y + height;

        // box background and 1px border
        ctx.method_25294(left, y, right, bottom, 0xF0181818);
        ctx.method_25294(left, y, right, y + 1, 0xFF5A5A5A);
        ctx.method_25294(left, bottom - 1, right, bottom, 0xFF5A5A5A);
        ctx.method_25294(left, y, left + 1, bottom, 0xFF5A5A5A);
        ctx.method_25294(right - 1, y, right, bottom, 0xFF5A5A5A);

        ctx.method_27535(field_22793,
                class_2561.method_43470("Preview").method_27692(class_124.field_1063),
                left + 6, y + 4, 0xFF666666);

        // sample name followed by the selected stat in the chosen color
        Stat previewStat = currentPreviewStat();
        String suffix    = previewStat.format(demoStats());
        // Fallback text if formatting yields nothing; with demo stats every formatter should
        // succeed.
        if (suffix == null) suffix = "$?";

        String name      = "Steve";
        int nameW        = field_22793.method_1727(name);
        int spW          = field_22793.method_1727(" ");
        int sufW         = field_22793.method_1727(suffix);
        int totalW       = nameW + spW + sufW;
        int textY        = y + height - 14;
        int textX        = centerX - totalW / 2;

        ctx.method_27535(field_22793, class_2561.method_43470(name),   textX,                  textY, 0xFFFFFFFF);
        ctx.method_27535(field_22793, class_2561.method_43470(suffix), textX + nameW + spW,    textY, 0xFF000000 | (pendingColor & 0xFFFFFF));
    }

    // synthetic stats so the preview replicates the real balance label without a network call
    private static DonutSmpApi.Stats demoStats() {
        DonutSmpApi.Stats demo = new DonutSmpApi.Stats();
        demo.money               = "9006687";
        demo.shards              = "1781";
        demo.kills               = "291";
        demo.deaths              = "55";
        demo.playtime            = "673677401"; // ms, shows as "187h 7m"
        demo.placed_blocks       = "19922";
        demo.broken_blocks       = "38373";
        demo.mobs_killed         = "826";
        demo.money_spent_on_shop = "92133562";
        demo.money_made_from_sell= "1215235";
        return demo;
    }

    private Stat currentPreviewStat() {
        if ("cycle".equals(pendingDisplayMode)) {
            Stat[] all = Stat.values();
            // Floored at 500 ms, matching CYCLE_MIN, so a slider value can never make the preview
            // flicker faster.
            long intervalMs = Math.max(500L, (long) (pendingCycle * 1000L));
            // Driven by wall-clock time, so the preview cycles on its own without extra state;
            // e.g. 2 s interval, 10 stats, shows each stat for 2 s.
            int idx = (int) ((System.currentTimeMillis() / intervalMs) % all.length);
            return all[idx];
        }
        return pendingSingleStat;
    }

    // 4px scrollbar on the right edge of the viewport; only drawn when content overflows
    private void drawScrollbar(class_332 ctx, int viewTop, int viewBottom) {
        int viewportH = viewBottom - viewTop;
        // Content height is measured from the viewport top, consistent with clampScroll.
        int contentH  = contentBottomY - HEADER_H;
        if (contentH <= viewportH) return;

        int barW   = 4;
        int barX   = this.field_22789 - barW - 4;
        int trackH = viewportH;
        // Thumb is proportional to the visible fraction but at least 20px tall; maxScroll is
        // positive here because of the early return above.
        int thumbH = Math.max(20, (int) ((float) viewportH / contentH * trackH));
        double maxScroll = contentH - viewportH;
        int thumbY = viewTop + (int) ((trackH - thumbH) * (scrollY / maxScroll));

        ctx.method_25294(barX, viewTop, barX + barW, viewBottom, 0x40FFFFFF);
        ctx.method_25294(barX, thumbY,  barX + barW, thumbY + thumbH, 0xC0FFFFFF);
    }

    private void clampScroll() {
        int viewportH = (this.field_22790 - FOOTER_H) - HEADER_H;
        int contentH  = contentBottomY - HEADER_H;
        // Zero when everything fits, pinning scroll to the top.
        double maxScroll = Math.max(0, contentH - viewportH);
        scrollY = class_3532.method_15350(scrollY, 0.0, maxScroll);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY,
                                 double horizontalAmount, double verticalAmount) {
        // scroll only responds when the cursor is inside the viewport; header/footer stay fixed
        if (mouseY < HEADER_H || mouseY > this.field_22790 - FOOTER_H) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        scrollY -= verticalAmount * SCROLL_STEP;
        clampScroll();
        return true;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseY = click.comp_4799();
        // footer clicks only go to the save and cancel buttons
        if (mouseY > this.field_22790 - FOOTER_H) {
            if (clickWidget(saveButton, click, doubled)) return true;
            if (clickWidget(cancelButton, click, doubled)) return true;
            return false;
        }
        // header clicks are inert and blur the focused widget
        if (mouseY < HEADER_H) {
            this.method_25395(null);
            return false;
        }

        // form widgets are moved by scrolling, so event dispatch walks the form list manually
        for (FormRow r : formRows) {
            if (clickWidget(r.widget, click, doubled)) return true;
        }
        // empty click inside the scrollable area still blurs the focused field
        this.method_25395(null);
        return false;
    }

    // a handled click focuses the element; a left click also starts dragging so sliders follow the mouse
    private boolean clickWidget(class_364 el, class_11909 click, boolean doubled) {
        if (el.method_25402(click, doubled)) {
            this.method_25395(el);
            if (click.comp_4800().comp_4801() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                this.method_25398(true);
            }
            return true;
        }
        return false;
    }

    // keeps the game running while the screen is open
    @Override
    public boolean method_25421() {
        return false;
    }

    private static Integer parseHex(String s) {
        if (s == null) return null;
        String trimmed = s.trim();
        // Accepts "#RGB", "RGB", "#RRGGBB" and "RRGGBB"; e.g. "#F80" expands to "FF8800"
        // (0xFF8800).
        if (trimmed.startsWith("#")) trimmed = trimmed.substring(1);
        if (trimmed.length() == 3) {
            StringBuilder sb = new StringBuilder(6);
            for (char c : trimmed.toCharArray()) sb.append(c).append(c);
            trimmed = sb.toString();
        }
        if (trimmed.length() != 6) return null;
        // A sign such as "+12345" still parses, so six characters alone does not guarantee a valid
        // color.
        try { return Integer.parseInt(trimmed, 16); } catch (NumberFormatException e) { return null; }
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    // slider that maps its 0..1 value onto [min, max]
    @Environment(EnvType.CLIENT)
    private static class RangedSlider extends class_357 {
        private final double min, max;
        private final String label, unit;
        private final DoubleConsumer onChange;

        RangedSlider(int x, int y, int width, int height,
                     double initialValue, double min, double max,
                     String label, String unit, DoubleConsumer onChange) {
            // Converts the starting value to the slider's 0..1 position; e.g. a cache of 155 in
            // 10..300 gives 0.5.
            super(x, y, width, height, class_2561.method_43473(),
                    (initialValue - min) / (max - min));
            this.min      = min;
            this.max      = max;
            this.label    = label;
            this.unit     = unit;
            this.onChange = onChange;
            method_25346();
        }

        @Override
        protected void method_25346() {
            double actual = min + (this.field_22753 * (max - min));
            // Two decimals with a dot separator regardless of locale, e.g. "Cycle speed: 2.50s".
            this.method_25355(class_2561.method_43470(String.format(Locale.ROOT, "%s: %.2f%s", label, actual, unit)));
        }

        @Override
        protected void method_25344() {
            // Reports the value in real units, not the 0..1 slider position.
            onChange.accept(min + (this.field_22753 * (max - min)));
        }
    }
}
