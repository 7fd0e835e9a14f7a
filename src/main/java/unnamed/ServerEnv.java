package unnamed;

import cn.com.dranevex.car.ecology.common.http.HostConfigs;

/**
 * 服务器环境。应用只登记了一个接口服务器（HostConfigs），所以每个编号（-1 即当前环境）都取它激活的地址。
 */
public final class ServerEnv {
    private final String host;

    private ServerEnv(String host) {
        this.host = host;
    }

    public static ServerEnv getEnv(int index) {
        // index is ignored; every call reads the API host active at that moment.
        return new ServerEnv(HostConfigs.INSTANCE.getApiHost());
    }

    public String getHost() {
        return host;
    }
}
