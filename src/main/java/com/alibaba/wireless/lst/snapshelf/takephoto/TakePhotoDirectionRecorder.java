/*
 * Tracks the shot index and which horizontal direction the next shot should sweep. advance moves
 * to the next index and sets one of the edge-start variants by parity. refreshDirection sets one
 * of the plain variants by the same parity.
 */
package com.alibaba.wireless.lst.snapshelf.takephoto;

/**
 * 记录拍照位置
 */
public class TakePhotoDirectionRecorder {
    /**
     * -1 means no shot yet; the first advance makes it 0 and sets LEFTMOST_TO_RIGHT.
     */
    public int index = -1;
    public Direction direction = Direction.LEFT_TO_RIGHT;

    public void reset() {
        index = -1;
        direction = Direction.LEFT_TO_RIGHT;
    }

    public void refreshDirection() {
        // Java's remainder keeps the sign, so at index -1 this gives -1 and sets RIGHT_TO_LEFT.
        if (index % 2 == 0) {
            direction = Direction.LEFT_TO_RIGHT;
        } else {
            direction = Direction.RIGHT_TO_LEFT;
        }
    }

    public void advance() {
        index++;
        if (index % 2 == 0) {
            direction = Direction.LEFTMOST_TO_RIGHT;
        } else {
            direction = Direction.RIGHTMOST_TO_LEFT;
        }
    }


    public Direction getDirection() {
        return direction;
    }

    /**
     * Both left-starting variants count as left to right.
     */
    public boolean isLeftToRight() {
        return direction == Direction.LEFT_TO_RIGHT || direction == Direction.LEFTMOST_TO_RIGHT;
    }

    public enum Direction {
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT,
        RIGHTMOST_TO_LEFT,
        LEFTMOST_TO_RIGHT,
        UNKNOWN;
    }
}
