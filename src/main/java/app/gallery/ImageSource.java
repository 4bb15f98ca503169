package app.gallery;

/**
 * 图片数据源
 *      1、图片源可以通过索引访问
 *      2、外界SOURCE无序，横向拓展时，要保证获取到的Item全局唯一，
 *
 */

public interface ImageSource {

    /**
     * 获取指定索引的item
     */
    public ImageItem2 getItem(int index);
    /**
     * 图片资源数目
     */
    public int getCount();

    /**
     * 资源暂用内容释放
     */
    void release();
}
