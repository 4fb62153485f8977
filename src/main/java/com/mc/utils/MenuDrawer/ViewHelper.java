/*
 * Gives a view's edge coordinates, adding its translation offsets when MenuDrawer.USE_TRANSLATIONS
 * is set so that callers see where the view is drawn.
 */
package com.mc.utils.MenuDrawer;

import android.view.View;

final class ViewHelper {

    private ViewHelper() {
    }

    public static int getLeft(View view) {
        // The int cast truncates toward zero, e.g. left 10 plus translationX 5.7 gives 15.
        return MenuDrawer.USE_TRANSLATIONS ? (int) (view.getLeft()
                + view.getTranslationX()) : view.getLeft();
    }

    public static int getTop(View view) {
        return MenuDrawer.USE_TRANSLATIONS ? (int) (view.getTop() + view.getTranslationY())
                : view.getTop();
    }

    public static int getRight(View view) {
        return MenuDrawer.USE_TRANSLATIONS ? (int) (view.getRight()
                + view.getTranslationX()) : view.getRight();
    }

    public static int getBottom(View view) {
        return MenuDrawer.USE_TRANSLATIONS ? (int) (view.getBottom()
                + view.getTranslationY()) : view.getBottom();
    }

    /**
     * Always reports 0, whatever the view's actual direction is.
     */
    public static int getLayoutDirection(View view) {
        return 0;
    }
}
