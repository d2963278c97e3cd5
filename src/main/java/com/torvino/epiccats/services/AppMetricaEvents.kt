/*
 * Sends fixed-name analytics events to AppMetrica, one method per user action or outcome on the
 * sketch gallery, my-sketches and drawing panel screens. Each method makes a single
 * AppMetrica.reportEvent call with one constant string and no attributes, so the methods share no
 * state and need no call order among themselves. Event names follow a "screen.action" pattern: the
 * screen prefix before the dot, then a hyphenated action.
 */
package com.torvino.epiccats.services

import io.appmetrica.analytics.AppMetrica

/**
 * As a Kotlin object it has one stateless instance, so callers invoke methods directly, such as
 * AppMetricaEvents.drawPanelShow().
 */
object AppMetricaEvents {
    fun sketchesGalleryShow() {
        AppMetrica.reportEvent("sketches-gallery.show")
    }
    fun sketchesGalleryOpenSketch() {
        AppMetrica.reportEvent("sketches-gallery.open-sketch")
    }
    fun mySketchesShow() {
        AppMetrica.reportEvent("my-sketches.show")
    }
    fun mySketchesClickOpenSketch() {
        AppMetrica.reportEvent("my-sketches.click-open-sketch")
    }
    fun mySketchesClickAddSketch() {
        AppMetrica.reportEvent("my-sketches.click-add-sketch")
    }
    fun mySketchesClickDeleteSketch() {
        AppMetrica.reportEvent("my-sketches.click-delete-sketch")
    }
    fun drawPanelShow() {
        AppMetrica.reportEvent("draw-panel.show")
    }
    fun drawPanelClickShowSketch() {
        AppMetrica.reportEvent("draw-panel.click-show-sketch");
    }
    fun drawPanelClickPin() {
        AppMetrica.reportEvent("draw-panel.click-pin")
    }
    fun drawPanelClickUnpin() {
        AppMetrica.reportEvent("draw-panel.click-unpin")
    }
    fun drawPanelClickPaintMode() {
        AppMetrica.reportEvent("draw-panel.click-paint-mode")
    }
    fun drawPanelClickClearSketch() {
        AppMetrica.reportEvent("draw-panel.click-clear-sketch")
    }
    fun drawPanelClickEraseMode() {
        AppMetrica.reportEvent("draw-panel.click-erase-mode")
    }
    fun drawPanelClickUndo() {
        AppMetrica.reportEvent("draw-panel.click-undo")
    }
    fun drawPanelClickRedo() {
        AppMetrica.reportEvent("draw-panel.click-redo")
    }
    fun drawPanelClickShare() {
        AppMetrica.reportEvent("draw-panel.click-share")
    }
    fun drawPanelClickDrawObjects() {
        AppMetrica.reportEvent("draw-panel.click-draw-objects")
    }
    /**
     * This method and the next report the two outcomes of loading draw objects; nothing here links
     * them to drawPanelClickDrawObjects or stops both from being sent.
     */
    fun drawPanelLoadDrawObjectsFinishedSuccessful() {
        AppMetrica.reportEvent("draw-panel.load-draw-objects-finished-successful");
    }
    fun drawPanelLoadDrawObjectsFinishedError() {
        AppMetrica.reportEvent("draw-panel.load-draw-objects-finished-error");
    }
    fun drawPanelClickGeneration() {
        AppMetrica.reportEvent("draw-panel.click-generation");
    }
    /**
     * The same success and error pair of outcomes applies to generation, after
     * drawPanelClickGeneration.
     */
    fun drawPanelGenerationFinishedSuccessful() {
        AppMetrica.reportEvent("draw-panel.generation-finished-successful")
    }
    fun drawPanelGenerationFinishedError() {
        AppMetrica.reportEvent("draw-panel.generation-finished-error");
    }
    /**
     * Adding and updating a sketch use distinct event names, so their counts stay separate.
     */
    fun drawPanelAddSketch() {
        AppMetrica.reportEvent("draw-panel.add-sketch");
    }
    fun drawPanelUpdateSketch() {
        AppMetrica.reportEvent("draw-panel.update-sketch");
    }
}
