/*
 * Popup kinds numbered like the badges they announce; -1 means none.
 */
package com.velvomex.junkcleaner.feature;

public interface UserBadgePopUp {
    int POP_UP_NONE = -1;
    int POP_UP_WARRIOR = 0;
    int POP_UP_KNIGHT = 1;
    int POP_UP_KING_S_HAND = 2;
    int POP_UP_KING = 3;
}
