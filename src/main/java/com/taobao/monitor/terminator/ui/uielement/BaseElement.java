/*
 * Holds a view's position, size, background colour and type name, and formats them as one
 * space-separated line. Subclasses supply the leading type word and the trailing extra field.
 * Builder collects the values, build turns them into a BaseInfo, and each element takes a BaseInfo
 * in its constructor.
 */
package com.taobao.monitor.terminator.ui.uielement;

/**
 * <pre>
 *     elementType typeId time top left width height background extend
 * </pre>
 * Location :
 * <ul>
 * <li>top</li>
 * <li>left</li>
 * <li>width</li>
 * <li>height</li>
 * </ul>
 * <p>
 */
public abstract class BaseElement implements Element {

    /**
     * Shared layout values; its fields are public and can be changed after construction.
     */
    public final BaseInfo base;

    public BaseElement(BaseInfo base) {
        this.base = base;
    }

    @Override
    public String locationBackground() {
        // With top 100, left 20, width 300, height 50 and background -1, this gives "0 100 20 300
        // 50 -1"; the leading time is always 0.
        return base.time + " " + base.top + " " + base.left + " " + base.width + " " + base.height + " " + base.background;
    }

    @Override
    public String toElementString() {
        StringBuilder builder = new StringBuilder();
        builder.append(type());
        builder.append(" ");
        builder.append(base.typeId);
        builder.append(" ");
        builder.append(locationBackground());
        builder.append(" ");
        builder.append(extend());
        return builder.toString();
    }

    public static class BaseInfo {

        public String typeId;

        /**
         * Always 0, because the constructor sets it to 0 and nothing reads a time from the
         * builder.
         */
        public final long time;
        public int top;
        public int left;
        public int width;
        public int height;
        public int background;

        /**
         * Copies the builder's values, so later builder changes do not affect this BaseInfo.
         */
        public BaseInfo(Builder builder) {
            this.typeId = builder.typeId;
            this.top = builder.top;
            this.left = builder.left;
            this.width = builder.width;
            this.height = builder.height;
            this.background = builder.background;
            time = 0L;
        }
    }

    /**
     * Unset fields stay 0, or null for typeId.
     */
    public static class Builder {

        public int top;
        public int left;
        public int width;
        public int height;
        public int background;
        public String typeId;

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getBackground() {
            return background;
        }

        public void setBackground(int background) {
            this.background = background;
        }

        /**
         * Each call makes a new BaseInfo, so one builder can produce several snapshots of its
         * values.
         */
        public BaseInfo build() {
            return new BaseInfo(this);
        }

    }
}
