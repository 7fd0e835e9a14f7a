package unnamed;

/**
 * AbstractAdapter 为每一项创建的视图。
 */
public class ItemView {}
