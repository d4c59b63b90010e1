/*
 * Carries a single isPreviewActivitySetup flag; the constructor argument replaces the field's true
 * initializer, and the setter can change it afterwards.
 */
package com.iflytek.callshow.app.chooseCallShow.items;

public class CallShowItemChangeEvent {
    private boolean isPreviewActivitySetup = true;

    public CallShowItemChangeEvent(boolean isPreviewActivitySetup) {
        this.isPreviewActivitySetup = isPreviewActivitySetup;
    }

    public boolean isPreviewActivitySetup() {
        return isPreviewActivitySetup;
    }

    public void setPreviewActivitySetup(boolean previewActivitySetup) {
        isPreviewActivitySetup = previewActivitySetup;
    }

}
