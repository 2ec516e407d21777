/*
 * The twelve keypad keys: ten digits, a dot key and a delete key.
 */
package com.belmevik.hdvideoplayer.player.video_pinLock;

public enum PinButton {
    PINBUTTON_0,
    PINBUTTON_1,
    PINBUTTON_2,
    PINBUTTON_3,
    PINBUTTON_4,
    PINBUTTON_5,
    PINBUTTON_6,
    PINBUTTON_7,
    PINBUTTON_8,
    PINBUTTON_9,
    PINBUTTON_DOT,
    PINBUTTON_DELETE
}
