/*
 * Badge ranks whose numeric order upgradeBadge relies on; -1 means no badge.
 */
package com.velvomex.junkcleaner.feature;

public interface UserBadge {
    int NONE = -1;
    int WARRIOR = 0;
    int KNIGHT = 1;
    int KING_S_HAND = 2;
    int KING = 3;
}
