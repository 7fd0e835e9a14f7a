package unnamed;

/**
 * AbstractAdapter 创建的头部视图。
 */
public class HeaderView {}
