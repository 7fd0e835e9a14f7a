package unnamed;

/**
 * ObserverRegistry 登记的事件订阅者。
 */
public interface EventSubscriber {}
