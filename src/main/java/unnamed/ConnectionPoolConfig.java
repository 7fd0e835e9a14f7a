/*
 * Wraps one OkHttp ConnectionPool, built once in the constructor and held in a final field; the
 * no-argument form keeps up to five idle connections alive for five minutes.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;

public final class ConnectionPoolConfig {
    /**
     * 连接池
     */
    public final ConnectionPool connectionPool;

    /**
     * 默认最多5个空闲连接，每个连接保持活跃5分钟。
     */
    public ConnectionPoolConfig() {
        this(5, 5L, TimeUnit.MINUTES);
    }

    /**
     * @param maxIdleConnections 最大空闲连接数量
     * @param keepAliveDuration 保持连接的活跃时间
     * @param timeUnit 时间单位
     */
    public ConnectionPoolConfig(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
        connectionPool = new ConnectionPool(maxIdleConnections, keepAliveDuration, timeUnit);
    }
}
