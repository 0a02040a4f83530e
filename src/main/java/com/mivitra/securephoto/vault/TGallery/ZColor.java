/*
 * Named colours the gallery builder may pass to the viewer screen.
 */
package com.mivitra.securephoto.vault.TGallery;

import android.graphics.Color;

public enum ZColor {
    BLACK(Color.BLACK), WHITE(Color.WHITE);

    final int color;

    ZColor(int color) {
        this.color = color;
    }
}
