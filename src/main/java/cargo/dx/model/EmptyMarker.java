package cargo.dx.model;

// 一些标记类, 标记一些实体并不持有任何实际的数据, 只是一个空的概念
@SuppressWarnings("WeakerAccess")
public class EmptyMarker {
}
