package com.rd.draw.data;

/**
 * The page indicator's state: dot look (radius, stroke, colour when not selected) and which dot is
 * selected, being selected and was selected last, and whether the animation follows a swipe.
 */
public class Indicator {
    public int radius;
    public int stroke;
    public int unselectedColor;
    public int selectedPosition;
    public int selectingPosition;
    public int lastSelectedPosition;
    public boolean interactiveAnimation;

    public int getRadius() {
        return radius;
    }

    public int getStroke() {
        return stroke;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getSelectingPosition() {
        return selectingPosition;
    }

    public int getLastSelectedPosition() {
        return lastSelectedPosition;
    }

    public boolean isInteractiveAnimation() {
        return interactiveAnimation;
    }
}
